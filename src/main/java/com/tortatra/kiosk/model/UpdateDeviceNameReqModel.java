/*
 * Request carrying a terminal id and a Data object with a device id, location id and device name,
 * all fixed at construction.
 */
package com.tortatra.kiosk.model;

public class UpdateDeviceNameReqModel {

    String tId;

    Data data;

    public UpdateDeviceNameReqModel(String tId,Data data){
        this.tId=tId;
        this.data=data;
    }

     /**
      * It has no accessors or setters, so its values can only be supplied through this
      * constructor.
      */
     public static class Data{

       String ikiosk_deviceid;

       int locationId;

       String ikiosk_deviceName;

       public Data(String ikiosk_deviceid,int locationId,String ikiosk_deviceName){

           this.ikiosk_deviceid=ikiosk_deviceid;
           this.locationId=locationId;
           this.ikiosk_deviceName=ikiosk_deviceName;

       }


    }

}
