package app.report;

/** The device facts sent with the reports. */
public class DeviceInfo {
    public String imei;
    public String simOperator;
    public String networkType;
    public String mac;
    public String platform;
    public String model;
    public String brand;
    public String did;
}
