/*
 * Runs an eight-cell prize wheel. It loads the prizes and remaining draw count and shows a
 * scrolling list of recent winners. On a tap it asks the server for a draw result, then animates a
 * highlight around the cells until it stops on the prize won. loadAwards fills the cells and
 * builds two maps from award id, one to ring position and one to name; requestDraw looks the
 * returned id up in both and hands off to startAnimation. The drawing flag locks the button from
 * the tap until the draw request fails, or until the handler resets the highlight a second after
 * the animation ends.
 */
package com.eltator.world.ui.activity.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.luck_draw.AwardsDataJson;
import com.eltator.world.entity.tab.luck_draw.LuckDrawJson;
import com.eltator.world.entity.tab.luck_draw.WinningRecordJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ToastUtils;

import ezy.ui.view.NoticeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//抽奖
public class LuckDrawActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    //规则
    private DpTextView actionRuleText;
    //抽奖按钮
    private DpTextView luckDrawText;

    /**
     * Text and image cells in id order prize_1 to prize_8, so index i shows award i of the loaded
     * list.
     */
    private List<DpTextView> prizeTexts = new ArrayList<>();
    private List<AppCompatImageView> prizeImages = new ArrayList<>();
    /**
     * Highlight cells in the order the spinning highlight visits them, which differs from id
     * order; endPosition and every index passed to highlightBackground point into this list.
     */
    private List<View> prizeBackgrounds = new ArrayList<>();
    private NoticeView noticeView;
    //我的奖品按钮
    private DpTextView myAwardsText;
    /**
     * Shared scratch builder: showRemainingDraws and handleWinningRecords both clear it before
     * writing, so its contents last only until the next of those calls.
     */
    private SpannableStringBuilder awardText;
    /*剩余抽奖次数*/
    private int remainingDraws;
    /*抽奖的位置*/
    private int endPosition;
    /**
     * Name of the prize won in the current draw, shown in the end-of-animation toast and cleared
     * by the reset message.
     */
    private String awardName;
    /*抽奖进行中*/
    private boolean drawing;
    /*奖品下标*/
    private Map<String, String> awardIndexMap = new HashMap<>();
    /**
     * Maps award id to award name for every loaded cell; awardIndexMap maps the same ids to ring
     * index, stored as a string.
     */
    private Map<String, String> awardNameMap = new HashMap<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the post-draw reset. It hides the winning cell's highlight and puts it
            // back on ring index 0, where the next spin begins. It then clears endPosition and
            // awardName and unlocks the button.
            if (msg.what == 1) {
                prizeBackgrounds.get(endPosition).setVisibility(View.GONE);
                prizeBackgrounds.get(0).setVisibility(View.VISIBLE);
                endPosition = 0;
                awardName = "";
                drawing = false;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck_draw;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_luck_draw);
        actionRuleText = findViewById(R.id.action_rule_luck_draw);
        luckDrawText = findViewById(R.id.tv_luck_draw);
        DpTextView prize1 = findViewById(R.id.prize_1);
        DpTextView prize2 = findViewById(R.id.prize_2);
        DpTextView prize3 = findViewById(R.id.prize_3);
        DpTextView prize4 = findViewById(R.id.prize_4);
        DpTextView prize5 = findViewById(R.id.prize_5);
        DpTextView prize6 = findViewById(R.id.prize_6);
        DpTextView prize7 = findViewById(R.id.prize_7);
        DpTextView prize8 = findViewById(R.id.prize_8);
        prizeTexts.add(prize1);
        prizeTexts.add(prize2);
        prizeTexts.add(prize3);
        prizeTexts.add(prize4);
        prizeTexts.add(prize5);
        prizeTexts.add(prize6);
        prizeTexts.add(prize7);
        prizeTexts.add(prize8);
        DpTextView bg1 = findViewById(R.id.bg_1);
        DpTextView bg2 = findViewById(R.id.bg_2);
        DpTextView bg3 = findViewById(R.id.bg_3);
        DpTextView bg4 = findViewById(R.id.bg_4);
        DpTextView bg5 = findViewById(R.id.bg_5);
        DpTextView bg6 = findViewById(R.id.bg_6);
        DpTextView bg7 = findViewById(R.id.bg_7);
        DpTextView bg8 = findViewById(R.id.bg_8);
        // Added as 1, 2, 3, 5, 8, 7, 6, 4, which is the path the highlight walks. For example,
        // award index 3 is shown in prize_4, and its cell bg_4 sits at list index 7.
        prizeBackgrounds.add(bg1);
        prizeBackgrounds.add(bg2);
        prizeBackgrounds.add(bg3);
        prizeBackgrounds.add(bg5);
        prizeBackgrounds.add(bg8);
        prizeBackgrounds.add(bg7);
        prizeBackgrounds.add(bg6);
        prizeBackgrounds.add(bg4);
        noticeView = findViewById(R.id.notice_luck_draw);
        myAwardsText = findViewById(R.id.tv_my_awards);
        AppCompatImageView image1 = findViewById(R.id.prize_image_1);
        AppCompatImageView image2 = findViewById(R.id.prize_image_2);
        AppCompatImageView image3 = findViewById(R.id.prize_image_3);
        AppCompatImageView image4 = findViewById(R.id.prize_image_4);
        AppCompatImageView image5 = findViewById(R.id.prize_image_5);
        AppCompatImageView image6 = findViewById(R.id.prize_image_6);
        AppCompatImageView image7 = findViewById(R.id.prize_image_7);
        AppCompatImageView image8 = findViewById(R.id.prize_image_8);
        prizeImages.add(image1);
        prizeImages.add(image2);
        prizeImages.add(image3);
        prizeImages.add(image4);
        prizeImages.add(image5);
        prizeImages.add(image6);
        prizeImages.add(image7);
        prizeImages.add(image8);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        awardText = new SpannableStringBuilder();
        loadAwards();
        loadWinningRecords();

    }

    @Override
    protected void initListener() {
        luckDrawText.setOnClickListener(this);
        myAwardsText.setOnClickListener(this);
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_luck_draw) {
            // Ignores taps while a draw is being requested or animated, so one result cannot start
            // a second overlapping animation.
            if (drawing) {
                return;
            }
            // remainingDraws is the count received in loadAwards, lowered locally after each
            // finished animation.
            if (remainingDraws > 0) {
                drawing = true;
                requestDraw();
            } else {
                ToastUtils.showToast("明天再来试试手气吧");
            }
        } else if (v.getId() == R.id.tv_my_awards) {
            startActivity(new Intent(this, MyAwardsActivity.class));
        }
    }

    /**
     * 加载奖品信息
     */
    private void loadAwards() {
        UserApi.getInstance().getLuckDrawAwards("1", new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleAwards((AwardsDataJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleError((Pair<Integer, String>) data);

            }

            public void handleAwards(AwardsDataJson result) {
                // The remaining count arrives as a string and must be a decimal integer for
                // parseInt to succeed.
                remainingDraws = Integer.parseInt(result.getData().getRemainAwardNum());
                showRemainingDraws();
                actionRuleText.setText(result.getData().getAwardPeriodsDescription());
                if (!ListUtils.isEmpty(result.getData().getAwardList())) {
                    // Only eight cells exist, so awards past the eighth get no cell and no map
                    // entries.
                    int size = ListUtils.size(result.getData().getAwardList()) > 8 ? 8 : ListUtils.size(result.getData().getAwardList());
                    for (int i = 0; i < size; i++) {
                        String imageUrl = result.getData().getAwardList().get(i).getAwardPicUrl();
                        // A value wrapped as [" and "] loses those two characters at each end
                        // before Glide loads it.
                        if (imageUrl.contains("[")) {
                            imageUrl = imageUrl.substring(2, imageUrl.length() - 2);
                        }
                        Glide.with(LuckDrawActivity.this).load(imageUrl)
                                .error(R.mipmap.bkg_square_placeholder)
                                .fitCenter()
                                .into(prizeImages.get(i));
                        prizeTexts.get(i).setText(result.getData().getAwardList().get(i).getAwardName());
                        awardNameMap.put(result.getData().getAwardList().get(i).getId(), result.getData().getAwardList().get(i).getAwardName());
                        // Maps award i to the ring index of its cell bg_(i+1). Indices 0 to 2 stay
                        // 0 to 2, and 3, 4, 5, 6, 7 go to 7, 3, 6, 5, 4, matching the order
                        // prizeBackgrounds was filled in.
                        if (i < 3) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), String.valueOf(i));
                        }
                        if (i == 3) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), "7");
                        }
                        if (i == 4) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), "3");
                        }
                        if (i == 5) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), "6");
                        }
                        if (i == 6) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), "5");
                        }
                        if (i == 7) {
                            awardIndexMap.put(result.getData().getAwardList().get(i).getId(), "4");
                        }
                    }
                }
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

            }
        });

    }

    /**
     * 加载中奖记录
     */
    private void loadWinningRecords() {
        UserApi.getInstance().getWinningRecords("", new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleWinningRecords((WinningRecordJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleError((Pair<Integer, String>) data);

            }

            public void handleWinningRecords(WinningRecordJson result) {
                if (!ListUtils.isEmpty(result.getData().getList())) {
                    List<String> contents = new ArrayList<>();
                    for (WinningRecordJson.DataBean.ListBean listBean : result.getData().getList()) {
                        // Each winner line is built in the shared builder and copied out with
                        // toString before the next record clears it.
                        awardText.clear();
                        // Accounts that StringUtils treats as phone numbers are masked; other
                        // accounts are shown as they are.
                        awardText.append("中奖名单 ").append(StringUtils.isPhoneNumber(listBean.getAccount()) ? StringUtils.maskPhoneNumber(listBean.getAccount()) : listBean.getAccount())
                                .append("/").append(listBean.getAwardName());
                        contents.add(awardText.toString());
                    }
                    // The notice only starts when at least one record exists; an empty list leaves
                    // it untouched.
                    noticeView.start(contents);
                }
            }

            public void handleError(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * 重新设置文案
     */
    private void showRemainingDraws() {
        awardText.clear();
        awardText.append("抽奖");
        // With 3 draws left the text is 抽奖, a newline, then 还可抽：3次. The span covers characters 0
        // to 2, exactly the first line, so only that word is drawn larger.
        awardText.append("\n还可抽：").append(String.valueOf(remainingDraws)).append("次");
        awardText.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(30.0F)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        luckDrawText.setText(awardText);
    }

    /**
     * 请求抽奖
     */
    private void requestDraw() {
        UserApi.getInstance().getLuckDraw("1", new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleDrawResult((LuckDrawJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleError((Pair<Integer, String>) data);
            }

            public void handleDrawResult(LuckDrawJson result) {
                // The returned award id must be one of the loaded ids for the lookup and parseInt
                // to work; e.g. award list index 4 maps to "3", giving endPosition 3.
                endPosition = Integer.parseInt(awardIndexMap.get(result.getData().getAwardId()));
                com.cjt2325.cameralibrary.util.LogUtil.debug("network--endPosition", endPosition + "");
                awardName = awardNameMap.get(result.getData().getAwardId());
                startAnimation();
            }

            public void handleError(Pair<Integer, String> result) {
                // A failed request unlocks the button at once, since no animation or reset message
                // will follow it.
                drawing = false;
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * The highlight makes six full laps of the eight cells and then stops on endPosition. For
     * endPosition 3 the value runs from 0 to 51 over 5 s, and 51 % 8 = 3.
     */
    public void startAnimation() {
        // 创建值动画，指定从0开始增长到 6 * 8 + endPosition
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 6 * 8 + endPosition)
                .setDuration(5000);//动画时长设置为5000毫秒
        // 添加监听器，获取动画过程中的实时值
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update highlights the cell for the current value modulo 8, so the highlight
                // moves one cell per integer step and wraps from 7 back to 0.
                int total = (int) animation.getAnimatedValue();
                highlightBackground(total % 8);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ToastUtils.showToast("恭喜您获得" + awardName);
                // handler 在 onDestroy 中置空，动画可能在页面销毁后才结束
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                // The count drops only after the animation finishes, and the label is refreshed
                // only while it stays non-negative. E.g. 1 becomes 0 and shows 0 left, after which
                // a tap hits the zero branch in widgetClick.
                remainingDraws = remainingDraws - 1;
                if (remainingDraws >= 0) {
                    showRemainingDraws();
                }
            }
        });
        // 启动动画
        valueAnimator.start();
    }

    private void highlightBackground(int index) {
        // Shows the given ring cell and hides only the one just before it, wrapping from 0 back to
        // 7, so a single cell stays lit as the value steps one index at a time.
        prizeBackgrounds.get(index).setVisibility(View.VISIBLE);
        if (index == 0) {
            prizeBackgrounds.get(7).setVisibility(View.INVISIBLE);
        } else {
            prizeBackgrounds.get(index - 1).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a queued reset message; the handler is then nulled, which is what the check in
            // onAnimationEnd tests.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
