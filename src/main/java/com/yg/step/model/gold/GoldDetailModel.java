/*
 * Groups a coin count, a date string and a list of GoldDetailInfo.ItemInfo entries into one record
 * with plain accessors.
 */
package com.yg.step.model.gold;

import java.util.List;

public class GoldDetailModel {
    private int mCoinNums;
    private String mDate;

    /**
     * setmList keeps the given list reference and getmList returns that same reference, so a
     * change made through either side shows on the other.
     */
    private List<GoldDetailInfo.ItemInfo> mList;

    public int getmCoinNums() {
        return mCoinNums;
    }

    public String getmDate() {
        return mDate;
    }

    public List<GoldDetailInfo.ItemInfo> getmList() {
        return mList;
    }

    public void setmCoinNums(int mCoinNums) {
        this.mCoinNums = mCoinNums;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public void setmList(List<GoldDetailInfo.ItemInfo> mList) {
        this.mList = mList;
    }
}
