/*
 * Plain holder of lottery-wheel counters, two long time values and a type string, each with a
 * getter and setter and no logic between them.
 */
package com.yg.step.model.lottery;

/**
 * 幸运转盘信息
 */
@SuppressWarnings("unused")
public class LotteryInfo
{
    /**
     * Primitive fields start at 0 and type at null until a setter runs, so a 0 here cannot be told
     * apart from a value never set.
     */
    private int count;
    private int currentReceive;
    /**
     * Stored as long, like serverTime, because an int tops out at 2,147,483,647, well below a
     * millisecond epoch value such as 1,700,000,000,000.
     */
    private long receiveTime;
    private int maxReceive;
    private int num;
    private long serverTime;            // 服务器时间
    private String type;

    public int getCount()
    {
        return count;
    }

    public int getCurrentReceive()
    {
        return currentReceive;
    }

    public int getMaxReceive()
    {
        return maxReceive;
    }

    public int getNum()
    {
        return num;
    }

    public long getReceiveTime()
    {
        return receiveTime;
    }

    public long getServerTime()
    {
        return serverTime;
    }

    public String getType()
    {
        return type;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCurrentReceive(int currentReceive)
    {
        this.currentReceive = currentReceive;
    }

    public void setMaxReceive(int maxReceive)
    {
        this.maxReceive = maxReceive;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void setReceiveTime(long receiveTime)
    {
        this.receiveTime = receiveTime;
    }

    public void setServerTime(long serverTime)
    {
        this.serverTime = serverTime;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
