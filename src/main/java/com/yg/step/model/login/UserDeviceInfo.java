/*
 * Collects device identifiers for the visitor login body through setters alone, and nothing in the
 * class reads them back except toString.
 */
package com.yg.step.model.login;

/**
 * Device details sent inside the visitor login body. Field names are the JSON keys.
 */
public class UserDeviceInfo
{
    private String OS;
    private String IMEI;
    private String MAC;
    private String androidID;
    private String brand;
    private String model;
    private String SDKVersion;
    private String OAID;

    public void setOS(String OS)
    {
        this.OS = OS;
    }

    public void setIMEI(String IMEI)
    {
        this.IMEI = IMEI;
    }

    public void setMAC(String MAC)
    {
        this.MAC = MAC;
    }

    public void setAndroidID(String androidID)
    {
        this.androidID = androidID;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setSDKVersion(String SDKVersion)
    {
        this.SDKVersion = SDKVersion;
    }

    public void setOAID(String OAID)
    {
        this.OAID = OAID;
    }

    @Override
    public String toString()
    {
        // The string prints every identifier, IMEI and MAC included, so logging this object writes
        // them all to the log.
        return "UserDeviceInfo{" +
                "OS='" + OS + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", MAC='" + MAC + '\'' +
                ", androidID='" + androidID + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", SDKVersion='" + SDKVersion + '\'' +
                ", OAID='" + OAID + '\'' +
                '}';
    }
}
