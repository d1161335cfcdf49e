/*
 * Lists the two third-party login kinds: QQ and WeChat.
 */
package com.zenvirix.jiubaihui.base.login;

public final class LoginTypes {

    /**
     * 第三方登录类型
     */
    public enum LoginType {
        QQ,
        WX_CHAT
    }
}
