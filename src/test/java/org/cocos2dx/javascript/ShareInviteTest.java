/*
 * Robolectric tests, run with native graphics so bitmaps really decode, call the JS bridge methods
 * of AppActivity and check what reaches WXAppStandIn.sent, the gallery, the clipboard and the
 * login result. share builds the JSON argument of shareImgToWechat, and wechatLogin runs a login
 * through WXEntryActivity and returns the JSON the game receives, including the invite player id.
 * The share checks decode the image bytes of the last recorded SendMessageToWX request. They then
 * compare its pixel colours with the top-left pixel of each source picture, so a source counts as
 * drawn in when its colour appears anywhere. State such as WXAppStandIn.sent and the clipboard
 * carries over from step to step within one test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.beldaza.AppRun;
import com.beldaza.h5.ClipBoardUtil;
import com.beldaza.h5.GameSplashActivity;
import com.quavoto.qmylx.zqb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAppStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/** Share (JS shareImgToWechat) and the invite id that goes out with the login result. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest extends AppRun {

    private static final String PICS = "http://login-api.example/face/";
    /**
     * H5 goes out as h5Url in every share and is exactly what shareType 3 must leave on the
     * clipboard.
     */
    private static final String H5 = "https://g.h5game.example/play.html?playid=4242";

    /**
     * Only the type and bgUrl vary, and the QR page is fixed: share(1, PICS + "share-bg.png")
     * gives shareType 1 with that bgUrl. In these tests types 0 and 1 become the WeChat scene, 2
     * saves to the gallery and 3 copies h5Url, and neither 2 nor 3 sends a request.
     */
    private static String share(int type, String bgUrl) {
        return "{\"shareType\":" + type + ",\"pageUrl\":\"" + PICS + "page-qr.png\",\"bgUrl\":\"" + bgUrl
                + "\",\"h5Url\":\"" + H5 + "\"}";
    }

    /** WeChat installed; JS login; WeChat answers with a code: the login result the game gets. */
    private static JSONObject wechatLogin() throws Exception {
        installWeChat();
        // Drains the activities already started, so the peek after the login sees only what the
        // login itself starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        AppActivity.login("");
        until("WeChat to answer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        follow(WXEntryActivity.class);
        until("the login result", () -> js("AndroidToTs_login") != null);
        return jsJson("AndroidToTs_login");
    }

    /**
     * Collects every distinct ARGB value, so the checks ask whether a colour appears anywhere in
     * the picture, not where it appears.
     */
    private static Set<Integer> colours(Bitmap bmp) {
        Set<Integer> set = new HashSet<Integer>();
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                set.add(bmp.getPixel(x, y));
            }
        }
        return set;
    }

    /**
     * Only the top-left pixel of the downloaded picture is read, so each source is identified by
     * that one colour.
     */
    private static int colourOf(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static SendMessageToWX.Req lastShare() {
        // The newest recorded request: an empty list throws IndexOutOfBoundsException, and a
        // request of another type throws ClassCastException.
        return (SendMessageToWX.Req) WXAppStandIn.sent.get(WXAppStandIn.sent.size() - 1);
    }

    private static Bitmap picture(SendMessageToWX.Req req) {
        // Throws ClassCastException unless the share carried a WXImageObject; its encoded bytes
        // are decoded back into a bitmap.
        byte[] png = ((WXImageObject) req.message.mediaObject).imageData;
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void shareSendsOnePictureOfBgQrAndPlayerToWeChat() throws Exception {
        gameScreen();
        // The icon URL from the login result is the player head that must show up in the shared
        // picture.
        String head = wechatLogin().getString("icon");
        AppActivity.shareImgToWechat(share(0, PICS + "share-bg.png"));

        SendMessageToWX.Req req = lastShare();
        assertEquals(0, req.scene);
        Bitmap pic = picture(req);
        // A width of 64 goes with the background picture: with a missing bg the width differs, and
        // the picture saved for type 2 is also 64 wide.
        assertEquals(64, pic.getWidth());
        Set<Integer> colours = colours(pic);
        assertTrue("bg", colours.contains(colourOf(PICS + "share-bg.png")));
        assertTrue("QR", colours.contains(colourOf(PICS + "page-qr.png")));
        assertTrue("head", colours.contains(colourOf(head)));
        // The thumbnail is checked apart from the main picture and must be exactly 150 by 150.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void shareTypes() throws Exception {
        gameScreen();
        AppActivity.shareImgToWechat(share(1, PICS + "share-bg.png"));
        assertEquals(1, lastShare().scene);
        // a bg picture the server doesn't have: the QR still goes out, on a plain canvas
        AppActivity.shareImgToWechat(share(0, "http://login-api.example/no-such-bg.png"));
        Bitmap pic = picture(lastShare());
        assertNotEquals(64, pic.getWidth());
        assertTrue(colours(pic).contains(colourOf(PICS + "page-qr.png")));

        // Counted before types 2 and 3, so the final assertion proves that neither of them sent a
        // WeChat request.
        int sent = WXAppStandIn.sent.size();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/qmylx_share_qrcode.jpg");
        AppActivity.shareImgToWechat(share(2, PICS + "share-bg.png"));
        // The file is read only after the media-scanner broadcast for its exact URI, so the read
        // waits for that broadcast instead of racing the save.
        until("the QR saved", () -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(
                i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && Uri.fromFile(saved).equals(i.getData())));
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        AppActivity.shareImgToWechat(share(3, PICS + "share-bg.png"));
        // This is waited for rather than asserted at once, because the copy is reported later;
        // after it, the clipboard must hold h5Url exactly.
        until("the toast", () -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(H5, ClipBoardUtil.paste(app()));
        assertEquals(sent, WXAppStandIn.sent.size());
    }

    @Test
    public void deepLinkPlayidGoesOutWithTheLogin() throws Exception {
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // The link's playid, 1001, must reach the login result as sharePlayerId after the splash
        // hands over to AppActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://g.h5game.example/open?playid=1001"))
                .setClass(app(), GameSplashActivity.class);
        Robolectric.buildActivity(GameSplashActivity.class, link).setup();
        follow(AppActivity.class);
        assertEquals("1001", wechatLogin().getString("sharePlayerId"));
    }

    @Test
    public void copiedLinkOnResume() throws Exception {
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        // The clipboard is set before the game screen comes up, as the link is read on resume;
        // playid=2002 after another parameter still yields "2002".
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://g.h5game.example/play.html?from=wx&playid=2002"));
        gameScreen();
        assertEquals("2002", wechatLogin().getString("sharePlayerId"));

        // A link without playid must give an empty sharePlayerId, so the 2002 from the round
        // before must not carry over.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://g.h5game.example/play.html?from=wx"));
        gameScreen();
        assertEquals("", wechatLogin().getString("sharePlayerId"));

        // An empty clipboard also gives an empty sharePlayerId rather than a failure.
        clipboard.clearPrimaryClip();
        gameScreen();
        assertEquals("", wechatLogin().getString("sharePlayerId"));
    }
}
