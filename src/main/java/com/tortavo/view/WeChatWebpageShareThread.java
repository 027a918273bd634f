package com.tortavo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.laibiji.bl.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortavo.MyApplication;

import catalog.WeChatShareSender;

import java.io.InputStream;
import java.net.URL;

/**
 * Same flow as the image share, but sends a webpage link with a title, a description and a
 * thumbnail built from sharePic.
 */
class WeChatWebpageShareThread extends Thread {

	final MainWebView webView;
	final String[] packages;

	WeChatWebpageShareThread(MainWebView webView, String[] packages) {
		this.webView = webView;
		this.packages = packages;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		try {
			URL url = new URL(webView.sharePic);
			try (InputStream in = url.openStream()) {
				bmp = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			// A failure to parse or fetch sharePic leaves bmp null, as does data that is no image.
		}
		if (bmp == null) {
			// Any of these falls back to the bundled drawable.
			bmp = BitmapFactory.decodeResource(webView.getResources(), R.drawable.umeng_socialize_fav);
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webView.shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = webView.shareTitle;
		msg.description = webView.shareContent;
		// The thumbnail is always 150x150, so a non-square source is stretched rather than
		// cropped.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		// createScaledBitmap may hand back the source itself when it already has the target size
		if (thumb != bmp) {
			bmp.recycle();
		}
		msg.thumbData = webView.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = webView.buildTransaction("webpage");
		req.message = msg;
		req.scene = webView.shareType;

		Bundle bundle = new Bundle();
		req.toBundle(bundle);

		WeChatShareSender.sendToWeChat(MyApplication.getInstance(), "weixin://sendreq?appid=YOUR_WECHAT_APP_ID", bundle, packages);
	}

}
