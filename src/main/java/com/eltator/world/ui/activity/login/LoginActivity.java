/*
 * Signs a user in with phone and password or with WeChat, then stores the token and user info and
 * opens the main screen. Clicks go through widgetClick. The password button checks both fields and
 * calls doPasswordLogin, while the WeChat icon writes keyPos "login" to preferences before
 * starting WxLoginHelper. The WeChat result comes back as a WXLoginEvent on EventBus.
 * onEventMainThread accepts it only while keyPos still reads "login", then exchanges the code in
 * loginWithWeChatCode. Unregistered WeChat users, and the forget-password and code-login links,
 * lead to RegisterActivity. Leaving the screen by back or key goes through exitPage.
 */
package com.eltator.world.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.common.WxLoginHelper;
import com.eltator.world.entity.tab.event.WXLoginEvent;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.entity.tab.user.UserNoRegisterJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends BaseTranBarActivity implements CustomAdapt {
  /* ******************************************************************************************** *
   *                                           View                                               *
   * ******************************************************************************************** */
  private AppCompatEditText phoneEditText;
  private AppCompatEditText passwordEditText;
  private DpTextView passwordLoginButton;
  private DpTextView codeLoginView;
  private AppCompatImageView togglePasswordView;
  private DpTextView agreementView;
  private DpTextView forgetPasswordView;
  private AppCompatImageView wxLoginView;

  /* ******************************************************************************************** *
   *                                     LocalData and Param                                      *
   * ******************************************************************************************** */
  private String phone;
  /**
   * Trimmed copies of the two inputs, taken only after both pass the blank checks; doPasswordLogin
   * reads these fields rather than the views.
   */
  private String password;
  /**
   * Created on the first WeChat tap and reused after that; onDestroy releases it only if it was
   * ever created.
   */
  private WxLoginHelper wxLoginHelper;
  //  折叠密码点击次数
  private int passwordToggleCount = 1;
  //  是否已经点击了用户协议
  private boolean agreementClicked;
  /**
   * Read from the launching intent as a string, with an empty default; any non-empty value makes
   * exitPage open MainActivity before finishing.
   */
  private String keyType = "";

  /* ******************************************************************************************** *
   *                                        Life Cycle                                            *
   * ******************************************************************************************** */

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initView() {
    phoneEditText = (AppCompatEditText) findViewById(R.id.et_phone_password_login);
    passwordEditText = (AppCompatEditText) findViewById(R.id.et_password_password_login);
    passwordLoginButton = (DpTextView) findViewById(R.id.tv_password_login);
    forgetPasswordView = (DpTextView) findViewById(R.id.tv_forget_password);
    togglePasswordView = (AppCompatImageView) findViewById(R.id.toggle_password);
    codeLoginView = (DpTextView) findViewById(R.id.tv_2_code_login);
    agreementView = (DpTextView) findViewById(R.id.tv_agreement);
    wxLoginView = (AppCompatImageView) findViewById(R.id.wx_login);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    initAgreementText();
    // context is the base class field that the agreement spans read in updateDrawState to resolve
    // their color.
    context = this;
    keyType = getIntentString("keyType", "");
  }

  /**
   * Together with getSizeInDp, this tells AndroidAutoSize to scale the screen against a design
   * width of 375dp.
   */
  @Override
  public boolean isBaseOnWidth() {
    return true;
  }

  @Override
  public float getSizeInDp() {
    return 375;
  }

  @Override
  protected void initListener() {
    forgetPasswordView.setOnClickListener(this);
    codeLoginView.setOnClickListener(this);
    passwordLoginButton.setOnClickListener(this);
    wxLoginView.setOnClickListener(this);
    togglePasswordView.setOnClickListener(this);

    // Registering here is what lets onEventMainThread receive WXLoginEvent; onDestroy undoes it.
    EventBus.getDefault().register(this);
  }

  @Override
  public void widgetClick(View v) {
    switch (v.getId()) {
      // Both the forget-password and code-login links open RegisterActivity with keyType 1, which
      // that screen treats as phone-and-code login.
      case R.id.tv_forget_password:
      case R.id.tv_2_code_login:
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("keyType", 1);
        startActivity(intent);
        break;
      case R.id.tv_password_login:
        // getText can return null, so it is tested before the blank check; a failing field shows a
        // toast and breaks out without any request.
        if (phoneEditText.getText() == null || StringUtils.isBlank(phoneEditText.getText().toString())) {
          ToastUtils.showToast("请输入手机号");
          break;
        }

        if (passwordEditText.getText() == null || StringUtils.isBlank(passwordEditText.getText().toString())) {
          ToastUtils.showToast("请输入密码");
          break;
        }

        // Trimming happens only after the blank check, so input made only of spaces never reaches
        // this point.
        phone = phoneEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        doPasswordLogin();
        break;
      //  微信登录
      case R.id.wx_login:
        // Marks this screen as the owner of the pending WeChat result. RegisterActivity writes
        // "register" to the same key, and each screen's event handler ignores results not tagged
        // for it.
        PrefsManager.getInstance().putString("keyPos", "login");
        if (null == wxLoginHelper) {
          wxLoginHelper = new WxLoginHelper(this);
        }
        wxLoginHelper.login();
        break;
      case R.id.toggle_password:
        // Odd counts reveal the password and even counts mask it. The count starts at 1, so the
        // first tap (1 % 2 == 1) shows the text and raises the count to 2, and the second tap
        // masks it again.
        if (passwordToggleCount % 2 == 1) {
          togglePasswordView.setImageResource(R.mipmap.icon_password_can_see);
          passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          togglePasswordView.setImageResource(R.mipmap.icon_password_not_see);
          passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ++passwordToggleCount;
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters only when registration actually happened.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (null != wxLoginHelper) {
      wxLoginHelper.release();
    }
  }

  /**
   * Builds one line from four pieces: lead-in text, the user-agreement link, the connector, then
   * the privacy link. Each start index is the builder length before its piece is appended, so each
   * span covers exactly that piece.
   */
  private void initAgreementText() {
    //  用户协议与隐私政策的可点击文本
    SpannableStringBuilder userAgreementSpan = new SpannableStringBuilder(getString(R.string.text_i_read_and_agree));
    int startIndexOfUserAgreement = userAgreementSpan.length();
    userAgreementSpan.append(getString(R.string.text_user_agreement_brackets));
    int endIndexOfUserAgreement = userAgreementSpan.length();

    userAgreementSpan.append("和");
    int startIndexOfUserPrimacy = userAgreementSpan.length();
    userAgreementSpan.append(getString(R.string.text_user_primacy));
    // Opens WebActivity with keyType 4 and records that the agreement link was tapped; the privacy
    // span below uses keyType 3.
    ClickableSpan userServiceClickSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View view) {
        agreementClicked = true;
        Intent userServiceIntent = new Intent(LoginActivity.this, WebActivity.class);
        userServiceIntent.putExtra("keyType", 4);
        startActivity(userServiceIntent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Replaces the default link look with black text and no underline.
        ds.setColor(ContextCompat.getColor(context, R.color.black));
        ds.setUnderlineText(false);
      }
    };
    userAgreementSpan.setSpan(userServiceClickSpan,
        startIndexOfUserAgreement,
        endIndexOfUserAgreement,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    ClickableSpan userPrimacyClickSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View view) {
        Intent userServiceIntent = new Intent(LoginActivity.this, WebActivity.class);
        userServiceIntent.putExtra("keyType", 3);
        startActivity(userServiceIntent);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.black));
        ds.setUnderlineText(false);
      }
    };
    // The privacy span runs to the current end of the builder, because the privacy text is the
    // last piece appended.
    userAgreementSpan.setSpan(userPrimacyClickSpan,
        startIndexOfUserPrimacy,
        userAgreementSpan.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // A zero color int is fully transparent, so a tapped link leaves no highlight.
    // LinkMovementMethod is what lets the spans receive clicks.
    agreementView.setHighlightColor(0x0);
    agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    agreementView.setText(userAgreementSpan);
  }

  /**
   * 密码登录
   */
  private void doPasswordLogin() {
    // dismissLoadingDialog is called only from onReset.
    showLoadingDialog("登陆中");
    // onFirstValue carries the parsed login response and onSecondValue a code-and-message pair;
    // each is cast and handed to the typed helpers below.
    UserApi.getInstance()
        .loginByPassword(phone, password, new TwoValueListener() {
          @Override
          public void onFirstValue(Object o) {
            onSuccess((UserLoginInfoJson) o);
          }

          @Override
          public void onSecondValue(Object o) {
            onFailure((Pair<Integer, String>) o);
          }

          @Override
          public void onReset() {
            dismissLoadingDialog();
          }

          public void onSuccess(UserLoginInfoJson json) {
            // A null response counts as failure. Otherwise the token and user info are saved
            // before MainActivity starts, so it opens with the new session and needRefresh set.
            // need_set_alias is then flagged and this screen finishes.
            if (null != json) {
              PrefsManager.getInstance().setUserToken(json.getData().getTokenInfo().getToken());
              PrefsManager.getInstance().setUserInfo(json.getData().getUserInfo());
              Intent intent = new Intent(LoginActivity.this, MainActivity.class);
              intent.putExtra("needRefresh", true);
              startActivity(intent);
              PrefsManager.getInstance().putBoolean("need_set_alias", true);
              finish();
            } else {
              ToastUtils.showToast("登录失败,请稍后再试");
            }
          }

          public void onFailure(Pair<Integer, String> msg) {
            // Shows the message, which is the second element of the pair; the first element is not
            // used here.
            ToastUtils.showToast(msg.second);
          }
        });
  }

  /* ******************************************************************************************** *
   *                              Event Bus Method onEventMainThread                              *
   * ******************************************************************************************** */

  /**
   * 微信登录成功，换openId
   *
   * @param event event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WXLoginEvent event) {
    // EventBus can deliver the same event to other registered screens, so this check lets only the
    // screen that started WeChat login act on it. A null event or code is reported as failed
    // authorization.
    if (TextUtils.equals("login", PrefsManager.getInstance().getString("keyPos"))) {
      if (null == event || null == event.getCode()) {
        ToastUtils.showToast(getString(R.string.text_auth_fail));
      } else {
        loginWithWeChatCode(event.getCode());
      }
    }
  }

  /**
   * 微信登录
   *
   * @param code code
   */
  private void loginWithWeChatCode(String code) {
    // This path shows no loading dialog, and onReset is left empty.
    UserApi.getInstance().getOpenIdByCode(code, new TwoValueListener() {
      @Override
      public void onFirstValue(Object o) {
        onSuccess((String) o);
      }

      @Override
      public void onSecondValue(Object o) {
        onFailure((Pair<Integer, String>) o);
      }

      @Override
      public void onReset() {

      }

      public void onSuccess(String resultStr) {
        // The same JSON is read twice. It is first read as a login response: a non-null token info
        // with a non-empty token signs the user in the same way as password login. Otherwise it is
        // read again as an unregistered-user response, whose profile fields go to
        // RegisterActivity.
        UserLoginInfoJson userLoginInfoJson = JSONObject.parseObject(resultStr, UserLoginInfoJson.class);
        if (null != userLoginInfoJson.getData().getTokenInfo()
            && !TextUtils.isEmpty(userLoginInfoJson.getData().getTokenInfo().getToken())) {
          PrefsManager.getInstance().setUserInfo(userLoginInfoJson.getData().getUserInfo());
          PrefsManager.getInstance().setUserToken(userLoginInfoJson.getData().getTokenInfo().getToken());
          PrefsManager.getInstance().putBoolean("need_set_alias", true);
          Intent intent = new Intent(LoginActivity.this, MainActivity.class);
          intent.putExtra("needRefresh", true);
          startActivity(intent);
          finish();
        } else {
          UserNoRegisterJson userNoRegisterJson = JSONObject.parseObject(resultStr, UserNoRegisterJson.class);
          // keyType 2 puts RegisterActivity in bind-phone mode, where the avatar, nickname, openId
          // and unionId passed here are sent together with the verified phone. This screen stays
          // open underneath.
          Intent wxRegisterIntent = new Intent(LoginActivity.this, RegisterActivity.class);
          wxRegisterIntent.putExtra("keyImageUrl", userNoRegisterJson.getData().getHeadUrl());
          wxRegisterIntent.putExtra("keyName", userNoRegisterJson.getData().getNickName());
          wxRegisterIntent.putExtra("openId", userNoRegisterJson.getData().getOpenId());
          wxRegisterIntent.putExtra("unionId", userNoRegisterJson.getData().getUnionId());
          wxRegisterIntent.putExtra("keyType", 2);
          startActivity(wxRegisterIntent);
        }
      }

      public void onFailure(Pair<Integer, String> msg) {
        ToastUtils.showToast(msg.second);
      }
    });
  }

  /* ******************************************************************************************** *
   *                                        Activity Override                                     *
   * ******************************************************************************************** */

  @Override
  public void onBackPressed() {
    exitPage();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled;

    // Key code 0 goes to exitPage and is consumed; any other key keeps the base handling.
    switch (keyCode) {
      case 0:
        exitPage();
        handled = true;
        break;
      default:
        handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }
  /* ******************************************************************************************** *
   *                                        Private Method                                        *
   * ******************************************************************************************** */

  private void exitPage() {
    // When the screen was opened with a keyType, leaving it returns to MainActivity instead of
    // just closing.
    if (!TextUtils.isEmpty(keyType)) {
      startActivity(new Intent(LoginActivity.this, MainActivity.class));
    }
    finish();
  }
}
