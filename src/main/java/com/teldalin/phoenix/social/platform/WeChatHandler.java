/*
 * Runs one WeChat action for the current request: it sends a login authorization, launches a mini
 * program, or shares content to a chat or the timeline. start creates and registers the WeChat
 * API, then picks the action from which request fields are set. WeChat's reply comes back through
 * onNewIntent into onResp. A successful login then makes two chained HTTP calls, one to swap the
 * code for a token and one to fetch the user profile. Every path ends in finish with a result
 * code, and the pending HTTP call is kept in a shared field so that release can cancel it.
 */
package com.teldalin.phoenix.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.social.bean.SLoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class WeChatHandler extends PlatformBase implements IWXAPIEventHandler {
    /**
     * Created in start and cleared in release, so onNewIntent and share only work between those
     * two calls.
     */
    private IWXAPI api;
    /**
     * The single HTTP request in flight, if any. Each callback clears it before calling share or
     * finish.
     */
    private Call call;

    /**
     * Set by onResp so that onDestroy does not report a result a second time once WeChat has
     * answered.
     */
    private boolean responded;

    public WeChatHandler(Activity activity) {
        super(activity);
    }

    @Override protected void start() {
        // The application context is used so the API object does not hold on to the activity.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), SocialShare.wechatAppId, true);
        api.registerApp(SocialShare.wechatAppId);

        // A null shareContent with a non-empty localImagePath means a mini program launch. With
        // both empty it means a login.
        if(currentRequest.shareContent==null) {
            if(TextUtils.isEmpty(currentRequest.localImagePath)) {
                sendAuthRequest();
            }
            else {
                launchMiniProgram();
            }
        }
        else {
            shareCurrent();
        }
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sampleapp";
        api.sendReq(req);
    }

    public void launchMiniProgram() {
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        // The request's localImagePath is used as the mini program user name and pendingToken as
        // its path.
        request.userName = currentRequest.localImagePath;
        request.path = currentRequest.pendingToken;
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(request);
    }

    public void shareCurrent() {
        // An http(s) image URL without a decoded bitmap is downloaded first. Any other case is
        // shared at once, with whatever bitmap is present.
        if(currentRequest.shareContent.bitmap==null &&
                currentRequest.shareContent.imageUrl!=null &&
                currentRequest.shareContent.imageUrl.startsWith("http")) {
            fetchImageThenShare(currentRequest.shareContent);
        }
        else {
            share(currentRequest.shareContent);
        }
    }

    public void share(ShareContent content) {
        try {
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // A shareType of 2 goes to a chat session. Every other value goes to the timeline.
            request.scene = (currentRequest.shareType==2)? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;

            WXMediaMessage message = new WXMediaMessage();
            // Text is cut to 512 characters for the title and 1024 for the summary, so a
            // 600-character title keeps only its first 512.
            if(content.title!=null && content.title.length()>512) {
                message.title = content.title.substring(0, 512);
            }
            else {
                message.title = content.title;
            }
            if(content.summary!=null && content.summary.length()>1024) {
                message.description = content.summary.substring(0, 1024);
            }
            else {
                message.description = content.summary;
            }

            // The URL takes priority over the bitmap, then the summary. With none of the three,
            // the message is sent without a media object. In the URL case the thumbnail is made
            // from the unscaled bitmap.
            if(content.url!=null) {
                attachThumb(message, content.bitmap);

                message.mediaObject = new WXWebpageObject(content.url);
            }
            else if (content.bitmap != null) {
                // The bitmap is capped near 512,000 pixels before sharing, and the scaled copy
                // replaces the content's bitmap.
                content.bitmap = scaleBitmap(content.bitmap, 512*1000);

                message.mediaObject = new WXImageObject(content.bitmap);
                attachThumb(message, content.bitmap);
                request.transaction = buildTransaction("img");
            }
            else if(content.summary!=null) {
                message.mediaObject = new WXTextObject(content.summary);
            }

            request.message = message;
            // api is null after release, so a download that completes late sends nothing.
            if (api != null) {
                api.sendReq(request);
            }
        }
        catch (Exception exception) {
            // Any exception while building or sending is reported as the general failure code
            // -1001.
            exception.printStackTrace();
            finish(-1001);
        }
    }

    public void fetchImageThenShare(final ShareContent content) {
        // This repeats shareCurrent's check, so the method does nothing when called directly with
        // content that needs no download.
        if(content.bitmap==null && !TextUtils.isEmpty(content.imageUrl) && content.imageUrl.startsWith("http")) {
            Request request = new Request.Builder().url(content.imageUrl).get().build();
            call = getHttpClient().newCall(request);
            call.enqueue(new Callback() {
                // OkHttp runs these callbacks on a background thread. A failed download still
                // shares, just without the image.
                @Override public void onFailure(Call call, IOException e) {
                    WeChatHandler.this.call = null;
                    share(content);
                }
                @Override public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        InputStream stream = response.body().byteStream();
                        // decodeStream returns null for data it cannot decode, so share then
                        // proceeds as if no image had been fetched.
                        content.bitmap = BitmapFactory.decodeStream(stream);
                        response.close();
                    }
                    WeChatHandler.this.call = null;
                    share(content);
                }
            });
        }
    }

    // message relates

    private void attachThumb(WXMediaMessage message, Bitmap bitmap) {
        // With no bitmap, the message is sent without a thumbnail.
        if(bitmap==null) {
            return;
        }
        // 32*1024 is 32,768 pixels, so a 1000x1000 image scales by sqrt(0.032768), about 0.181, to
        // roughly 181x181.
        Bitmap thumb=scaleBitmap(bitmap, 32*1024);
        message.setThumbImage(thumb);
        // Within the cap, scaleBitmap returns the content's own bitmap, which stays the caller's.
        if (thumb != bitmap) {
            // Only the temporary scaled copy is recycled, after it has been handed to
            // setThumbImage.
            thumb.recycle();
        }
    }

    /**
     * Scales both sides by the same factor, the square root of maxPixelCount divided by the
     * current pixel count, so the pixel total lands just under the cap. For example, 1000x1000
     * with a cap of 512,000 gives a factor of sqrt(0.512), about 0.7155, which yields roughly
     * 715x715. A bitmap already within the cap is returned unchanged as the same object.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxPixelCount) {
        Bitmap finalBitmap=bitmap;
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        int pixelCount=w*h;
        if(pixelCount>maxPixelCount) {
            float scale=(float)Math.sqrt((float)maxPixelCount/pixelCount);
            Matrix matrix=new Matrix();
            matrix.setScale(scale, scale);
            finalBitmap=Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return finalBitmap;
    }

    private String buildTransaction(String type) {
        // The transaction is the type followed by the current milliseconds, such as "img" plus the
        // clock value. With a null type it is the milliseconds alone.
        return (type==null)? String.valueOf(System.currentTimeMillis()):(type + System.currentTimeMillis());
    }

    // feedback

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // For shares to a chat session, losing window focus is reported as success right away,
        // before any onResp arrives.
        if(!hasFocus && currentRequest!=null &&
                currentRequest.shareType==2) {
            finish(0);
        }
    }

    @Override public void onDestroy() {
        // Reached only when WeChat never answered: a login (loginType 1) reports -1003, and a mini
        // program launch reports success.
        if(!responded && currentRequest!=null) {
            if(currentRequest.loginType==1) {
                finish(-1003);
            }
            else if(!TextUtils.isEmpty(currentRequest.localImagePath)) {
                finish(0);
            }
        }
    }

    // callback relates

    @Override public void onNewIntent(Intent intent) {
        // Hands the returned intent to the WeChat API, which calls back onReq or onResp on this
        // handler. This needs start to have run first so that api is set.
        api.handleIntent(intent, this);
    }
    @Override public void onReq(BaseReq baseReq) {
    }

    @Override public void onResp(BaseResp baseResp) {
        responded = true;
        // Only a successful authorization response continues to the token exchange. Any other
        // successful response, such as a share, finishes straight away.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof SendAuth.Resp) {
            // Swaps the one-time authorization code for an access token and openid via WeChat's
            // OAuth endpoint.
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + SocialShare.wechatAppId +
                    "&secret=" + SocialShare.wechatAppSecret +
                    "&code=" + ((SendAuth.Resp) baseResp).code +
                    "&grant_type=authorization_code";
            Request request = new Request.Builder().url(url).get().build();
            call = getHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                    WeChatHandler.this.call = null;
                    finish(-1001);
                }
                @Override public void onResponse(Call call, Response response) throws IOException {
                    WeChatHandler.this.call = null;
                    if (response != null && response.body() != null) {
                        SLoginInfo info = fromJson(response.body().string(), SLoginInfo.class);
                        // A reply without an openid counts as failure. Otherwise expires_in is
                        // passed through toExpireTime before the info is kept.
                        if(info!=null && info.openid!=null) {
                            info.expires_in = toExpireTime(info.expires_in);
                            loginInfo = info;
                            fetchUserInfo();
                        }
                        else {
                            finish(-1001);
                        }
                    }
                    else {
                        finish(-1001);
                    }
                }
            });
        }
        else {
            // Result codes: 0 for success, -1002 when the user cancelled, and -1001 for any other
            // error.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    finish(0);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish(-1002);
                    break;
                default:
                    finish(-1001);
                    break;
            }
        }
    }

    public void fetchUserInfo() {
        // Depends on loginInfo having been filled by the token exchange in onResp.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + loginInfo.access_token + "&openid=" + loginInfo.openid;
        Request request = new Request.Builder().url(url).get().build();
        call = getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                WeChatHandler.this.call = null;
                finish(-1001);
            }
            @Override public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    Map detail = fromJson(response.body().string(), Map.class);
                    // The profile fields are optional: a missing body or unparsable JSON still
                    // ends in success, using the token data alone.
                    if(detail!=null) {
                        loginInfo.nickname = (String) detail.get("nickname");
                        loginInfo.avatar = (String) detail.get("headimgurl");
                    }
                }
                WeChatHandler.this.call = null;
                finish(0);
            }
        });
    }

    @Override public void release() {
        // Cancels the pending HTTP call and detaches the API before the base class releases its
        // own state.
        if(call!=null) {
            call.cancel();
            call = null;
        }
        if(api!=null) {
            api.detach();
            api = null;
        }
        super.release();
    }

    public static boolean isWeChatInstalled(Context context) {
        // The check is by package name.
        return isAppInstalled(context, "com.tencent.mm");
    }
}
