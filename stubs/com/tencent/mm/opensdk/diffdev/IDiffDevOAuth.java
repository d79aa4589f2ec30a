// Stand-in for the WeChat SDK's QR sign-in (the SDK can't be had here).
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
                 OAuthListener listener);

    boolean stopAuth();
}
