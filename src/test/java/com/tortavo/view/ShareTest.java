/*
 * Exercises the WebView's share and login bridge against fake share sources. A share is sent from
 * a share thread to an installed source package, as an intent addressed to the WeChat SDK's
 * message entry class, and the test rebuilds the SDK request from its extras to check the content.
 * Missing sources lead to a toast or a download offer, and a picture that fails to decode is
 * replaced by a bundled one. Login is checked through a recording proxy put in
 * MyApplication.wxApi.
 */
package com.tortavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import cn.laibiji.bl.R;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tortavo.DeviceSetup;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private HomeActivity activity;
    private ShadowApplication device;

    @Before
    public void launch() throws Exception {
        activity = DeviceSetup.launch();
        device = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        DeviceSetup.server.stop(0);
    }

    /** The request that reached a share source, sent from a share thread. */
    private SendMessageToWX.Req sentTo(String packageName) throws Exception {
        // Shares are sent from another thread, so the test idles until an activity start is
        // recorded.
        DeviceSetup.idleUntil(() -> device.peekNextStartedActivity() != null);
        Intent intent = device.getNextStartedActivity();
        assertEquals(packageName, intent.getComponent().getPackageName());
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, intent.getComponent().getClassName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request the SDK packed into the intent extras, so its message
        // fields can be compared.
        req.fromBundle(intent.getExtras());
        return req;
    }

    @Test
    public void pageSharedToFriendsThroughAnInstalledSource() throws Exception {
        activity.webView.share("http://127.0.0.1/article/1.html", "标题", "内容", null, 0);
        // With no source installed, the toast names both friend sources and nothing is started.
        assertEquals("未安装分享源,请安装好友分享甲、好友分享乙中的一个应用去分享.", ShadowToast.getTextOfLatestToast());
        assertNull(device.peekNextStartedActivity());

        DeviceSetup.install("org.sharesource.friend.b");
        activity.webView.share("http://127.0.0.1/article/1.html", "标题", "内容", null, 0);
        SendMessageToWX.Req req = sentTo("org.sharesource.friend.b");
        assertEquals("http://127.0.0.1/article/1.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals(0, req.scene);

        // a picture address that answers with no image gets the bundled picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Robolectric normally turns any bytes into a bitmap; once invalid data is refused, the
        // HTML home page that HOST_URL serves decodes to null.
        activity.webView.share("http://127.0.0.1/article/1.html", "标题", "内容", Constant.HOST_URL, 0);
        assertTrue(sentTo("org.sharesource.friend.b").message.thumbData.length > 0);
    }

    @Test
    public void imageSharedThroughTheLastInstalledFriendSource() throws Exception {
        DeviceSetup.install("org.sharesource.friend.a");
        DeviceSetup.install("org.sharesource.friend.b");
        // download/mmbiz.png is answered with fileBytes, not a real PNG; it decodes only because
        // invalid image data is still allowed at this point.
        activity.webView.shareImg(Constant.HOST_URL + "download/mmbiz.png", 0);
        // With both friend sources installed, the request goes to b.
        SendMessageToWX.Req req = sentTo("org.sharesource.friend.b");
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(0, req.scene);

        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // From here the HTML home page fails to decode, yet imageData is still filled.
        activity.webView.shareImg(Constant.HOST_URL, 0);
        assertTrue(((WXImageObject) sentTo("org.sharesource.friend.b").message.mediaObject).imageData.length > 0);
    }

    @Test
    public void shareDialogOffersDownloadOfAMissingSourceAndSharesThroughTheDefault() throws Exception {
        DeviceSetup.install("org.sharesource.friend.a");
        activity.webView.showShare("分享内容");
        // Runs what showShare queued on the main thread before the share button is used.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.home_share_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信好友
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the source list is the default entry, ahead of the sources themselves.
        assertEquals("默认", shadowOf(sources).getItems()[0].toString());

        shadowOf(sources).clickOnItem(2); // 好友分享乙, not installed
        // Picking a source that is not installed opens a download offer and starts nothing.
        assertEquals("下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(device.peekNextStartedActivity());

        activity.findViewById(R.id.home_share_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 默认
        // The default entry sends through the installed source a; the description is the text
        // given to showShare and the link is HOST_URL.
        SendMessageToWX.Req req = sentTo("org.sharesource.friend.a");
        assertEquals("分享内容", req.message.description);
        assertEquals(Constant.HOST_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(0, req.scene);
    }

    @Test
    public void wxLoginNeedsWeChatAndSendsAnAuthRequest() throws Exception {
        activity.webView.wxLogin();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat itself (its signing certificate, which the SDK checks) is the device's: the request is taken at the SDK's door
        List<BaseReq> sent = new ArrayList<>();
        // Each call on the proxy answers a Boolean: sendReq records its request and answers true,
        // and every other method answers false.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        DeviceSetup.install("com.tencent.mm");
        // The flag is set first so the final assertion shows that wxLogin clears it.
        HomeActivity.loginHandled = true;
        activity.webView.wxLogin();
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("cn.laibiji.bl", req.state);
        assertFalse(HomeActivity.loginHandled);
    }
}
