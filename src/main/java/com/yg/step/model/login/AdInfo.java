/*
 * Holds the integer ad status returned, wrapped in BaseResponse, by the /user/adStatus call.
 */
package com.yg.step.model.login;

@SuppressWarnings("AlibabaUndefineMagicConstant")
public class AdInfo
{
    private int adStatus;

    public int getAdStatus()
    {
        return adStatus;
    }

    public void setAdStatus(int adStatus)
    {
        this.adStatus = adStatus;
    }
}
