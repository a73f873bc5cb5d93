/*
 * Shows a full-width advertisement image passed in the "data" extra, then sends the user to
 * MainActivity. The handler and countdown timer are created in the instance initializer, before
 * any lifecycle method runs, so the Glide callbacks in initData can post to them. A failed load
 * posts msgGoMain, and a successful one sizes the image and posts msgStartCountdown. The countdown
 * enables the skip button and ends by opening MainActivity; tapping skip does the same early.
 * onDestroy drops queued messages and cancels the timer so nothing queued or ticking fires after
 * the screen is gone.
 */
package com.eltator.world.ui.activity.welcome;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.entity.tab.DataInfoListBean;
import com.eltator.world.ui.view.DpTextView;

public class AdvertisementActivity extends BaseTranBarActivity {
    private AppCompatImageView advertisementImage;

    private DpTextView skipView;

    /**
     * Bound to the main looper, so message handling runs on the UI thread whichever thread posts
     * to it.
     */
    private Handler handler;
    private CountDownTimer countDownTimer;
    private final int msgGoMain = 1;
    private final int msgStartCountdown = 2;

    private DataInfoListBean advertisementData;
    /**
     * When set, onResume hides the skip button and forwards straight to MainActivity instead of
     * showing the ad.
     */
    private boolean jumpOnResume = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void initView() {
        skipView = findViewById(R.id.tv_skip_advertisement);
        // Skip stays disabled until the countdown drops below four seconds; onTick enables it.
        skipView.setEnabled(false);
        advertisementImage = findViewById(R.id.img_advertisement);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        advertisementData = (DataInfoListBean) getIntent().getSerializableExtra("data");
        // Without ad data there is nothing to show, so the screen forwards to MainActivity at
        // once.
        if (advertisementData == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            String adUrl = advertisementData.getImg();
            Glide.with(this).load(adUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Navigation goes through the handler; returning false lets Glide continue its
                    // normal failure handling.
                    handler.sendEmptyMessage(msgGoMain);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    //充满屏幕宽度
                    int advertiseWidth = drawable.getIntrinsicWidth();
                    int advertiseHeight = drawable.getIntrinsicHeight();
                    int screenWidth = ScreenUtils.getScreenWidth(AdvertisementActivity.this);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) advertisementImage.getLayoutParams();

                    layoutParams.width = screenWidth;
                    // Height keeps the image's aspect ratio at screen width, multiplying before
                    // dividing to limit integer truncation, e.g. a 1080x1920 image on a
                    // 720-pixel-wide screen gets 720*1920/1080 = 1280.
                    layoutParams.height = screenWidth * advertiseHeight / advertiseWidth;
                    advertisementImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    advertisementImage.setLayoutParams(layoutParams);

                    // The countdown starts once the image is ready, not when the screen opens, so
                    // loading time does not count against it.
                    handler.sendEmptyMessage(msgStartCountdown);
                    return false;
                }
            }).into(advertisementImage);
        }
    }

    @Override
    protected void initListener() {
        skipView.setOnClickListener(this);
        advertisementImage.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip_advertisement:
                startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                // Cancelling stops later ticks from reaching onFinish and opening MainActivity a
                // second time.
                countDownTimer.cancel();
                finish();
                break;
            case R.id.img_advertisement:
                onAdClick(advertisementData);
                break;
        }
    }

    private void onAdClick(DataInfoListBean data) {

    }

    private CountDownTimer initCountdownTimer() {
        // Runs for 5020 ms with one-second ticks; each label shows whole seconds by integer
        // division, e.g. 3020 ms left shows "3S".
        return new CountDownTimer(5020, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.errorWithTag("lifecycle---", millisUntilFinished + "");
                // Below four seconds remaining the skip label turns white and becomes tappable,
                // e.g. a tick at 3020 ms enables it.
                if (millisUntilFinished < 4000) {
                    if (!skipView.isEnabled())
                        skipView.setEnabled(true);
                    skipView.setTextColor(Color.WHITE);
                }
                if (millisUntilFinished > 1000)
                    skipView.setText(millisUntilFinished / 1000 + "S 跳过");
                else {
                    // A tick at one second or less ends the countdown early: cancel stops further
                    // ticks and onFinish is called directly to navigate.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes pending msgGoMain or msgStartCountdown messages so they cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume, so the screen forwards without resuming the ad.
        if (jumpOnResume) {
            skipView.setVisibility(View.GONE);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onResume();
    }

    {
        // Instance initializer: runs at construction, so handler and countDownTimer exist before
        // initData starts the Glide request that posts to them.
        countDownTimer = initCountdownTimer();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msgGoMain:
                        startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                        finish();
                        break;
                    case msgStartCountdown:
                        countDownTimer.start();
                        break;
                }
            }
        };
    }
}
