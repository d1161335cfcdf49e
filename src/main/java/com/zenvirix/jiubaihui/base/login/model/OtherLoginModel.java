/*
 * Carries the profile that a third-party login returns: avatar, unique id, nickname and the
 * service it came from. Because it is Serializable, it can travel in an Intent or a Bundle.
 */
package com.zenvirix.jiubaihui.base.login.model;

import com.zenvirix.jiubaihui.base.login.LoginTypes;

import java.io.Serializable;

public final class OtherLoginModel implements Serializable {

    /**
     * These start as empty strings, so a no-arg instance yields "" rather than null; type stays
     * null until it is set.
     */
    private String
            avatar = "",//头像
            openId= "",//用户唯一标识
            nickName= "";//昵称

    private LoginTypes.LoginType type;

    public OtherLoginModel() {
    }

    public OtherLoginModel(String avatar, String openId, String nickName, LoginTypes.LoginType type) {
        this.avatar = avatar;
        this.openId = openId;
        this.nickName = nickName;
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public LoginTypes.LoginType getType() {
        return type;
    }

    public void setType(LoginTypes.LoginType type) {
        this.type = type;
    }

    /**
     * Produces, for example, "OtherLoginModel  avatar==a==openId==b==nickName==c==type==QQ", with
     * two spaces after the class name.
     */
    @Override
    public String toString() {
        return "OtherLoginModel " +
                " avatar==" + avatar +
                "==openId==" + openId +
                "==nickName==" + nickName +
                "==type==" + type;
    }
}
