/*
 * A mutable holder for one device_settings row. Its id stays 0 until DeviceSettingsDao.insert sets
 * it or a query fills it from the row.
 */
package com.tortatra.kiosk.db;

/**
 * One row of device_settings: a setting name and its value.
 */
public class DeviceSettings {
    private long id;
    private String nodeName;
    private String nodeValue;

    /**
     * Leaves id at 0, so update on an object that was never inserted matches no row.
     */
    public DeviceSettings(String nodeName, String nodeValue) {
        this.nodeName = nodeName;
        this.nodeValue = nodeValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }
}
