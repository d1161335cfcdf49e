// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api): the text of a post.
package com.sina.weibo.sdk.api;

import android.text.TextUtils;

public class TextObject {

    public String text;

    public boolean checkArgs() {
        return !TextUtils.isEmpty(text) && text.length() <= 1024;
    }
}
