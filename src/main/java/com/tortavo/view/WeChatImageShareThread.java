/*
 * Downloads the image at the web view's imageUrl, or falls back to a bundled drawable, and sends
 * it to WeChat as an image share request through WeChatShareSender. The view's imageType sets the
 * request's scene, and the given package names go along with the serialized request.
 */
package com.tortavo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.laibiji.bl.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tortavo.MyApplication;

import catalog.WeChatShareSender;

import java.io.InputStream;
import java.net.URL;

class WeChatImageShareThread extends Thread {
	
	final MainWebView webView;
	final String[] packages;
	
	WeChatImageShareThread(MainWebView webView, String[] packages) {
		this.webView = webView;
		this.packages = packages;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
        try {
        	// Opening the stream does network I/O, so this work has to stay off the UI thread.
        	URL url = new URL(webView.imageUrl);
			try (InputStream in = url.openStream()) {
				bmp = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			// Any failure, including a malformed imageUrl or an I/O error, leaves bmp null, as
			// does data that is no image.
		}
		if (bmp == null) {
			// Any of these falls back to the bundled drawable.
			bmp = BitmapFactory.decodeResource(webView.getResources(), R.drawable.umeng_socialize_fav);
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives the request a time-based transaction
		// id.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = webView.imageType;
		
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		
		WeChatShareSender.sendToWeChat(MyApplication.getInstance(), "weixin://sendreq?appid=YOUR_WECHAT_APP_ID", bundle, packages);
	}

}
