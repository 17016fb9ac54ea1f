/*
 * Feedback form page that collects a description, up to four screenshots and a phone, QQ or email
 * contact, then uploads them with device and network details. onCreate binds the views, empties
 * the temporary screenshot directory, shows a default service-info text and requests the server's
 * version. Each picked image arrives in onActivityResult, where it is size-checked, recorded in
 * uriMap and shown as a thumbnail in imgZone. On submit, the images in uriMap are re-encoded into
 * files under imgDir and sent as the "imgs" part of one upload request, while a loading dialog
 * stays up until dismissLoading. Static helpers take the page as an argument and read or change
 * its state from outside an instance.
 */
package com.vivo.sdkplugin.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.AvatarInfo;
import com.vivo.sdkplugin.account.util.FeedSysUtil;
import com.vivo.sdkplugin.account.view.FeedImgView;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.UploadParams;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Instrumented
public final class UserFeedBackPage extends BasePage
{
  /**
   * Temporary folder on external storage where picked screenshots are re-encoded before upload;
   * resetImgDir empties and recreates it.
   */
  private static final String SHOTCUT_DIR = Environment.getExternalStorageDirectory().getPath() + "/shotcut_tmp/";
  EditText feedbackInput;
  private FeedImgView imgZone;
  private TextView imgCountText;
  TextView textCountText;
  private Button submitButton;
  private ImageView addImgButton;
  TextView serviceInfoText;
  ImageView divider;
  EditText telInput;
  EditText qqInput;
  EditText mailInput;
  private int imgWidth;
  private int imgHeight;
  private File imgDir;
  /**
   * Created anew on each submit and shown until dismissLoading; it is null before the first
   * submit.
   */
  LoadingDialog loadingDialog;
  /**
   * Key and value are the same picked Uri: the key makes a repeated pick detectable, and
   * uriToFileList parses the value's string form back into a Uri.
   */
  HashMap uriMap = new HashMap();
  /**
   * When true, onCreate skips the default service-info text.
   */
  boolean serviceInfoLoaded = false;

  public UserFeedBackPage(Activity activity, Map map)
  {
    super(activity, map);
  }

