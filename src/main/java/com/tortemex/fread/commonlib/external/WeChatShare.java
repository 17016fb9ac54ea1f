/*
 * Sends web-page shares to WeChat (WEIXIN or WEIXIN_CIRCLE) through the Umeng share SDK and starts
 * WeChat payments. A share first checks that WeChat is installed and then loads the image URL as a
 * thumbnail under 10 KB, falling back to the bundled fy_group image when that fails. The thumbnail
 * is scaled to 150 by 150 and shared in a UMWeb whose description has the app name rewritten. A
 * payment fetches PayInfo for an order and turns it into a PayReq for the WeChat SDK. The static
 * wechatAppId and wechatAppSecret are shared by initWeChat and payWithWeChat.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.BackgroundTask;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.commonlib.request.interaction.ShareResultRequest;
import com.tortemex.fread.commonlib.request.pay.WeChatPayInfoRequest;
import com.tortemex.fread.framework.FrameworkApp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

@Instrumented
public class WeChatShare {

    /**
     * Read once when the class loads. The id is used in initWeChat and in each PayReq; the secret
     * is used only in initWeChat.
     */
    private static String wechatAppId = FYBrowserHelper.getMobileModel();
    private static String wechatAppSecret = FYBrowserHelper.getBrand();

	/**
	 * Opens the URL on the calling thread, compresses the decoded image to a JPEG under 10 KB and
	 * decodes that back into a bitmap; opening the stream can throw IOException.
	 */
	public static Bitmap loadCompressedBitmap(String url) throws IOException {
		return bytesToBitmap(compressBitmap(
								 BitmapFactoryInstrumentation.decodeStream(
										 (new URL(url)).openStream()), 10.0F));
	}

	/**
	 * An empty array yields null, and a null array throws NullPointerException.
	 */
	public static Bitmap bytesToBitmap(byte[] data) {
		if (data.length != 0) {
			return BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
		}
		return null;
	}

	/**
	 * Lowers JPEG quality until the output is below targetKb whole kilobytes, measured with
	 * integer division. With 10.0, 10,240 bytes counts as 10 and keeps looping, while 10,239
	 * counts as 9 and stops. The qualities tried run 100, 100, 90 and so on down to 10, then 1,
	 * after which the loop ends even if the size is still too large. Any exception returns null.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, float targetKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024 >= targetKb) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				int reduceCoefficient = 10;
				if (options == 1) {
					break;
				}
				options -= reduceCoefficient;
                // Stepping down from 10 gives 0, which is clamped to 1 for one final pass.
                if (options <= 0) {
                    options = 1;
                }
            }
			byte[] bytes = baos.toByteArray();
            CommonUtils.logMessage("compressBitmap return length = " + bytes.length);
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
			return null;
		} finally {
			try {
				baos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
    }

    /**
     * Registers the WeChat keys with Umeng's PlatformConfig and obtains the UMShareAPI for the
     * context.
     */
    public static void initWeChat(Context context) {
        PlatformConfig.setWeixin(wechatAppId, wechatAppSecret);
        UMShareAPI.get(context);
    }

    public static void shareToWeixin(final Context context, final String title, final String content, final String url, final String imgUrl) {
        shareWithMedia(context, title, content, url, imgUrl, SHARE_MEDIA.WEIXIN);
    }

    /**
     * The context must be an Activity for the install check and ShareAction, and an
     * AppCompatActivity for the ShareResultRequest made after a successful share. The install
     * check uses SHARE_MEDIA.WEIXIN for both targets; without WeChat only the install message is
     * shown.
     */
    private static void shareWithMedia(final Context context, final String title, final String content, final String url, final String imgUrl, final SHARE_MEDIA media) {
        UMShareAPI kit = UMShareAPI.get(context);

        if (!kit.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            CommonUtils.showMessage(FrameworkApp.application.getString(R.string.fy_please_install_the_wechat), false);
            return;
        }


        try {
            new BackgroundTask(new BackgroundTask.Callback() {
                @Override
                public Object doInBackground() {
                    // Any failure fetching or compressing the image returns null, so onPostExecute
                    // uses the bundled image instead.
                    try {
                        return loadCompressedBitmap(imgUrl);
                    } catch (Exception ex) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Object object) {
                    // Both branches build the same share and differ only in where the bitmap comes
                    // from.
                    if (object != null) {
                        Bitmap originalBitmap;
                        originalBitmap = (Bitmap) object;
                        // The thumbnail is always scaled to exactly 150 by 150, whatever the
                        // source's aspect ratio.
                        int qrCodeWidth = 150;
                        int qrCodeHeight = 150;
                        Bitmap zoomedBitmap = Bitmap.createScaledBitmap(originalBitmap, qrCodeWidth, qrCodeHeight, true);
                        // createScaledBitmap may hand back the source itself
                        if (zoomedBitmap != originalBitmap) {
                            originalBitmap.recycle();
                        }
						UMWeb umWeb = new UMWeb(url);
                        umWeb.setThumb(new UMImage(context, zoomedBitmap));
                        // Only the description passes through replaceAppName; the title and url
                        // are used unchanged.
                        umWeb.setDescription(replaceAppName(context, content));
                        umWeb.setTitle(title);
                        new ShareAction((Activity) context)
                            .setPlatform(media)
                            .withMedia(umWeb)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    // A successful share shows the success text and creates a
                                    // ShareResultRequest with the same title, content and url.
                                    CommonUtils.showMessage((FrameworkApp.application.getString(R.string.fy_share_success)), false);
                                    new ShareResultRequest((AppCompatActivity) context, title, content, url);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    // The failure text is the fy_share_faild string followed by
                                    // the throwable's message, or nothing extra when no throwable
                                    // is given.
                                    String message = "";
                                    if (throwable != null) {
                                        message = throwable.getMessage();
                                    }
                                    CommonUtils.showMessage(FrameworkApp.application.getString(R.string.fy_share_faild) + message, false);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    CommonUtils.showMessage((FrameworkApp.application.getString(R.string.fy_share_cancel)), false);
                                }
                            }).share();
                    } else {
                        Bitmap originalBitmap;
                        // Fallback thumbnail used when loading the image URL gave null.
                        originalBitmap = BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.fy_group);
                        int qrCodeWidth = 150;
                        int qrCodeHeight = 150;
                        Bitmap zoomedBitmap = Bitmap.createScaledBitmap(originalBitmap, qrCodeWidth, qrCodeHeight, true);
                        // createScaledBitmap may hand back the source itself
                        if (zoomedBitmap != originalBitmap) {
                            originalBitmap.recycle();
                        }
                        UMWeb umWeb = new UMWeb(url);
                        umWeb.setThumb(new UMImage(context, zoomedBitmap));
                        umWeb.setDescription(replaceAppName(context, content));
                        umWeb.setTitle(title);
                        new ShareAction((Activity) context)
                            .setPlatform(media)
                            .withMedia(umWeb)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    CommonUtils.showMessage((FrameworkApp.application.getString(R.string.fy_share_success)), false);
                                    new ShareResultRequest((AppCompatActivity) context, title, content, url);
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    String message = "";
                                    if (throwable != null) {
                                        message = throwable.getMessage();
                                    }
                                    CommonUtils.showMessage(FrameworkApp.application.getString(R.string.fy_share_faild) + message, false);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    CommonUtils.showMessage((FrameworkApp.application.getString(R.string.fy_share_cancel)), false);
                                }
                            }).share();
                    }

                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches PayInfo for orderId through a WeChatPayInfoRequest tied to the activity. A null
     * result does nothing; otherwise its fields, including the sign, are copied into a PayReq and
     * sent through an IWXAPI created with wechatAppId.
     */
    public static void payWithWeChat(AppCompatActivity lifecycle, String orderId) {
        new WeChatPayInfoRequest(lifecycle, orderId, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                PayInfo payInfo = (PayInfo) object;
                if (payInfo != null) {
                    PayReq payReq = new PayReq();
                    payReq.appId = wechatAppId;
                    payReq.partnerId = payInfo.getPartnerid();
                    payReq.prepayId = payInfo.getPrepayid();
                    payReq.nonceStr = payInfo.getNoncestr();
                    payReq.timeStamp = payInfo.getTimestamp();
                    payReq.packageValue = payInfo.getPackageValue();
                    payReq.sign = payInfo.getSign();
                    payReq.extData = "app data";
                    IWXAPI api = WXAPIFactory.createWXAPI(lifecycle, wechatAppId);
                    api.sendReq(payReq);
                }
            }

            @Override
            public void onResult(String message) {
                // Text-result callback of the pay-info request: the message is shown as it is.
                CommonUtils.showMessage(message, false);
            }
        });
    }

    /**
     * Reads the label resource id from this package's ApplicationInfo and resolves it. Any
     * failure, such as a label with no resource id, is logged and gives null.
     */
    private static synchronized String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int appNameStringId = applicationInfo.labelRes;
            String appName = context.getResources().getString(appNameStringId);
            return appName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces every occurrence of the app_name string in text with the label from getAppName; a
     * null or empty label returns text unchanged. replaceAll reads appString as a regular
     * expression and the label as a replacement pattern, so characters such as '.' or '$' in them
     * are not taken literally.
     */
    private static String replaceAppName(Context context, String text) {
        String appString = FrameworkApp.application.getString(R.string.app_name);
        String replacement = getAppName(context);
        if (TextUtils.isEmpty(replacement)) {
            return text;
        }
        return text.replaceAll(appString, replacement);
    }

    /**
     * Same as shareToWeixin but targets WEIXIN_CIRCLE; the install check still tests WEIXIN.
     */
    public static void shareToWeixinCircle(Context context, String title, String content, String url, String imgUrl) {
        shareWithMedia(context, title, content, url, imgUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }
}
