/*
 * Handles phone-and-verification-code login and, for WeChat users without an account, binding a
 * phone to create one. The keyType extra selects the mode. Mode 1 shows the WeChat entry and
 * submits through loginWithCode. Mode 2 hides it and submits through registerAccount, using the
 * WeChat profile extras received at launch. sendVerifyCode requests the code and, on success,
 * starts a countdown that keeps the get-code button disabled until it ends. WeChat login follows
 * LoginActivity, but it tags the shared keyPos preference "register" and clears it in onDestroy.
 * Each successful sign-in stores the token and user info, then opens MainActivity.
 */
package com.eltator.world.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.WXLoginEvent;
import com.eltator.world.entity.tab.user.UserLoginInfoJson;
import com.eltator.world.entity.tab.user.UserNoRegisterJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.PrefsManager;
import com.eltator.world.utils.ToastUtils;
import com.eltator.world.utils.timer.CountDownHelper;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseTranBarActivity implements CustomAdapt {

  private AppCompatEditText phoneEditText;
  private AppCompatEditText codeEditText;
  private DpTextView getCodeButton;
  private DpTextView loginOrRegisterButton;
  private DpTextView agreementView;
  private DpTextView thirdPartyLoginView;
  private AppCompatImageView wxLoginView;
  private String phone;
  private String code;
  private WxLoginHelper wxLoginHelper;
  /**
   * Built in initData, connected to the get-code button in initListener and cancelled in
   * onDestroy.
   */
  private CountDownHelper countDownTimer;
  /**
   * 1 means code login and 2 means binding a phone to a WeChat account. Any other value leaves the
   * views as laid out and makes the submit button do nothing.
   */
  private int loginType;
  private AppCompatCheckBox agreeCheckBox;
  /**
   * WeChat profile values read from the launching intent in initData; registerAccount passes them
   * to the server as they are.
   */
  private String imageUrl;
  private String nickName;
  private String openId;
  private String unionId;

  @Override
  public int getLayoutId() {
    return R.layout.activity_code_login;

  }

  @Override
  protected void initView() {
    phoneEditText = (AppCompatEditText) findViewById(R.id.et_phone_code_login);
    codeEditText = (AppCompatEditText) findViewById(R.id.et_verification_code);
    getCodeButton = (DpTextView) findViewById(R.id.tv_get_code);
    loginOrRegisterButton = (DpTextView) findViewById(R.id.tv_login_or_register);
    agreementView = (DpTextView) findViewById(R.id.tv_agreement_code_login);
    thirdPartyLoginView = (DpTextView) findViewById(R.id.tv_third_party_login);
    wxLoginView = (AppCompatImageView) findViewById(R.id.wx_login_code);
    agreeCheckBox = (AppCompatCheckBox) findViewById(R.id.check_box_login);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // context is the base class field that the agreement spans read in updateDrawState for their
    // color.
    context = this;
    // Constructed with 60 000 ms and 1 000 ms; the tick listener displays whole seconds left.
    countDownTimer = new CountDownHelper(60 * 1000, 1000);
    // Defaults to 1, so opening this screen without extras gives code login.
    loginType = getIntentInt("keyType", 1);
    imageUrl = getIntentString("keyImageUrl");
    nickName = getIntentString("keyName");
    openId = getIntentString("openId");
    unionId = getIntentString("unionId");
    // Login mode offers the WeChat entry and labels the button as login. Bind mode hides the
    // WeChat entry and labels the button as binding a phone.
    if (loginType == 1) {
      thirdPartyLoginView.setVisibility(View.VISIBLE);
      wxLoginView.setVisibility(View.VISIBLE);
      loginOrRegisterButton.setText(R.string.text_login);
    } else if (loginType == 2) {
      thirdPartyLoginView.setVisibility(View.GONE);
      wxLoginView.setVisibility(View.GONE);
      loginOrRegisterButton.setText(R.string.text_bind_phone);
    }
    initAgreementText();
  }

  /**
   * Together with getSizeInDp, this tells AndroidAutoSize to scale the screen against a 375dp
   * design width.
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
    getCodeButton.setOnClickListener(this);
    loginOrRegisterButton.setOnClickListener(this);
    wxLoginView.setOnClickListener(this);
    findViewById(R.id.tv_2_password_login).setOnClickListener(this);
    EventBus.getDefault().register(this);
    // Each tick disables and selects the button only if it is not already in that state. It then
    // shows the seconds left by integer division, so 59 500 ms reads as 59. onFinish re-enables
    // the button and restores the get-code text.
    countDownTimer.setListener(new CountDownHelper.TickListener() {
      @Override
      public void onTick(long millisUntilFinished) {
        if (getCodeButton.isEnabled()) {
          getCodeButton.setEnabled(false);
        }
        if (!getCodeButton.isSelected()) {
          getCodeButton.setSelected(true);
        }
        getCodeButton.setText(String.format(getString(R.string.text_format_resend_second), (millisUntilFinished / 1000)));
      }

      @Override
      public void onFinish() {
        getCodeButton.setEnabled(true);
        getCodeButton.setSelected(false);
        getCodeButton.setText(getString(R.string.text_get_code));
      }
    });
  }

  @Override
  public void widgetClick(View v) {
    switch (v.getId()) {
      case R.id.tv_2_password_login:
        // Opens password login with no extras, so its keyType stays empty and its back press only
        // closes it. This screen finishes so the two screens do not stack.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
        break;
      case R.id.tv_get_code:
        // getEditableText can return null, so it is tested before the blank check; a blank phone
        // stops here without any request.
        if (phoneEditText.getEditableText() == null || StringUtils.isBlank(phoneEditText.getEditableText()
            .toString())) {
          ToastUtils.showToast("请输入手机号");
          break;
        }
        // The trimmed phone is kept in the field that sendVerifyCode reads; the submit path later
        // overwrites it with the current input.
        phone = phoneEditText.getEditableText().toString().trim();
        sendVerifyCode();
        break;
      case R.id.tv_login_or_register:
        if (phoneEditText.getEditableText() == null || StringUtils.isBlank(phoneEditText.getEditableText()
            .toString())) {
          ToastUtils.showToast("请输入手机号");
          break;
        }
        if (codeEditText.getEditableText() == null || StringUtils.isBlank(codeEditText.getEditableText()
            .toString())) {
          ToastUtils.showToast("请输入验证码");
          break;
        }
        phone = phoneEditText.getEditableText().toString().trim();
        code = codeEditText.getEditableText().toString().trim();
        // The agreement box is checked only after both fields are filled and read, so an unchecked
        // box is reported only when the inputs are present.
        if (!agreeCheckBox.isChecked()) {
          ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私协议》");
          break;
        }
        // The mode decides the request: 1 logs in with the code, and 2 creates the account from
        // the WeChat profile plus the phone and code.
        if (loginType == 1) {
          loginWithCode();
        } else if (loginType == 2) {
          registerAccount();
        }
        break;
      case R.id.wx_login_code:

        // WeChat login also requires the agreement box, and the check comes before keyPos is
        // touched.
        if (!agreeCheckBox.isChecked()) {
          ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私协议》");
          break;
        }
        // Tags the pending WeChat result for this screen; LoginActivity uses "login" on the same
        // key.
        PrefsManager.getInstance().putString("keyPos", "register");
        if (null == wxLoginHelper) {
          wxLoginHelper = new WxLoginHelper(this);
        }
        wxLoginHelper.login();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // With keyPos cleared, a WeChat result that arrives later matches neither "login" nor
    // "register", so no screen acts on it until a WeChat button sets the key again.
    PrefsManager.getInstance().putString("keyPos", "");

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (null != wxLoginHelper) {
      wxLoginHelper.release();
    }
    // Stops the countdown so onTick and onFinish no longer update this screen's views.
    countDownTimer.cancel();
  }

  /**
   * Each start index is the builder length before its text is appended, so each span covers
   * exactly one link; the privacy span runs to the end because its text is appended last.
   */
  private void initAgreementText() {
    //  用户协议与隐私政策的可点击文本
    SpannableStringBuilder userAgreementSpan = new SpannableStringBuilder();
    userAgreementSpan.append(getString(R.string.text_i_read_and_agree));
    int startIndexOfUserAgreement = userAgreementSpan.length();
    userAgreementSpan.append(getString(R.string.text_user_agreement_brackets));
    int endIndexOfUserAgreement = userAgreementSpan.length();

    userAgreementSpan.append("和");
    int startIndexOfUserPrimacy = userAgreementSpan.length();
    userAgreementSpan.append(getString(R.string.text_user_primacy));
    ClickableSpan userServiceClickSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View view) {
        Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
        // The agreement link opens WebActivity with keyType 4 and the privacy link opens it with
        // 3.
        intent.putExtra("keyType", 4);
        startActivity(intent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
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
        {
          Intent userServiceIntent = new Intent(RegisterActivity.this, WebActivity.class);
          userServiceIntent.putExtra("keyType", 3);
          startActivity(userServiceIntent);
        }
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.black));
        ds.setUnderlineText(false);
      }
    };
    userAgreementSpan.setSpan(userPrimacyClickSpan,
        startIndexOfUserPrimacy,
        userAgreementSpan.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // A zero color int is fully transparent, so a tapped link leaves no highlight;
    // LinkMovementMethod lets the spans receive clicks.
    agreementView.setHighlightColor(0x0);
    agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    agreementView.setText(userAgreementSpan);
  }

  private void sendVerifyCode() {
    // The dialog is dismissed in the listener's onReset. Only a success starts the countdown, so a
    // failed send leaves the button usable at once.
    showLoadingDialog("验证码发送中");
    UserApi.getInstance()
        .validatePhone(phone, loginType == 1 ? "2" : "1", new TwoValueListener() {
          @Override
          public void onFirstValue(Object o) {
            onSuccess((BaseJson) o);
          }

          @Override
          public void onSecondValue(Object o) {
            onFailure((Pair<Integer, String>) o);
          }

          @Override
          public void onReset() {
            dismissLoadingDialog();
          }

          public void onSuccess(BaseJson baseJson) {
            ToastUtils.showToast("验证码已发送，请注意查收");
            countDownTimer.start();
          }

          public void onFailure(Pair<Integer, String> msg) {
            ToastUtils.showToast(msg.second);
          }
        });
  }

  /* ******************************************************************************************** *
   *                                 EventBus Method onEventMainThread                            *
   * ******************************************************************************************** */

  /**
   * 微信登录成功，换openId
   *
   * @param event event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(WXLoginEvent event) {
    // Acts only when the WeChat request started from this screen; a null event or code is reported
    // as failed authorization.
    if (TextUtils.equals("register", PrefsManager.getInstance().getString("keyPos"))) {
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
        // Reads the reply first as a login result. A non-null token info with a non-empty token
        // signs the user in; otherwise the same string is read again as an unregistered-user
        // reply.
        UserLoginInfoJson userLoginInfoJson = JSONObject.parseObject(resultStr, UserLoginInfoJson.class);
        if (null != userLoginInfoJson.getData()
            .getTokenInfo()
            && !TextUtils.isEmpty(userLoginInfoJson.getData().getTokenInfo().getToken())) {
          PrefsManager.getInstance().setUserInfo(userLoginInfoJson.getData().getUserInfo());
          PrefsManager.getInstance().setUserToken(userLoginInfoJson.getData().getTokenInfo().getToken());
          Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
          intent.putExtra("needRefresh", true);
          startActivity(intent);
          PrefsManager.getInstance().putBoolean("need_set_alias", true);
          finish();
        } else {
          UserNoRegisterJson userNoRegisterJson = JSONObject.parseObject(resultStr, UserNoRegisterJson.class);
          // Starts a new instance of this screen in bind mode, carrying the WeChat profile extras;
          // the current instance is not finished.
          Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
          intent.putExtra("keyType", 2);
          intent.putExtra("keyImageUrl", userNoRegisterJson.getData().getHeadUrl());
          intent.putExtra("keyName", userNoRegisterJson.getData().getNickName());
          intent.putExtra("openId", userNoRegisterJson.getData().getOpenId());
          intent.putExtra("unionId", userNoRegisterJson.getData().getUnionId());
          startActivity(intent);
        }
      }

      public void onFailure(Pair<Integer, String> msg) {
        ToastUtils.showToast(msg.second);
      }
    });
  }

  /* ******************************************************************************************** *
   *                                    Private Method                                            *
   * ******************************************************************************************** */

  private void loginWithCode() {
    // The loading dialog is dismissed in the listener's onReset.
    showLoadingDialog("登陆中");
    UserApi.getInstance()
        .loginByTelCode(phone, code, new TwoValueListener() {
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
            // A null response is shown as a login failure. Otherwise the token is saved before the
            // user info, and MainActivity starts with needRefresh. need_set_alias is then flagged
            // and this screen closes.
            if (null != json) {
              PrefsManager.getInstance().setUserToken(json.getData().getTokenInfo().getToken());
              PrefsManager.getInstance().setUserInfo(json.getData().getUserInfo());
              Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
              intent.putExtra("needRefresh", true);
              startActivity(intent);
              PrefsManager.getInstance().putBoolean("need_set_alias", true);
              finish();
            } else {
              ToastUtils.showToast("登录失败,请稍后再试");
            }
          }

          public void onFailure(Pair<Integer, String> msg) {
            // Shows the message, which is the second element of the failure pair.
            ToastUtils.showToast(msg.second);
          }
        });
  }

  /**
   * 用户注册
   */
  private void registerAccount() {
    // The loading dialog is dismissed in the listener's onReset, whichever way the request ends.
    showLoadingDialog("注册中");
    // phone and code are the values read on the latest submit; the four WeChat values are those
    // read from the launching intent in initData.
    UserApi.getInstance()
        .registerWechatUser(phone,
            code,
            imageUrl,
            nickName,
            openId,
            unionId,
            new TwoValueListener() {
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
                // Success is reported only for a non-null response. The session is then stored as
                // in the login paths, and MainActivity opens with needRefresh.
                if (null != json) {
                  ToastUtils.showToast("注册成功");
                  PrefsManager.getInstance().setUserToken(json.getData().getTokenInfo().getToken());
                  PrefsManager.getInstance().setUserInfo(json.getData().getUserInfo());
                  Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                  intent.putExtra("needRefresh", true);
                  startActivity(intent);
                  PrefsManager.getInstance().putBoolean("need_set_alias", true);
                  finish();
                } else {
                  ToastUtils.showToast("注册失败,请稍后再试");
                }
              }

              public void onFailure(Pair<Integer, String> msg) {
                // Shows the server message carried in the failure pair.
                ToastUtils.showToast(msg.second);
              }
            });
  }
}
