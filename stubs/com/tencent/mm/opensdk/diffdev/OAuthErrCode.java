// Stand-in for the WeChat SDK's QR sign-in result code (the SDK can't be had here).
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK,
    WechatAuth_Err_Timeout
}
