/*
 * Bundles a fixed "Android" OS name with nine device identifier strings in one mutable object. The
 * constructor stores every identifier as given, null included, and the getters and setters then
 * read or replace them one at a time.
 */
package com.yg.step.model.login;

@SuppressWarnings({"unused", "AlibabaUndefineMagicConstant"})
public class DeviceInfo
{
    // The constructor takes no OS argument, so this default stays in place unless setOS replaces
    // it.
    private String OS = "Android";
    private String IMEI;
    private String MAC;
    private String MAC1;
    private String IDFA;
    // Of all the fields, VAID alone has no getter or setter here, so the constructor is the only
    // place it is assigned.
    private String AAID;
    private String VAID;
    private String OAID;
    private String OpenUDID;
    private String AndroidID;

    // Argument order matters: nine strings of the same type are matched by position, so a swap
    // compiles silently and stores the wrong identifier.
    public DeviceInfo(String imei, String mac, String mac1, String idfa, String aaid, String vaid, String oaid, String openUDID, String androidId)
    {

        IMEI = imei;
        MAC = mac;
        MAC1 = mac1;
        IDFA = idfa;
        AAID = aaid;
        VAID = vaid;
        OAID = oaid;
        OpenUDID = openUDID;
        AndroidID = androidId;
    }

    public String getAAID()
    {
        return AAID;
    }

    public String getAndroidID()
    {
        return AndroidID;
    }

    public String getIDFA()
    {
        return IDFA;
    }

    public String getIMEI()
    {
        return IMEI;
    }

    public String getMAC()
    {
        return MAC;
    }

    public String getMAC1()
    {
        return MAC1;
    }

    public String getOAID()
    {
        return OAID;
    }

    public String getOS()
    {
        return OS;
    }

    public String getOpenUDID()
    {
        return OpenUDID;
    }

    public void setAAID(String AAID)
    {
        this.AAID = AAID;
    }

    public void setAndroidID(String androidID)
    {
        AndroidID = androidID;
    }

    public void setIDFA(String IDFA)
    {
        this.IDFA = IDFA;
    }

    public void setIMEI(String IMEI)
    {
        this.IMEI = IMEI;
    }

    public void setMAC(String MAC)
    {
        this.MAC = MAC;
    }

    public void setMAC1(String MAC1)
    {
        this.MAC1 = MAC1;
    }

    public void setOAID(String OAID)
    {
        this.OAID = OAID;
    }

    public void setOS(String OS)
    {
        this.OS = OS;
    }

    public void setOpenUDID(String openUDID)
    {
        OpenUDID = openUDID;
    }
}