  /**
   * Uses the stream's available() count as the byte size; any failure to open or read is printed
   * and gives 0, which onActivityResult treats as a small file.
   */
  private int getFileSize(Uri uri) {
    int size = 0;
    try {
      InputStream stream = this.activity.getContentResolver().openInputStream(uri);
      size = stream.available();
      stream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  /**
   * Creates the file if it is missing, then overwrites its contents; exceptions are printed rather
   * than thrown, and the stream is closed in finally.
   */
  private static File saveBytesToFile(byte[] bytes, String path)
  {
    File file = null;
    BufferedOutputStream outputStream = null;
    try
    {
      file = new File(path);
      if (!file.exists()) {
        Logger.debug("UserFeedBackActivity", "文件：" + path + "不存在，创建一个！");
        Logger.debug("UserFeedBackActivity", "创建结果：" + file.createNewFile());
      }
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      outputStream = new BufferedOutputStream(fileOutputStream);
      outputStream.write(bytes);
      outputStream.flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (outputStream != null) {
        try {
          outputStream.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return file;
  }

  /**
   * Static wrapper that lets code holding only a page reference run the private showServiceInfo.
   */
  static void applyServiceInfo(UserFeedBackPage page, String info) {
    page.showServiceInfo(info);
  }

  /**
   * Recursive delete: children go first because File.delete does not remove a directory that still
   * has entries; a path that is neither a file nor a directory is left alone.
   */
  private void deleteFile(File file) {
    if (file.isFile()) {
      file.delete();
      return;
    }
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null && files.length != 0) {
        for (int index = 0; index < files.length; index++) {
          deleteFile(files[index]);
        }
        file.delete();
      } else {
        file.delete();
      }
    }
  }

  /**
   * Colors the first 29 characters and lets the TextView detect links, then swaps each detected
   * URLSpan for a MyURLSpan so that clicks open through this page's activity.
   */
  private void showServiceInfo(String info) {
    SpannableString spannable = new SpannableString(info);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor("vivo_text_unselect_color"));
    // Flag 34 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
    spannable.setSpan(colorSpan, 0, 29, 34);
    this.serviceInfoText.setText(spannable);
    // LinkMovementMethod makes the spans clickable; without it, taps on links do nothing.
    this.serviceInfoText.setMovementMethod(LinkMovementMethod.getInstance());
    // Mask 15 is Linkify.ALL (web URLs, email addresses, phone numbers and map addresses); the
    // text is set again afterwards so detection runs on it.
    this.serviceInfoText.setAutoLinkMask(15);
    this.serviceInfoText.setText(spannable);
    CharSequence text = this.serviceInfoText.getText();
    if (text != null) {
      // 将自动识别的链接替换为自定义的点击样式
      SpannableString linked = SpannableString.valueOf(text);
      URLSpan[] urlSpans = linked.getSpans(0, text.length(), URLSpan.class);
      if (urlSpans != null && urlSpans.length > 0) {
        for (int index = 0; index < urlSpans.length; index++) {
          URLSpan urlSpan = urlSpans[index];
          int spanStart = linked.getSpanStart(urlSpan);
          int spanEnd = linked.getSpanEnd(urlSpan);
          linked.removeSpan(urlSpan);
          // Keeps the removed span's start and end; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
          linked.setSpan(new UserFeedBackActivity$MyURLSpan(this, urlSpan.getURL().toString()), spanStart, spanEnd, 33);
        }
      }
    }
  }

  /**
   * Reads the content stream twice. The first pass decodes only the bounds into imgWidth and
   * imgHeight, and the second decodes pixels at a reduced sample size for the imgZone thumbnail.
   * Returns null if the second open fails.
   */
  private Bitmap decodeThumbnail(Uri uri)
  {
    InputStream stream = null;
    try
    {
      BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
      boundsOptions.inJustDecodeBounds = true;
      stream = this.activity.getContentResolver().openInputStream(uri);
      BitmapFactoryInstrumentation.decodeStream(stream, null, boundsOptions);
      this.imgHeight = boundsOptions.outHeight;
      this.imgWidth = boundsOptions.outWidth;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // 采样率取宽高各除以 218 后的较小值，至少为 1
    int sampleSize = this.imgWidth / 218;
    int heightRatio = this.imgHeight / 218;
    // Example: a 1000×600 image gives 4 and 2, so the sample size is 2 and the thumbnail decodes
    // at 500×300.
    if (sampleSize >= heightRatio) {
      sampleSize = heightRatio;
    }
    // An image under 218 pixels on a side gives 0, which is raised to 1 so the full size is
    // decoded.
    if (sampleSize <= 0) {
      sampleSize = 1;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = sampleSize;
    InputStream bitmapStream = null;
    try
    {
      // A fresh stream is needed because the bounds pass consumed the first one.
      bitmapStream = this.activity.getContentResolver().openInputStream(uri);
      return BitmapFactoryInstrumentation.decodeStream(bitmapStream, null, options);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (bitmapStream != null) {
        try {
          bitmapStream.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Accepts 1 to 20 characters after trimming; digits are only encouraged by the numeric input
   * type set in onCreate.
   */
  final boolean isQqValid() {
    int length = this.qqInput.getEditableText().toString().trim().length();
    return (length > 0) && (length <= 20);
  }

  final boolean isEmailValid()
  {
    String email = this.mailInput.getEditableText().toString().trim();
    int length = email.length();
    if (length == 0)
      return false;
    if (length > 40)
      return false;
    if (!email.contains("@")) {
      return false;
    }
    return email.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
  }

  /**
   * A number starting with 0 or 8 passes at up to 12 characters, and one starting with 1 must be
   * exactly 11 characters, as in "13800000000". Anything else fails.
   */
  final boolean isPhoneValid() {
    String phone = this.telInput.getEditableText().toString().trim();
    int length = phone.length();
    if (length == 0)
      return false;
    if ((phone.startsWith("0", 0)) || (phone.startsWith("8", 0))) {
      return length <= 12;
    }
    if (!phone.startsWith("1", 0)) {
      return false;
    }
    if (length > 11)
      return false;
    return length >= 11;
  }

  static boolean isDescriptionEmpty(UserFeedBackPage page) {
    return TextUtils.isEmpty(page.feedbackInput.getEditableText().toString().trim());
  }

  /**
   * True only when all three contact fields are blank after trimming.
   */
  static boolean isContactEmpty(UserFeedBackPage page) {
    String email = page.mailInput.getEditableText().toString().trim();
    String phone = page.telInput.getEditableText().toString().trim();
    String qq = page.qqInput.getEditableText().toString().trim();
    return TextUtils.isEmpty(email) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(qq);
  }

  /**
   * Caps attachments at four. At four or more the add button is set GONE (8), otherwise VISIBLE
   * (0), and the counter reads like "(2/4)".
   */
  final void updateImgCount() {
    int childCount = this.imgZone.getChildCount();
    Logger.debug("UserFeedBackActivity", "cihldCount: " + childCount);
    this.imgCountText.setText("(" + childCount + "/4)");
    if (childCount >= 4) {
      this.addImgButton.setVisibility(8);
      return;
    }
    this.addImgButton.setVisibility(0);
  }

  /**
   * At least one of the three contact fields must be well formed; each validator runs twice, once
   * for the log line.
   */
  static boolean hasValidContact(UserFeedBackPage page) {
    Logger.debug("UserFeedBackActivity", " email: " + page.isEmailValid() + " phone: " + page.isPhoneValid() + " qq: " + page.isQqValid());
    return page.isEmailValid() || page.isPhoneValid() || page.isQqValid();
  }

  /**
   * Decodes each picked image at full size, re-encodes it as JPEG at quality 75 and writes it into
   * imgDir as 1.png, 2.png and so on, in the map's iteration order. Any failure on any image,
   * including a null bitmap, makes the whole method return null rather than a partial list. An
   * empty map gives an empty list.
   */
  final ArrayList uriToFileList()
  {
    Logger.debug("UserFeedBackActivity", "-------uriToFileList()------ ");
    ArrayList fileList = new ArrayList();
    Logger.debug("UserFeedBackActivity", "----图片temp目录img_dir:  " + this.imgDir.getPath());
    if (this.uriMap.size() > 0)
    {
      int index = 0;
      for (Map.Entry entry : (Set<Map.Entry>) this.uriMap.entrySet())
      {
        index++;
        String value = entry.getValue().toString();
        Uri uri = Uri.parse(value);
        Logger.debug("UserFeedBackActivity", "imageMap key: " + entry.getKey().toString() + " value: " + value + " uri: " + uri);
        try
        {
          Logger.info("UserFeedBackActivity", " mImgDir exist: " + this.imgDir.exists());
          // Recreated here because the directory may have been removed since onCreate.
          if (!this.imgDir.exists())
          {
            Logger.debug("UserFeedBackActivity", "目录创建结果: " + this.imgDir.mkdirs());
          }
          Logger.debug("UserFeedBackActivity", "--uri转字节数组,getByteByUri()-------: ");
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = 1;
          options.inJustDecodeBounds = false;
          // Decoded from the original Uri at full resolution, not from the thumbnail.
          Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(this.activity.getContentResolver().openInputStream(uri), null, options);
          Logger.debug("UserFeedBackActivity", "srcPath: " + uri + " bitmap: " + bitmap);
          ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteStream);
          byte[] bytes = byteStream.toByteArray();
          Logger.debug("UserFeedBackActivity", "imgBytes: " + bytes);
          File file = saveBytesToFile(bytes, this.imgDir.getPath() + "/" + String.valueOf(index) + ".png");
          Logger.debug("UserFeedBackActivity", " file: " + file);
          fileList.add(file);
          Logger.debug("UserFeedBackActivity", "add compressed picture");
        }
        catch (Exception e)
        {
          Logger.debug("UserFeedBackActivity", "uri转file失败了！！！！");
          e.printStackTrace();
          return null;
        }
      }
    }
    return fileList;
  }

  private void resetImgDir()
  {
    this.imgDir = new File(SHOTCUT_DIR);
    if (this.imgDir.exists())
      deleteFile(this.imgDir);
    this.imgDir.mkdirs();
  }

  /**
   * Shows the loading dialog first, then builds the form fields plus device and network details
   * and queues a multipart upload. The image files are produced by uriToFileList on the calling
   * thread while the call's arguments are built.
   */
  static void submit(UserFeedBackPage page)
  {
    page.loadingDialog = new LoadingDialog(page.activity);
    page.loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
    // Receives the dialog's key events, such as Back, while the upload is pending.
    page.loadingDialog.setOnKeyListener(new LoadingKeyListener(page));
    page.loadingDialog.show();
    HashMap requestParams = new HashMap();
    String sysModel = FeedSysUtil.getSysModel();
    String hardVer = FeedSysUtil.getHardVersion();
    String softVer = FeedSysUtil.getSoftVersion();
    Logger.debug("FeedSysUtil", "sysModel: " + sysModel + " hardVer: " + hardVer + " softVer: " + softVer);
    requestParams.put("sysver", sysModel + "_" + hardVer + "_" + softVer);
    NetworkInfo networkInfo = ((ConnectivityManager) page.activity.getSystemService("connectivity")).getActiveNetworkInfo();
    // 网络类型：移动网络为 0，WiFi 或无网络为 -1，其它为 1
    int netType = 1;
    if (networkInfo != null) {
      if (networkInfo.getType() == 0) {
        netType = 0;
      } else if (networkInfo.getType() == 1) {
        netType = -1;
      }
    } else {
      netType = -1;
    }
    requestParams.put("nt", String.valueOf(netType));
    requestParams.put("origin", "1");
    requestParams.put("description", page.feedbackInput.getEditableText().toString().trim());
    requestParams.put("telNum", page.telInput.getEditableText().toString().trim());
    requestParams.put("qq", page.qqInput.getEditableText().toString().trim());
    requestParams.put("email", page.mailInput.getEditableText().toString().trim());
    requestParams.put("ver", "1.0.0");
    // Carries the send time in epoch milliseconds.
    requestParams.put("elapsedtime", String.valueOf(System.currentTimeMillis()));
    // Adds the page's own parameters from params on top of the form fields.
    UrlBuilder.addPageParams(page.activity, page.params, requestParams);
    // The file list passed here is null if any image failed to convert; the files go under the
    // "imgs" field.
    RequestManager.addUploadRequest(page.activity, Constants.FEEDBACK_URL, requestParams, new SubmitCallback(page), new SubmitErrorCallback(page, page.activity), page.uriToFileList(),
        new UploadParams("imgs"));
  }

  /**
   * Skips when no submit has created the dialog yet or when the activity is finishing.
   */
  static void dismissLoading(UserFeedBackPage page) {
    if (page.loadingDialog != null && !page.activity.isFinishing()) {
      page.loadingDialog.dismiss();
    }
  }

  /**
   * Always returns true, so it can be used where a boolean result is expected.
   */
  static boolean markServiceInfoLoaded(UserFeedBackPage page) {
    page.serviceInfoLoaded = true;
    return true;
  }

  @Override
  protected final void onCreate()
  {
    super.onCreate();
    setContentLayout("vivo_user_feedback");
    setTitleText(ResourceUtils.getString("vivo_feedback_title"));
    this.serviceInfoText = ((TextView)findViewByName("vivo_feedback_service_info"));
    this.divider = ((ImageView)findViewByName("vivo_feed_back_divide"));
    this.textCountText = ((TextView)findViewByName("vivo_feed_text_count"));
    this.imgCountText = ((TextView)findViewByName("vivo_img_count"));
    this.addImgButton = ((ImageView)findViewByName("vivo_feed_img_add"));
    this.feedbackInput = ((EditText)findViewByName("feedback_info"));
    this.telInput = ((EditText)findViewByName("tel_info"));
    // Type 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard for the phone and QQ
    // fields.
    this.telInput.setInputType(2);
    this.qqInput = ((EditText)findViewByName("qq_info"));
    this.qqInput.setInputType(2);
    this.mailInput = ((EditText)findViewByName("mail_info"));
    this.submitButton = ((Button)findViewByName("submit"));
    this.imgZone = ((FeedImgView)findViewByName("shotcut_zone"));
    // Starts from an empty temporary directory before any image is picked.
    resetImgDir();
    updateImgCount();
    // Default text stays until the server reply arrives; serviceInfoLoaded is false on a new page.
    if (!this.serviceInfoLoaded) {
      showServiceInfo(ResourceUtils.getString("vivo_feedback_service_info_default"));
    }

    this.feedbackInput.addTextChangedListener(new DescriptionWatcher(this));
    this.telInput.addTextChangedListener(new TelWatcher(this));
    this.qqInput.addTextChangedListener(new QqWatcher(this));
    this.mailInput.addTextChangedListener(new MailWatcher(this));
    this.addImgButton.setOnClickListener(new AddImgClickListener(this));
    this.imgZone.setCallback(new ImgZoneCallback(this));

    this.submitButton.setOnClickListener(new SubmitClickListener(this));

    resetImgDir();

    HashMap requestParams = new HashMap();
    UrlBuilder.addCommonParams(this.activity, requestParams);
    // Fetches the service info with only the common parameters; ServiceInfoCallback and
    // ServiceInfoErrorCallback receive the page for the result.
    RequestManager.addEntityRequest(this.activity, 0, Constants.SERVICE_INFO_URL, requestParams, new ServiceInfoCallback(this), new ServiceInfoErrorCallback(this, this.activity));

  }

  /**
   * Handles a picked image. Files of 10 MB (10 × 1024 × 1024 = 10485760 bytes) or more, and Uris
   * already in uriMap, are rejected with a short toast. Any other image is recorded, thumbnailed
   * and added to imgZone.
   */
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    if (intent == null)
      return;
    Uri uri = intent.getData();
    if (uri == null)
      return;
    Logger.debug("UserFeedBackActivity", "uri = " + uri.toString());
    int length = getFileSize(uri);
    String size;
    // Builds a readable size for the log only, using integer division: 2,500,000 bytes gives 2441
    // KB, which is over 1024, so it reads "2MB".
    if (length < 1024) {
      size = length + "B";
    } else {
      int kb = length / 1024;
      if (kb < 1024) {
        size = kb + "KB";
      } else {
        int mb = kb / 1024;
        if (mb >= 1024) {
          size = mb / 1024 + "GB";
        } else {
          size = mb + "MB";
        }
      }
    }
    Logger.debug("UserFeedBackActivity", "length: " + length + " size: " + size);
    String messageKey;
    if (length >= 10485760) {
      messageKey = "vivo_feedback_larger_bmp";
    } else {
      // Uri equality decides duplicates, so the same image reached through a different Uri is
      // accepted again.
      if (!this.uriMap.containsKey(uri)) {
        this.uriMap.put(uri, uri);
        Logger.debug("UserFeedBackActivity", "mUriHashMap: " + this.uriMap.size());
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.setAvatarUri(uri);
        avatarInfo.setAvatarBitmap(decodeThumbnail(uri));
        this.imgZone.addImage(avatarInfo);
        updateImgCount();
        return;
      }
      messageKey = "vivo_pic_has_added";
    }
    // Duration 0 is Toast.LENGTH_SHORT.
    Toast.makeText(this.activity, ResourceUtils.getString(messageKey), 0).show();
  }

  @Override
  protected final int getScreenOrientation()
  {
    return 0;
  }
}
