/*
 * A list of Data entries, each holding one name string.
 */
package com.tortatra.kiosk.printing;

import java.util.ArrayList;

/**
 * The USB printer paths that PrinterGenericActivity found.
 */
public class UsbModel {
    /**
     * Starts empty, so the no-argument constructor leaves a list, not null.
     */
    ArrayList<Data> data = new ArrayList<>();

    public UsbModel() {
    }

    public UsbModel(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {
        String name;

        public Data(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
