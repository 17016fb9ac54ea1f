/*
 * Shows and edits the signed-in user's profile (avatar, nickname, username, sex, birthday and
 * area), then submits the edited UserInfo through UserInfoUploadRequest. initView reads the stored
 * user info and looks up views, then loadProvinceData parses the bundled province.json; only after
 * that finishes are the pickers built, the fields filled and the click listeners bound, so taps
 * before then do nothing. Picker callbacks and the nickname screen's result write straight into
 * the shared userInfo, which is sent as a whole on submit. Avatar changes go through the album or
 * camera, then a crop step; request codes 160, 161 and 162 chain these results, 6 is the nickname
 * screen, and 3, 4 and 5 are permission requests.
 */
package com.tortemex.fread.usercenter.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.BackgroundTask;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.FileUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.helper.PhotoHelper;
import com.tortemex.fread.usercenter.model.City;
import com.tortemex.fread.usercenter.model.Province;
import com.tortemex.fread.usercenter.request2.UserInfoUploadRequest;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.widget.pickview.OptionsPickerView;
import com.tortemex.fread.usercenter.view.widget.pickview.TimePickerView;
import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomLayoutListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心页面
 */
@Instrumented
public class UserCenterActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    //文件相关
    private String headImagePath = CommonUtils.getSdcardPath() + "/fread//" + System.currentTimeMillis() + ".jpg";
    //拍照文件
    private File photoFile = new File(CommonUtils.getSdcardPath() + "/fread//photo.jpg");
    //上传文件
    private File cropFile = new File(headImagePath);

    //控件布局
    private RelativeLayout headBtn;
    private RelativeLayout nickBtn;
    private RelativeLayout sexBtn;
    private RelativeLayout birthBtn;
    private RelativeLayout localBtn;

    //控件
    private CircleImageView headImage;
    private TextView nickText;
    private TextView nameText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView areaText;
    /**
     * Review status label next to the nickname; refreshUserInfo and the nickname row's click both
     * change its visibility.
     */
    private TextView nickStatusText;

    //用户信息数据
    private UserInfo userInfo;
    //日期选择器
    private TimePickerView birthdayPicker;
    //区域选择器
    private OptionsPickerView areaPicker;
    //性别选择器
    private OptionsPickerView sexPicker;
    //性别内容
    private ArrayList<String> sexList = new ArrayList<>(Arrays.asList(FrameworkApp.application.getString(R.string.fy_male), FrameworkApp.application.getString(R.string.fy_female)));
    //省级内容
    List<Province> provinces;
    //市级内容
    private ArrayList<ArrayList<City>> cityLists = new ArrayList<>();
    //相机uri
    private Uri cameraUri;
    //裁剪后的uri
    private Uri cropUri;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_usercenter_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    /**
     * Runs before the province data is ready, so it only fetches userInfo and the views; filling
     * the fields and binding listeners wait for loadProvinceData's completion callback.
     */
    @Override
    protected void initView() {

        // This object is the single working copy that every picker and result handler writes into;
        // nothing is saved until submit, and it must be non-null by the time those callbacks fire.
        userInfo = new UserInfoStore().getUserInfo();

        //按钮布局
        headBtn = (RelativeLayout)findViewById(R.id.usercenter_head_btn);
        nickBtn = (RelativeLayout)findViewById(R.id.usercenter_nick_btn);
        sexBtn = (RelativeLayout)findViewById(R.id.usercenter_sex_btn);
        birthBtn = (RelativeLayout)findViewById(R.id.usercenter_borth_btn);
        localBtn = (RelativeLayout)findViewById(R.id.usercenter_local_btn);
        //按钮内容
        headImage = (CircleImageView)findViewById(R.id.usercenter_head_right_iv);
        nickText = (TextView)findViewById(R.id.usercenter_nick_right_et);
        nameText = (TextView)findViewById(R.id.usercenter_name_right_et);
        sexText = (TextView)findViewById(R.id.usercenter_sex_right_tv);
        birthdayText = (TextView)findViewById(R.id.usercenter_borth_right_tv);
        areaText = (TextView)findViewById(R.id.usercenter_local_right_tv);
        nickStatusText = (TextView) findViewById(R.id.tv_nick_tatus);
        TextView titleView = (TextView) findViewById(R.id.nva_title);
        titleView.setText(R.string.usercenter_title);

        // Starts the asynchronous parse; the rest of the page setup happens in its onPostExecute.
        loadProvinceData();
    }

    /**
     * 加载数据
     */
    private void loadProvinceData() {
        //异步解析省市数据
        new BackgroundTask(new BackgroundTask.Callback() {
            // Reads province.json from assets into one string, parses it with Gson into provinces,
            // then copies each province's city list into cityLists in the same order, so
            // cityLists.get(i) always belongs to provinces.get(i) as the two-level area picker
            // expects. On an IOException provinces stays null and cityLists stays empty, and the
            // area button later ignores taps.
            @Override
            public Object doInBackground() {//从asset中获取省市数据

                String provinceData = "";

                try {
                    InputStreamReader isr = new InputStreamReader(getAssets().open("province.json"), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, which is harmless for JSON because they can only
                    // be whitespace between tokens.
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }

                    // Closing the buffered reader also closes isr and the asset stream beneath it,
                    // so the second close has nothing left to do.
                    br.close();
                    isr.close();

                    provinceData = builder.toString();

                    Gson gson = new Gson();
                    provinces = gson.fromJson(provinceData, new TypeToken<List<Province>>(){}.getType());

                    for(int i = 0; i < provinces.size(); i++) {
                        cityLists.add(provinces.get(i).getCitylist());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The return value is unused; the parsed data reaches onPostExecute through the
                // provinces and cityLists fields instead.
                return null;
            }

            @Override
            public void onPostExecute(Object object) {
                // Binding listeners last means every button tap finds its picker already built and
                // the fields already filled.
                initPickers();
                refreshUserInfo();
                bindClickListeners();
            }
        });
    }

    /**
     * 初始化选择控件
     */
    private void initPickers() {
        // Builds the three pickers once. The birthday picker defaults to the current time and
        // limits choices from startDate up to now, so no future birthday can be picked.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);

        //时间选择器
        birthdayPicker = new TimePickerView.Builder(UserCenterActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is stored as a yyyy-MM-dd string both on screen and in userInfo;
                // it reaches the server only on submit.
                String dateStr = formatDate(date);
                birthdayText.setText(dateStr);
                userInfo.setBirthday(dateStr);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .setDate(selectedDate)//默认选中当前时间
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomLayoutListener() {
                    // The custom layout replaces the picker's own buttons, so finish and cancel
                    // are wired here: finish hands the selection back through returnData, while
                    // cancel only dismisses and leaves userInfo untouched.
                    @Override
                    public void customLayout(View v) {
                        final TextView finishView = (TextView)v.findViewById(R.id.tv_finish);
                        TextView cancelView = (TextView)v.findViewById(R.id.tv_cancel);
                        finishView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the tap to the CrashTrail click trail before acting, as
                                // each view click listener in this class does.
                                CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                                birthdayPicker.returnData(finishView);
                            }
                        });
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                                birthdayPicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(getResources().getColor(R.color.usercenter_pick_line_color))
                .build();

        //区域选择器
        areaPicker = new OptionsPickerView.Builder(UserCenterActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the province index and options2 the city index within it. The checks
                // drop indexes beyond the loaded data; the text is province name, a space, then
                // city name, e.g. indexes 2 and 0 give the third province followed by its first
                // city.
                String areaStr = "";
                if(provinces!=null && provinces.size()>options1 && provinces.get(options1)!=null && provinces.get(options1).getCitylist().size()>options2) {
                     areaStr = provinces.get(options1).getPickerViewText() + " " + provinces.get(options1).getCitylist().get(options2).getPickerViewText();
                    areaText.setText(areaStr);
                    userInfo.setArea(areaStr);
                }
            }
        }).setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
            @Override
            public void customLayout(View v) {
                final TextView finishView = (TextView)v.findViewById(R.id.tv_finish);
                TextView cancelView = (TextView)v.findViewById(R.id.tv_cancel);
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                        areaPicker.returnData(finishView);
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                        areaPicker.dismiss();
                    }
                });
            }
        }).build();

        // cityLists is initialised at declaration and never null, so the provinces check decides;
        // after a failed parse the picker is left without data.
        if(provinces != null && cityLists != null) {
            areaPicker.setPicker(provinces, cityLists);
        }

        //性别选择器
        sexPicker = new OptionsPickerView.Builder(UserCenterActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Sex is stored as the chosen index in string form, "0" for the first entry of
                // sexList and "1" for the second; refreshUserInfo parses it back into the same
                // list.
                sexText.setText(sexList.get(options1));
                userInfo.setSex("" + options1);
            }
        }).setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
            @Override
            public void customLayout(View v) {
                final TextView finishView = (TextView)v.findViewById(R.id.tv_finish);
                TextView cancelView = (TextView)v.findViewById(R.id.tv_cancel);
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                        sexPicker.returnData(finishView);
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
                        sexPicker.dismiss();
                    }
                });
            }
        }).build();

        if(sexList != null) {
            sexPicker.setPicker(sexList);
        }
    }

    /**
     * 点击监听
     */
    private void bindClickListeners() {
        // Back, the five profile rows and the submit button all route to this activity's onClick,
        // which dispatches on view id.
        findViewById(R.id.nva_back).setOnClickListener(this);
        headBtn.setOnClickListener(this);
        nickBtn.setOnClickListener(this);
        sexBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    /**
     * 格式化日期
     */
    private String formatDate(Date date) {
        // A new SimpleDateFormat is made per call with the default locale and time zone; the
        // pattern gives a four-digit year, two-digit month and two-digit day joined by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 刷新页面用户详情数据
     */
    private void refreshUserInfo() {
        // Guards against the background parse finishing after the activity was destroyed, when
        // filling views or loading images would serve no purpose.
        if (isDestroyed() || isDestroyed()) {
            return ;
        }

        // The avatar loads asynchronously: a null or recycled bitmap leaves the current image, a
        // failure shows the default head image, and without an avatar URL the layout's own image
        // stays.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            ImageLoader.loadBitmap(this, userInfo.getAvatarUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                         return;
                    }
                    UserCenterActivity.this.headImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure() {
                    UserCenterActivity.this.headImage.setImageResource(R.mipmap.userinfo_head_default);
                }

            });
        }

        // Every field below, not only the nickname, is filled only when a nickname is present;
        // with an empty nickname the page keeps its layout defaults.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {

            // Review status 1 or 2 shows getAuditName, status 0 or 3 shows the nickname itself;
            // any other status leaves the nickname text as it is.
            if (userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2) {
                if (!TextSpanUtils.isEmptyText(userInfo.getAuditName())) {
                    nickText.setText(userInfo.getAuditName() + "");
                }
            } else if (userInfo.getNickReviewStatus() == 0 || userInfo.getNickReviewStatus() == 3) {
                if (!TextSpanUtils.isEmptyText(userInfo.getNickname())) {
                    nickText.setText(userInfo.getNickname() + "");
                }
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
                String name = userInfo.getUsername();
                // Usernames over 25 characters are cut to their first 24 plus "..", e.g. a
                // 30-character name shows as 26 characters; one of exactly 25 is shown whole.
                if(name.length() > 25) {
                   name = name.substring(0, 24);
                   name = name + "..";
                }
                nameText.setText(name + "");
            }

            if(userInfo != null && !TextUtils.isEmpty(userInfo.getSex())) {
                // The stored sex must be a numeric index into sexList, 0 or 1; any other value
                // throws from parseInt or get.
                sexText.setText(sexList.get(Integer.parseInt(userInfo.getSex())) + "");
            }

            if(userInfo != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
                birthdayText.setText(userInfo.getBirthday());
            }

            if(userInfo != null && !TextUtils.isEmpty(userInfo.getArea())) {
                areaText.setText(userInfo.getArea());
            }

            // Status 1 and 2 always show the label in red. Status 3 shows it in green only the
            // first time, using the is_nick_name_status_show preference as a one-shot flag. Status
            // 0 or any other value hides it and re-arms the flag.
            if(userInfo != null && (userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2 || userInfo.getNickReviewStatus() == 3) ) {
                if (userInfo.getNickReviewStatus() == 3) {
                    if (!PreferenceUtils.getBoolean("is_nick_name_status_show", true)) {
                        nickStatusText.setVisibility(View.GONE);
                    } else {
                        // Cleared here so later refreshes that still see status 3 hide the label.
                        PreferenceUtils.putBoolean("is_nick_name_status_show", false);
                        nickStatusText.setVisibility(View.VISIBLE);
                    }
                } else {
                    PreferenceUtils.putBoolean("is_nick_name_status_show", true);
                    nickStatusText.setVisibility(View.VISIBLE);
                }

                nickStatusText.setTextColor(getResources().getColor(userInfo.getNickReviewStatus() == 3 ? R.color.color_00BA36 : R.color.color_FF3D3D));
                // Status 2 maps to the not-passed text, 1 to the in-review text, and 3 to the
                // passed text.
                nickStatusText.setText(userInfo.getNickReviewStatus() == 2 ? getString(R.string.fy_no_through) :
                        userInfo.getNickReviewStatus() == 1 ? getString(R.string.fy_in_review) : getString(R.string.fy_yes_through));

            } else {
                PreferenceUtils.putBoolean("is_nick_name_status_show", true);
                nickStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出修改头像对话框
     */
    protected void showHeadDialog() {
        //实例化一个AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //设置对话框标题
        builder.setTitle(FrameworkApp.application.getString(R.string.fy_set_up_a_head_image));

        //选项内容
        String[] items = new String[]{FrameworkApp.application.getString(R.string.fy_select_local_photos),
                FrameworkApp.application.getString(R.string.fy_photograph)};
        //启用已设置好的取消按钮
        builder.setNegativeButton(FrameworkApp.application.getString(R.string.cancel), null);
        // Item 0 opens the album and item 1 the camera; the cancel button has no listener and only
        // closes the dialog.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openAlbum();
                        break;
                    case 1:
                        openCamera();
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 打开系统图库
     */
    private void openAlbum() {
        // Without storage read permission it asks with request code 4, and
        // onRequestPermissionsResult opens the album once granted; with it, the picker result
        // comes back to onActivityResult as 160.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            try {
                PhotoHelper.choosePhoto(this, 160);
            } catch (Exception e) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
            }
        }
    }

    /**
     * 打开系统相机
     */
    private void openCamera() {
        //检查相机权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both camera and storage read permission are needed. If the camera was denied before,
            // a toast explains first, then both are requested with code 3, whose result handler
            // repeats the launch below.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_you_have_rejected_it_oncer), false);
            }
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // The photo goes to photoFile. From API 24 on, file URIs may not be handed to other
            // apps, so a FileProvider content URI is used instead, under the authority app id plus
            // ".fileprovider", which must match the provider declared in the manifest.
            if (isSdCardMounted()) {
                //判断版本号，小于7.0
                cameraUri = Uri.fromFile(photoFile);

                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this, CommonUtils.getAppId() + ".fileprovider", photoFile);
                }

                try {
                    // The camera returns to onActivityResult as 161; cameraUri is kept in a field
                    // because the crop step reads it then.
                    PhotoHelper.takePhoto(this, cameraUri, 161);
                } catch (Exception e) {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_camera_error), false);
                }
            } else {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_no_SD_card_for_the_device), false);
            }
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean isSdCardMounted() {
        // True only when external storage is mounted read-write; a read-only mount counts as not
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Handles returns from the nickname screen (6) and the avatar chain: album 160 or camera 161
     * start a crop that reports back as 162, which decodes cropUri and shows it. A cancelled
     * result instead re-checks storage read permission and asks with code 5.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == RESULT_OK){
            if(requestCode == 6) { //修改昵称
                // The new name is shown and stored in userInfo, but sent only with everything else
                // on submit.
                String name = intent.getStringExtra("new_name");
                nickText.setText("" + name);
                userInfo.setNickname("" + name);

            } else {
                Uri fromUri = null; //源文件uri
                Uri toUri = null; //裁剪后文件保存uri
                switch (requestCode) {
                    case 160: //相册
                        if (isSdCardMounted()) {
                            try {
                                // The crop output always goes to cropFile, whose path is
                                // headImagePath; submit later detects a new avatar by that file
                                // existing.
                                cropUri = Uri.fromFile(cropFile);
                                toUri = cropUri;
                                //将返回的uri转换为文件路径uri
                                Uri tmpUri = Uri.parse(PhotoHelper.getImagePath(UserCenterActivity.this, intent.getData()));
                                // The album returns a content URI that PhotoHelper turns into a
                                // file path; on API 24+ that path is wrapped again as a
                                // FileProvider URI so the crop app may read it.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    fromUri = FileProvider.getUriForFile(this, CommonUtils.getAppId() + ".fileprovider", new File(tmpUri.getPath()));
                                } else {
                                    fromUri = tmpUri;
                                }

                                //执行裁剪等意外的情况
                                PhotoHelper.cropImage(UserCenterActivity.this, fromUri, toUri, 1,
                                 1, 150, 150, 162);
                            } catch (Exception e) {
                                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
                            }

                        } else {
                            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_no_SD_card_for_the_device), false);
                        }
                        break;
                    case 161: //拍照
                        // The source is the cameraUri saved before the camera was launched, not
                        // data from the returned intent.
                        cropUri = Uri.fromFile(cropFile);
                        toUri = cropUri;
                        fromUri = cameraUri;
                        //执行裁剪等意外的情况
                        try {
                            PhotoHelper.cropImage(UserCenterActivity.this, fromUri, toUri, 1, 1,
                                    150, 150, 162);
                        } catch (Exception e) {
                            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
                        }
                        break;
                    // cropUri is set by the 160 or 161 branch before the crop is launched, and
                    // this branch decodes it.
                    case 162: //裁剪图片成功返回
                        try {
                            Bitmap mBitmap = PhotoHelper.decodeBitmap(cropUri, this);
                            // Setting the bitmap only changes the view; what gets uploaded is the
                            // file at headImagePath.
                            if (mBitmap != null) {
                                setHeadBitmap(mBitmap);
                            }
                        } catch (Exception e) {
                            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
                        }
                        break;
                    default:
                        break;
                }
            }

        } else if(resultCode == RESULT_CANCELED) {//选择取消返回
            int hasgranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasgranted != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        }
    }

    /**
     * 设置头像
     */
    private void setHeadBitmap(Bitmap bitmap) {
        headImage.setImageBitmap(bitmap);
    }

    /**
     * Dispatches by view id to back, avatar dialog, nickname screen, the three pickers and submit.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, UserCenterActivity.class);
        if (v.getId() == R.id.nva_back) {
            finish();
        }  else if(v.getId() == R.id.usercenter_head_btn) {
            showHeadDialog();
        }  else if(v.getId() == R.id.usercenter_nick_btn) {
            if(userInfo == null) {
                return;
            }
            // Status 1 blocks editing with a toast. Status 3 hides the status label as soon as
            // editing starts. The displayed nickname, trimmed, goes to ChangeNameActivity, whose
            // result comes back as request code 6.
            if (userInfo.getNickReviewStatus() == 1) {//审核中,不进行编辑
                ToastUtils.showTextToast(getString(R.string.fy_usercenter_nick_checking));
            } else {
                if (userInfo.getNickReviewStatus() == 3) {//已通过，进行修改时，隐藏当前状态
                    nickStatusText.setVisibility(View.GONE);
                }

                Intent intent = new Intent();
                intent.setClass(UserCenterActivity.this, ChangeNameActivity.class);
                intent.putExtra("old_name", !TextUtils.isEmpty(nickText.getText()) ? nickText.getText().toString().trim() : "");
                startActivityForResult(intent, 6);
            }

        }  else if(v.getId() == R.id.usercenter_sex_btn) {
            if(sexPicker == null) {
                return;
            }
            sexPicker.show();
        }  else if(v.getId() == R.id.usercenter_borth_btn) {
            if(birthdayPicker != null) {
                birthdayPicker.show();
            }
        } else if(v.getId() == R.id.usercenter_local_btn) {
            // The area picker opens only if province data parsed; after a failed read provinces is
            // null and the tap is ignored.
            if(provinces == null || cityLists == null) {
                return;
            }
            if(areaPicker != null) {
                areaPicker.show();
            }
        } else if(v.getId() == R.id.custom_submit_tv_btn) {//提交修改
            // headImagePath holds a timestamp fixed when this activity object was created, so the
            // file exists only if a crop during this visit wrote it; then the avatar is uploaded
            // with userInfo, otherwise an empty path is passed with the same userInfo.
            if(FileUtils.fileExists(headImagePath, "")) {//当前有新头像
                new UserInfoUploadRequest(this, headImagePath, userInfo, new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        // Only the object result closes the page; the string result does nothing,
                        // so the user stays on it.
                        finish();
                    }

                    @Override
                    public void onResult(String msg) {

                    }
                });
            } else {
                new UserInfoUploadRequest(this, "", userInfo, new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        finish();
                    }

                    @Override
                    public void onResult(String msg) {

                    }
                });
            }
        }
    }

    /**
     * Resumes flows that waited for permission: 3 launches the camera as openCamera does, 4 opens
     * the album, and 5 only shows a toast. Each checks just the first grant result, which for 3 is
     * the camera permission, the first one requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isSdCardMounted()) {
                        //判断版本号，小于7.0
                        cameraUri = Uri.fromFile(photoFile);
                        if ( Build.VERSION.SDK_INT >= 24)
                        {
                            cameraUri = FileProvider.getUriForFile(this, CommonUtils.getAppId() + ".fileprovider", photoFile);
                        }

                        try {
                            PhotoHelper.takePhoto(UserCenterActivity.this, cameraUri, 161);
                        } catch (Exception e) {
                            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
                        }
                    } else {
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_no_SD_card_for_the_device), false);
                    }
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_please_open_the_camera), false);
                }
                break;

            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoHelper.choosePhoto(UserCenterActivity.this, 160);
                    } catch (Exception e) {
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_access_system_album_error), false);
                    }
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_revise_the_head), false);
                } else {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;

            default:
                break;
        }
    }
}
