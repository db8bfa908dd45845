package com.starmicronics.stario;

/**
 * Stand-in for the Star Micronics StarIO SDK class com.starmicronics.stario.PortInfo (not served by
 * any registry): one printer port, as StarIOPort.searchPrinter finds it or as the generic printer
 * screen builds it from a USB path.
 */
public class PortInfo {
    private final String portName;
    private final String macAddress;
    private final String modelName;
    private final String usbSerialNumber;

    public PortInfo(String portName, String macAddress, String modelName, String usbSerialNumber) {
        this.portName = portName;
        this.macAddress = macAddress;
        this.modelName = modelName;
        this.usbSerialNumber = usbSerialNumber;
    }

    public String getPortName() {
        return portName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelName() {
        return modelName;
    }
}
