/*
 * Login request body sent by the /user/info call, pairing a device id with a UserDeviceInfo; the
 * Gson converter writes it as JSON using the field names deviceId and userDeviceInfo.
 */
package com.yg.step.model.login;

/**
 * 游客登录请求参数
 */
@SuppressWarnings("unused")
public class VisitorLoginReq
{
    private String deviceId;
    private UserDeviceInfo userDeviceInfo;

    public VisitorLoginReq(String deviceId, UserDeviceInfo userDeviceInfo)
    {
        this.deviceId = deviceId;
        this.userDeviceInfo = userDeviceInfo;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * The accessors are named for DeviceInfo but read and write the userDeviceInfo field, whose
     * name is the JSON key that is sent.
     */
    public UserDeviceInfo getDeviceInfo()
    {
        return userDeviceInfo;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(UserDeviceInfo userDeviceInfo)
    {
        this.userDeviceInfo = userDeviceInfo;
    }
}
