// Stand-in for the Weibo SDK's SendMessageToWeiboResponse (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboResponse extends BaseResponse {
}
