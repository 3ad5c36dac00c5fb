/*
 * Built by local code from an auth result through setters and then sent as a request body. It has
 * no getters, and toString is its only read path.
 */
package com.yg.step.model.player;

/**
 * WeChat profile from the auth result, sent as the /action/wechat body.
 */
public class PlayerWxInfo {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * 1 男, 0 女, -1 未知
     */
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * setSex stores any int as given, and only 1, 0 and -1 carry the meanings listed above.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        // The string includes openid and unionid, so a logged copy carries the account ids.
        return "PlayerWxInfo{" +
                "openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", sex=" + sex +
                ", language='" + language + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
