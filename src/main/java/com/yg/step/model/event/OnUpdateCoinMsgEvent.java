/*
 * Gives out one shared event object that carries a player's coin total and today's coins.
 * onUpdateCoin creates it lazily under a class lock, then overwrites both values on every call, so
 * every caller gets the same object back.
 */
package com.yg.step.model.event;

public class OnUpdateCoinMsgEvent {

    private int playerCoins;
    private int todayCoins;

    /**
     * There is one instance for the whole class, so a reference kept from an earlier call shows
     * the values from the latest call.
     */
    private static OnUpdateCoinMsgEvent mInstance;

    private OnUpdateCoinMsgEvent(int playerCoins, int todayCoins) {
        this.playerCoins = playerCoins;
        this.todayCoins = todayCoins;
    }

    public static OnUpdateCoinMsgEvent onUpdateCoin(int playerCoins, int todayCoins) {
        if (mInstance == null) {
            synchronized (OnUpdateCoinMsgEvent.class) {
                if (mInstance == null) {
                    mInstance = new OnUpdateCoinMsgEvent( playerCoins, todayCoins);
                }
            }
        }
        // Runs on every call, including the first, where the constructor has just stored the same
        // two values.
        mInstance.setPlayerCoins(playerCoins);
        mInstance.setTodayCoins(todayCoins);
        return mInstance;
    }

    public int getPlayerCoins() {
        return playerCoins;
    }

    public int getTodayCoins() {
        return todayCoins;
    }

    public void setPlayerCoins(int playerCoins) {
        this.playerCoins = playerCoins;
    }

    public void setTodayCoins(int todayCoins) {
        this.todayCoins = todayCoins;
    }
}
