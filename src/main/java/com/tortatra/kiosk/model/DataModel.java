package com.tortatra.kiosk.model;

/**
 * The envelope of every *.imsvc reply: ServiceStatus "S" (done) or "F" (refused), a Message, and
 * Data, the Base64 text of the payload JSON.
 */
public class DataModel {
    public String ServiceStatus;
    public String Message;
    public String Data;

    public String getServiceStatus() {
        return ServiceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        ServiceStatus = serviceStatus;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
