// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    /**
     * Hands the post to "Weibo"; false when it is incomplete. The answer reaches the activity
     * when it is an IWeiboHandler.Response.
     */
    boolean sendRequest(Activity activity, BaseRequest request);
}
