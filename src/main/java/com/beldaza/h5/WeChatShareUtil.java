package com.beldaza.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds and hands on the pictures and text of a WeChat share.
 */
public class WeChatShareUtil {

    private static final String TAG = "WeChatShareUtil";
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * The picture at url, or null when it can't be had.
     */
    public static Bitmap returnBitMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "picture unavailable: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * One share picture: bg (or a white canvas sized to hold the rest when bg is null) with the
     * page's QR picture at the bottom right and the head picture and nickname at the bottom left.
     * On a bg the QR is drawn at most a third and the head a sixth of its width. Null parts are
     * skipped.
     */
    public static Bitmap combineBitmap(Context context, Bitmap bg, Bitmap page, Bitmap head, String nickname) {
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16 * density);
        boolean hasName = !TextUtils.isEmpty(nickname);

        Bitmap result;
        if (bg != null) {
            result = bg.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            int pageW = page == null ? 0 : page.getWidth();
            int pageH = page == null ? 0 : page.getHeight();
            int headW = head == null ? 0 : head.getWidth();
            int headH = head == null ? 0 : head.getHeight();
            int textW = hasName ? (int) Math.ceil(textPaint.measureText(nickname)) : 0;
            int width = margin * 4 + headW + textW + pageW;
            int height = margin * 2 + Math.max(Math.max(pageH, headH), (int) Math.ceil(textPaint.getTextSize()));
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.WHITE);
        }
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        int height = result.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        if (page != null) {
            int w = bg == null ? page.getWidth() : Math.min(page.getWidth(), width / 3);
            int h = page.getHeight() * w / page.getWidth();
            canvas.drawBitmap(page, null, new Rect(width - margin - w, height - margin - h, width - margin, height - margin), paint);
        }
        int textX = margin;
        int textBaseline = height - margin;
        if (head != null) {
            int w = bg == null ? head.getWidth() : Math.min(head.getWidth(), width / 6);
            int h = head.getHeight() * w / head.getWidth();
            canvas.drawBitmap(head, null, new Rect(margin, height - margin - h, margin + w, height - margin), paint);
            textX = margin * 2 + w;
            textBaseline = height - margin - h / 2 + (int) (textPaint.getTextSize() / 3);
        }
        if (hasName) {
            canvas.drawText(nickname, textX, textBaseline, textPaint);
        }
        return result;
    }

    public static void copyText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * PNG bytes of bmp; recycles bmp afterwards when recycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
