/*
 * Keeps one process-wide PlayerInfo, cached in memory and mirrored as Gson JSON in MMKV under one
 * key; reads load it lazily, and writes replace both copies.
 */
package com.yg.step.model.player;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yg.step.utils.MmkvUtils;

public class PlayerManger {
    private static PlayerManger playerMangerInstance=new PlayerManger();
    private PlayerInfo playerInfo;
    private String KEY_PLAYER_SAVE="PLAYERINFO";
    private PlayerManger(){

    }
    public static PlayerManger getInstance(){
        return playerMangerInstance;
    }

    /**
     * Read-modify-write of the current gold through the cache and storage; does nothing when no
     * player info exists.
     */
    public void UpdatePlayerTotalCoins(int coins){
        PlayerInfo info=getPlayerInfo();
        if(info!=null){
            info.setCurrentGold(coins);
            setPlayerInfo(info);
        }
    }

    /**
     * Loads from storage only while nothing is cached; returns null when nothing is stored or the
     * JSON parses to null.
     */
    public PlayerInfo getPlayerInfo() {
        if(playerInfo==null) {
            String infoString=MmkvUtils.getString(KEY_PLAYER_SAVE);
            if(!TextUtils.isEmpty(infoString)) {
                Gson gson=new Gson();
                playerInfo=gson.fromJson(infoString,PlayerInfo.class);
            }
            if(playerInfo==null){
                return null;
            }
        }
        return playerInfo;
    }

    /**
     * A null info stores an empty string, which getPlayerInfo then treats as nothing saved.
     */
    public void setPlayerInfo(PlayerInfo info) {
        String infoString="";
        if(info!=null){
            Gson gson=new Gson();
            infoString=gson.toJson(info);
        }
        MmkvUtils.putString(KEY_PLAYER_SAVE,infoString);
        this.playerInfo=info;
    }

}
