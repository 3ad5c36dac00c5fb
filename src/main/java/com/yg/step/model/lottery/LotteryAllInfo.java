/*
 * Result of the /info/lottery call: a list of roll-display strings and a BoxInfo for the wheel's
 * chest part, behind plain accessors.
 */
package com.yg.step.model.lottery;

import com.yg.step.model.home.BoxInfo;

import java.util.List;

/**
 * 幸运转盘所有信息
 */
@SuppressWarnings("unused")
public class LotteryAllInfo
{
    private List<String> awardRoll;             // 转盘上滚动显示的中奖信息
    private BoxInfo lotteryInfo;                // 幸运转盘上关于宝箱部分的信息

    /**
     * Returns the stored list itself, not a copy, so a caller's edits show up here; null until set
     * or parsed.
     */
    public List<String> getAwardRoll()
    {
        return awardRoll;
    }

    public BoxInfo getLotteryInfo()
    {
        return lotteryInfo;
    }

    public void setAwardRoll(List<String> awardRoll)
    {
        this.awardRoll = awardRoll;
    }

    public void setLotteryInfo(BoxInfo lotteryInfo)
    {
        this.lotteryInfo = lotteryInfo;
    }
}
