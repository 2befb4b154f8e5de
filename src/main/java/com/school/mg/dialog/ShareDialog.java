/*
 * Bottom sheet that shares a web page to WeChat, either to a chat or to the timeline. The
 * constructor stores the share texts, thumbnail bytes and page address, wires the buttons, and
 * registers the app with the WeChat API using Config.WX_APPID. Each share button closes the sheet
 * and calls toWebShare. toWebShare builds a webpage message and sends it through the IWXAPI
 * created in initWx, so initWx must run first, which the constructor ensures.
 */
package com.school.mg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.school.mg.R;
import com.school.mg.bean.VideoBean;
import com.school.mg.config.Config;
import com.school.mg.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog {
    private Context mContext = null;

    private TextView cancel = null;
    private View weixin_btn = null;
    private View friend_btn = null;

    private String title = null;
    private String friend_title = null;
    private String description = null;
    private byte[] imageData = null;
    private String weburl = null;
    private VideoBean itemBean = null;

    private IWXAPI iwxapi = null;

    /**
     * imageData is a byte array used directly as thumbnail data. When it is null, the launcher icon
     * is used instead.
     */
    public ShareDialog(Context context, String title, String friend_title, String description, byte[] imageData, String weburl) {
        super(context);
        this.mContext = context;
        this.itemBean = itemBean;
        this.title = title;
        this.friend_title = friend_title;
        this.description = description;
        this.imageData = imageData;
        this.weburl = weburl;
        Log.i("test", "title:" + title + " " + friend_title + " " + description + " " + weburl);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.share_dialog);
        cancel = findViewById(R.id.cancel);
        friend_btn = findViewById(R.id.friend_btn);
        weixin_btn = findViewById(R.id.weixin_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The friend button passes 1 and the weixin button passes 0; toWebShare treats 0 as a chat
        // share and any other value as a timeline share.
        friend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                toWebShare(1);
            }
        });

        weixin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                toWebShare(0);
            }
        });

        initWx();
    }

    /**
     * Creates the API handle that toWebShare depends on and registers the app id. The registration
     * result is only logged, so a failed registration does not stop the dialog from being built.
     */
    public void initWx() {
        iwxapi = WXAPIFactory.createWXAPI(mContext, Config.WX_APPID, false);
        String msg = "微信注册成功:" + iwxapi.registerApp(Config.WX_APPID);
        Log.i("test", msg);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    /**
     * Side length in pixels of the square fallback thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    public void toWebShare(int form) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = weburl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = description;

        if (imageData != null) {
            msg.thumbData = imageData;
        } else {
            // The fallback path scales the decoded icon to a 150 by 150 square and recycles the
            // full-size bitmap, since only the scaled copy goes into thumbData.
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }

        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // msg.title is overwritten after req.message was assigned, and this still takes effect
        // because req holds the same message object. Form 0 sends title to a chat, while form 1
        // sends friend_title to the timeline.
        if (form == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            msg.title = friend_title;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        iwxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving "webpage" followed by the
        // millisecond count; a null type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
