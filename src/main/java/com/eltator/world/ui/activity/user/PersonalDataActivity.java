/*
 * Shows and edits the signed-in user's profile: avatar, nickname, city, real-name status, WeChat
 * binding, notification state and account removal. initData starts three independent requests:
 * personal data, the upload token and user info. Taps are routed through widgetClick, and results
 * from child screens come back through onActivityResult. A new avatar goes picker →
 * onActivityResult(3) → uploadAvatar (compression) → uploadToQiniu (background upload) →
 * updateUserInfo. WeChat binding goes bindWeChat → a WXLoginEvent on EventBus → requestWeChatToken
 * → bindWeChatAccount. Fields such as qiniuToken, filePath, avatarUrl and wxBindState carry state
 * between these asynchronous steps.
 */
package com.eltator.world.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.AppPaths;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.eltator.world.R;
import com.eltator.world.network.HttpClientManager;
import com.eltator.world.api.UploadApi;
import com.eltator.world.api.UserApi;
import com.eltator.world.common.LogoutHelper;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.QiNiuTokenJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.WXLoginEvent;
import com.eltator.world.entity.tab.user.PersonalDataJson;
import com.eltator.world.entity.tab.user.UserDataJson;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.entity.tab.user.WxInfoBean;
import com.eltator.world.ui.activity.address.DelverAddressActivity;
import com.eltator.world.ui.view.dialog.PickerAddressDialog;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles its own navigation bar, the confirm dialog's sure/cancel callbacks and the city picker's
 * choice, so those widgets call straight back into this activity.
 */
