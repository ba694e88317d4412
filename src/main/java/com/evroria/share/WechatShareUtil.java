/*
 * Keeps one WeChat API handle for the whole app and uses it to send web-page share requests.
 * getInstance builds the handle once from the application context and registers APP_ID; later
 * calls reuse it. shareUrl wraps the link in a webpage message, adds an optional thumbnail, and
 * hands the request to the API.
 */
package com.evroria.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web link to WeChat (scene 0 = a friend, 1 = moments); the result comes back to
 * wxapi.WXEntryActivity with the transaction given here.
 */
public class WechatShareUtil {

    /**
     * This is a public, mutable static that is read only when the first instance is built.
     * Changing it afterwards has no effect on the existing handle.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WechatShareUtil instance;

    private IWXAPI api;

    private WechatShareUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static synchronized WechatShareUtil getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton holds no Activity. Any context passed
            // on later calls is ignored.
            instance = new WechatShareUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getTransaction(String tag) {
        // Appends the current milliseconds to the tag, so "share" at 1000 gives "share1000". Two
        // calls in the same millisecond give the same value.
        return tag + System.currentTimeMillis();
    }

    /**
     * @return false when WeChat is not installed or the request could not be sent
     */
    public boolean shareUrl(String url, String title, Bitmap thumb, String description, String transaction, int scene) {
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Scales the thumbnail to 120x120 regardless of its ratio and stores it as JPEG at
            // quality 85.
            Bitmap.createScaledBitmap(thumb, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }
}
