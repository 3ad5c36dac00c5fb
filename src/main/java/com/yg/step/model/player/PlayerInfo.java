/*
 * Carries the player profile and gold counts from the user info reply. Only the avatar and the two
 * gold counts have setters, so local code can change those in place. The token, nickname, invite
 * code and newcomer award stay as they were read.
 */
package com.yg.step.model.player;

/**
 * Player data from the /user/info reply, kept by PlayerManger and saved as JSON.
 */
public class PlayerInfo {
    private String accessToken;
    private String nickname;
    private String headimgurl;
    private String invitedCode;
    private int currentGold;
    private int todayGold;
    /**
     * 新人奖励，0表示没有
     */
    private int newerAward;

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public int getCurrentGold() {
        return currentGold;
    }

    public void setCurrentGold(int currentGold) {
        this.currentGold = currentGold;
    }

    public int getTodayGold() {
        return todayGold;
    }

    public void setTodayGold(int todayGold) {
        this.todayGold = todayGold;
    }

    public int getNewerAward() {
        return newerAward;
    }

    /**
     * The access token is left out, so the login log does not show it.
     */
    @Override
    public String toString() {
        return "PlayerInfo{" +
                "nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", invitedCode='" + invitedCode + '\'' +
                ", currentGold=" + currentGold +
                ", todayGold=" + todayGold +
                ", newerAward=" + newerAward +
                '}';
    }
}