public class PersonalDataActivity extends BaseTranBarActivity implements ToolbarListener, OnSureCancelListener,
        PickerAddressDialog.OnPickerAddressChooseListener {
   private CircleImageView avatarView;
   private NavigationBarLayout navBar;
   private SwitchButton notificationSwitch;
   private FrameLayout notificationFrame;
   private TextTextArrowLayout nickNameItem;
   private TextTextArrowLayout cityItem;
   private TextTextArrowLayout accountSecurityItem;
   private TextTextArrowLayout realNameItem;
   private TextTextArrowLayout deliverAddressItem;
   private TextTextArrowLayout bindWxItem;
   private TextTextArrowLayout destroyAccountItem;
   private LinearLayout avatarLayout;
   /**
    * Created on the first avatar tap and reused for later picks.
    */
   private ImagePicker.PickOptions pickerOptions;

   @Override
   public int getLayoutId() {
      return R.layout.activity_personal_data;
   }

   @Override
   protected void initView() {
      navBar = findViewById(R.id.nav_bar_personal_data);
      avatarView = findViewById(R.id.avatar_personal_data);
      avatarLayout = findViewById(R.id.avatar_linear);
      nickNameItem = findViewById(R.id.tta_nickName);
      cityItem = findViewById(R.id.tta_city);
      accountSecurityItem = findViewById(R.id.tta_account_security);
      realNameItem = findViewById(R.id.tta_real_name_info);
      deliverAddressItem = findViewById(R.id.tta_delver_address);
      bindWxItem = findViewById(R.id.tta_bind_wx);
      destroyAccountItem = findViewById(R.id.tta_destroy_account);
      notificationSwitch = findViewById(R.id.switch_button);
      notificationFrame = findViewById(R.id.notification_frame);
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      // Also refreshed in onResume, because the user can change the system setting and then
      // return.
      notificationSwitch.setChecked(isNotificationEnabled(this));
      loadPersonalData();
      // The token and prefix must have arrived before uploadToQiniu runs, because the upload reads
      // them from fields without waiting.
      loadQiniuToken();
      loadUserInfo();
   }

   /**
    * Fetches the user record by the id in the cached login info, and derives the WeChat binding
    * state from whether a union id is present.
    */
   private void loadUserInfo() {
      UserApi.getInstance().getUserInformation(PrefsManager.getInstance().getUserInfo().getId(), new
              TwoValueListener() {
         @Override
         public void onFirstValue(Object firstValue) {
            onUserData((UserDataJson) firstValue);
         }

         @Override
         public void onSecondValue(Object secondValue) {
            onError((Pair) secondValue);
         }

         @Override
         public void onReset() {
         }

         private void onUserData(UserDataJson dataJson) {
            // 0 means not bound and 1 means bound. widgetClick starts the binding flow only while
            // this is 0, so a bound account ignores taps on that row.
            wxBindState = TextUtils.isEmpty(dataJson.getData().getWxUnionId()) ? 0 : 1;
            if (TextUtils.isEmpty(dataJson.getData().getWxUnionId())) {
               bindWxItem.setArrowText(R.string.text_2_bind_wx_account);
            } else {
               bindWxItem.setArrowText(R.string.text_has_bind_wx);
            }
         }

         private void onError(Pair<Integer, String> pair) {
            ToastUtils.showToast(pair.second);
         }
      });
   }

   @Override
   protected void initListener() {
      avatarLayout.setOnClickListener(this);
      navBar.setOnNavigationBarClickListener(this);
      // Registered here and unregistered in onDestroy; onEventMainThread only receives the WeChat
      // auth result while this registration is active.
      EventBus.getDefault().register(this);
      nickNameItem.setOnClickListener(this);
      cityItem.setOnClickListener(this);
      accountSecurityItem.setOnClickListener(this);
      realNameItem.setOnClickListener(this);
      deliverAddressItem.setOnClickListener(this);
      bindWxItem.setOnClickListener(this);
      destroyAccountItem.setOnClickListener(this);
      notificationFrame.setOnClickListener(this);
   }

   @Override
   public void widgetClick(View v) {
      Intent intent;
      switch (v.getId()) {
         case R.id.avatar_linear:
            chooseAvatar();
            break;
         case R.id.tta_nickName:
            intent = new Intent(this, EditNameActivity.class);
            startActivityForResult(intent, 2);
            break;
         case R.id.tta_city:
            // The dialog answers through onAddressChosen, because this activity implements its
            // listener.
            PickerAddressDialog dialog = PickerAddressDialog.newInstance(2, false);
            dialog.show(getSupportFragmentManager(), "picker_address_dialog");
            break;
         case R.id.tta_real_name_info:
            // An unverified user gets the form for a result. A verified user gets the stored name
            // and id number passed in as extras, and no result is awaited.
            if (!realNameVerified) {
               intent = new Intent(this, RealNameActivity.class);
               startActivityForResult(intent, 1);
            } else {
               intent = new Intent(this, RealNameActivity.class);
               intent.putExtra("keyName", realName);
               intent.putExtra("keyId", idCard);
               startActivity(intent);
            }

            break;
         case R.id.tta_delver_address:
            intent = new Intent(this, DelverAddressActivity.class);
            startActivity(intent);
            break;
         case R.id.tta_bind_wx:
            // Taps on an already bound account fall through without action.
            if (wxBindState == 0) {
               bindWeChat();
            }
            break;
         case R.id.tta_destroy_account:
            showDestroyAccountDialog();
            break;
         case R.id.notification_frame:
            openNotificationSettings();
            break;
      }
   }

   /**
    * Builds a settings intent that depends on the OS level, then starts it in a new task.
    */
   private void openNotificationSettings() {
      Intent intent = new Intent();
      // API 26 and later take the package under the provider's app-package extra key.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
         intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
         intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
         intent.putExtra("app_package", getPackageName());
         intent.putExtra("app_uid", getApplicationInfo().uid);
      } else {
         // Below API 21 there is no per-app notification screen, so this opens the app's details
         // page instead.
         intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
         intent.addCategory("android.intent.category.DEFAULT");
         intent.setData(Uri.parse("package:" + getPackageName()));
      }

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
   }

   private void showDestroyAccountDialog() {
      // Shown under the tag "exit_login". The answer arrives in onSure or onCancel.
      Material2Dialog.newInstance(new DialogConfig()
              .setContent("确认注销账号?")
              .setContentSize(18)
              .setShowTitle(false)
              .setCancelText("取消")
              .setSureText("确认")
              .setSureBtnColor("#E97B18")
      ).show(getSupportFragmentManager(), "exit_login");
   }

   @Override
   public void onBackClick(View view) {
      finish();
   }

   @Override
   public void onEditClick(View view) {

   }

   @Override
   public void onSure(int type, String params) {
      //注销登录
      LogoutHelper.logout(true, 1);
   }

   @Override
   public void onCancel(int type) {

   }

   /**
    * Filled by loadPersonalData. realName and idCard are set only when the server reports
    * verification.
    */
   private boolean realNameVerified = false;
   private String realName;
   private String idCard;

   @Override
   protected void onResume() {
      super.onResume();
      if (notificationSwitch != null) {
         notificationSwitch.setChecked(isNotificationEnabled(this));
      }
   }

   /**
    * Returns false if the compat query throws, so the switch then shows notifications as off.
    */
   private boolean isNotificationEnabled(Context context) {
      boolean isOpened = false;
      try {
         isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return isOpened;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      /*认证*/
      if (requestCode == 1 && resultCode == RESULT_OK) {
         realNameItem.setArrowText("已实名");
         /*修改名字 昵称*/
      } else if (requestCode == 2 && resultCode == RESULT_OK) {
         // The nickname screen returns the new name under "keyName". With no data the label keeps
         // its old text.
         if (data != null) {
            String nickName = data.getStringExtra("keyName");
            nickNameItem.setArrowText(nickName);
         }
         /*选择的头像*/
      } else if (requestCode == 3 && resultCode == RESULT_OK) {
         // The picker returns the chosen image path under "file_path". uploadAvatar then
         // compresses and uploads from this field.
         filePath = data.getStringExtra("file_path");
         uploadAvatar();
      }
   }

   /**
    * Fills the visible profile rows from the server. The avatar comes from the cached login info
    * instead of this response.
    */
   private void loadPersonalData() {
      UserApi.getInstance().getPersonalData(new TwoValueListener() {
         @Override
         public void onFirstValue(Object firstValue) {
            onPersonalData((PersonalDataJson) firstValue);
         }

         @Override
         public void onSecondValue(Object secondValue) {
            onError((Pair<Integer, String>) secondValue);
         }

         @Override
         public void onReset() {

         }

         private void onPersonalData(PersonalDataJson personalDataJson) {
            ImageLoader.loadAvatar(PersonalDataActivity.this, avatarView,
                    PrefsManager.getInstance().getUserInfo().getHeadUrl());
            // A null nickname shows as a dash, and a null city shows as empty text.
            nickNameItem.setArrowText(StringUtils.nullToDash(personalDataJson.getData().getNickName()));
            cityItem.setArrowText(StringUtils.nullToEmpty(personalDataJson.getData().getCityName()));
            // The server sends verification as a string, so only the exact text "true" counts as
            // verified.
            realNameVerified = TextUtils.equals("true", personalDataJson.getData().getRealCheck());
            if (realNameVerified) {
               realNameItem.setArrowText("已实名");
               realName = personalDataJson.getData().getRealName();
               idCard = personalDataJson.getData().getIdCard();
            } else {
               realNameItem.setArrowText("尚未实名认证");
            }
         }

         private void onError(Pair<Integer, String> pair) {
            ToastUtils.showToast(pair.second);
         }
      });
   }

   @Override
   public void onAddressChosen(KeyValue province, KeyValue city, KeyValue district) {
      cityItem.setArrowText(city.getValue());
      updateUserInfo(province.getKey(), city.getKey(), "");
   }

   /**
    * Sends a profile update in which an empty argument leaves that part out of the request.
    * Callers pass either province and city ids or only a head URL.
    */
   public void updateUserInfo(String provinceId, String cityId, String headUrl) {
      UserApi.getInstance().updateUserInfo(provinceId, cityId, "", headUrl, new TwoValueListener() {
         @Override
         public void onFirstValue(Object firstValue) {
            onUpdated((BaseJson) firstValue);
         }

         @Override
         public void onSecondValue(Object secondValue) {
            onError((Pair) secondValue);
         }

         @Override
         public void onReset() {
            // Closes the loading dialog opened by uploadAvatar, on both success and failure.
            dismissLoadingDialog();
         }

         private void onUpdated(BaseJson baseJson) {
            ToastUtils.showToast("修改成功");
            // avatarUrl is set only by a successful upload and is never cleared. Once set, later
            // successful updates also reload the image, save it into the cached user info and post
            // the event.
            if (!TextUtils.isEmpty(avatarUrl)) {
               ImageLoader.loadImage(PersonalDataActivity.this, avatarView, avatarUrl);
               UserLoginInfoJson.DataBean.UserInfoBean infoBean = PrefsManager.getInstance().getUserInfo();
               infoBean.setHeadUrl(avatarUrl);
               PrefsManager.getInstance().setUserInfo(infoBean);
               // Lets other screens that read the cached head URL know it changed.
               EventBus.getDefault().post(new CommonEvent(5));
            }
         }

         private void onError(Pair<Integer, String> pair) {
            ToastUtils.showToast(pair.second);
            // A non-empty cityId means the request came from onAddressChosen. The label it set
            // before the request is blanked because the change did not go through.
            if (!TextUtils.isEmpty(cityId)) {
               cityItem.setArrowText("");
            }
         }
      });
   }

   /**
    * Created lazily by uploadToQiniu and kept for later uploads.
    */
   private UploadManager uploadManager;
   /**
    * Both are set by loadQiniuToken. The prefix is joined with the returned key to form avatarUrl.
    */
   private String qiniuToken;
   private String qiniuPrefix;

   @Override
   protected void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   /**
    * Binding state as an int: 0 not bound, 1 bound. Set from user info and again after a
    * successful bind.
    */
   private int wxBindState = 0;
   /**
    * Filled from the token response in requestWeChatToken and sent by bindWeChatAccount. The bind
    * is only attempted when both are non-empty.
    */
   private String openId;
   private String unionId;

   /**
    * Starts WeChat authorization when the app is installed. The auth code comes back later as a
    * WXLoginEvent.
    */
   private void bindWeChat() {
      IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

      if (!iwxapi.isWXAppInstalled()) {
         ToastUtils.showToast("请先安装微信");
      } else {
         // The app id must be registered with the API object before sendReq is called.
         iwxapi.registerApp("YOUR_WX_APP_ID");
         SendAuth.Req req = new SendAuth.Req();
         // This scope asks for user info, and the union id needed for binding comes with the token
         // for it. The state string is returned with the response.
         req.scope = "snsapi_userinfo";
         req.state = "pugua_wx_login";
         iwxapi.sendReq(req);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(WXLoginEvent event) {
      if (event != null && event.getCode() != null) {
         requestWeChatToken(event.getCode());
      } else {
         ToastUtils.showToast(getString(R.string.text_auth_fail));
      }
   }

   private String wxTokenResponse;

   /**
    * Exchanges the auth code for a token through WeChat's OAuth access-token endpoint, with
    * grant_type=authorization_code, over a fresh OkHttp client. The URL passes through
    * HttpClientManager.route first.
    */
   private void requestWeChatToken(String code) {
      StringBuilder sb = new StringBuilder();
      sb.append("https://api.weixin.qq.com/sns/oauth2/access_token")
              .append("?appid=")
              .append("YOUR_WX_APP_ID")
              .append("&secret=")
              .append("YOUR_WX_APP_SECRET")
              .append("&code=")
              .append(code)
              .append("&grant_type=authorization_code");

      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
              .url(HttpClientManager.route(sb.toString()))
              .build();
      // OkHttp runs these callbacks off the main thread, so every toast is posted with
      // runOnUiThread.
      client.newCall(request).enqueue(new okhttp3.Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            runOnUiThread(() -> ToastUtils.showToast("请求出错"));
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is stored before it is checked.
            wxTokenResponse = response.body().string();
            if (TextUtils.isEmpty(wxTokenResponse)) {
               runOnUiThread(() -> ToastUtils.showToast("请求出错!"));
            } else {
               try {
                  WxInfoBean wxInfoBean = JSONObject.parseObject(wxTokenResponse, WxInfoBean.class);
                  openId = wxInfoBean.getOpenid();
                  unionId = wxInfoBean.getUnionid();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(openId)) {
                  bindWeChatAccount();
               } else {
                  runOnUiThread(() -> ToastUtils.showToast(getString(R.string.text_auth_fail)));
               }
            }
         }
      });
   }

   /**
    * Sends the openid and union id to the server. On success it marks the account as bound, so
    * later taps on the row do nothing.
    */
   private void bindWeChatAccount() {
      UserApi.getInstance().bindUnionId(openId, unionId, new TwoValueListener() {
         @Override
         public void onFirstValue(Object firstValue) {
            onBound((BaseJson) firstValue);
         }

         @Override
         public void onSecondValue(Object secondValue) {
            onError((Pair) secondValue);
         }

         @Override
         public void onReset() {

         }

         private void onBound(BaseJson baseJson) {
            wxBindState = 1;
            bindWxItem.setArrowText(R.string.text_has_bind_wx);
         }

         private void onError(Pair<Integer, String> pair) {
            ToastUtils.showToast(pair.second);
         }
      });
   }

   /**
    * Opens the picker with request code 3 and 360×360 crop dimensions. cropMode is on and
    * enableCrop is off.
    */
   private void chooseAvatar() {
      if (pickerOptions == null) {
         pickerOptions = new ImagePicker.PickOptions();
         pickerOptions.cropMode = true;
         pickerOptions.enableCrop = false;
         pickerOptions.cropWidth = 360;
         pickerOptions.cropHeight = 360;
      }
      ImagePicker.pickImage(this, 3, pickerOptions);
   }

   /**
    * Holds the full URL of the last uploaded avatar, built as prefix + "/" + key.
    */
   private String avatarUrl;

   private void loadQiniuToken() {
      UploadApi.getInstance().getQiniuToken(new TwoValueListener() {
         @Override
         public void onFirstValue(Object firstValue) {
            onQiniuToken((QiNiuTokenJson) firstValue);
         }

         @Override
         public void onSecondValue(Object secondValue) {
            onError((Pair<Integer, String>) secondValue);
         }

         @Override
         public void onReset() {

         }

         private void onQiniuToken(QiNiuTokenJson qiNiuTokenJson) {
            qiniuToken = qiNiuTokenJson.getData().getTempToken();
            qiniuPrefix = qiNiuTokenJson.getData().getPrefix();
         }

         private void onError(Pair<Integer, String> pair) {
            ToastUtils.showToast(pair.second);
         }
      });
   }

   private String filePath;
   private final int maxSelectCount = 3;

   /**
    * Wraps the single picked path in a list for Luban and shows the loading dialog. The dialog is
    * closed on a compression error or by updateUserInfo's onReset after upload.
    */
   private void uploadAvatar() {
      List<String> paths = new ArrayList<>();
      paths.add(filePath);
      if (!ListUtils.isEmpty(paths)) {
         showLoadingDialog("文件上传中");
         Luban.with(this)
                 .load(paths)
                 .ignoreBy(100)
                 .setTargetDir(getCachePath())
                 .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                       // Replaces the picked path with the compressed file's path, which is the
                       // file uploadToQiniu sends.
                       filePath = file.getAbsolutePath();
                       uploadToQiniu();
                    }

                    @Override
                    public void onError(Throwable e) {
                       ToastUtils.showToast(e.getMessage());
                       dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                    }
                 })
                 .launch();
      }
   }

   /**
    * Makes sure the app cache directory exists as Luban's output folder. mkdirs returns false both
    * when the folder already exists and when it cannot be made, and either way the path is
    * returned.
    */
   private String getCachePath() {
      String cachePath = AppPaths.cacheDir;
      File file = new File(cachePath);
      if (file.mkdirs()) {

      }
      return cachePath;
   }

   /**
    * Uploads filePath on a new thread with the stored token. On success it turns the returned key
    * into avatarUrl and saves it through updateUserInfo.
    */
   private void uploadToQiniu() {
      if (uploadManager == null) {
         Configuration configuration = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
         uploadManager = new UploadManager(configuration);
      }
      new Thread(new Runnable() {
         @Override
         public void run() {
            // No key is passed, so the stored name is read from the service's response. The last
            // null means no extra upload options are set.
            uploadManager.put(filePath, null, qiniuToken, new UpCompletionHandler() {
               @Override
               public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                  if (info.isOK()) {
                     SpannableStringBuilder sbAvatarUrl = new SpannableStringBuilder();
                     JSONObject jsonObject = JSON.parseObject(response.toString());
                     String remoteKey = jsonObject.getString("key");
                     // For example, prefix "p" and key "abc" give "p/abc".
                     sbAvatarUrl.append(qiniuPrefix).append("/").append(remoteKey);
                     avatarUrl = sbAvatarUrl.toString();
                     updateUserInfo("", "", avatarUrl);
                  } else {
                     // The upload failed, so the loading dialog is closed here; updateUserInfo is
                     // never called to close it.
                     dismissLoadingDialog();
                     ToastUtils.showToast("上传图片出错");
                  }
               }
            }, null);
         }
      }).start();
   }
}
