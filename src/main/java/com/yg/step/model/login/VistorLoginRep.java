/*
 * Response of the /user/info login call, parsed directly rather than through BaseResponse,
 * carrying a numeric code, a message and the player data.
 */
package com.yg.step.model.login;

import com.yg.step.model.player.PlayerInfo;

@SuppressWarnings({"unused", "AlibabaUndefineMagicConstant"})
public class VistorLoginRep
{

    private int code;
    private PlayerInfo data;
    private String msg;

    // Gson uses this no-argument constructor and then fills code, data and msg by field name, so
    // renaming a field breaks parsing.
    public VistorLoginRep()
    {

    }

    public int getCode()
    {
        return code;
    }

    public PlayerInfo getData()
    {
        return data;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setData(PlayerInfo data)
    {
        this.data = data;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public VistorLoginRep(int code, PlayerInfo data, String msg)
    {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }
}
