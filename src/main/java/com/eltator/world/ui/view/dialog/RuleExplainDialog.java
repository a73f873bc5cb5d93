/*
 * Builds a non-cancelable two-page consent dialog whose single set of title, text and two button
 * views is refilled by showContent according to showingRules. Clicks become listener calls whose
 * meaning depends on the current page. The dialog never changes page on a click; the host flips
 * pages by calling switchContent.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.world.R;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;

/**
 * 用户协议与隐私政策说明, shown on a first start. The first page explains the rules: 同意 reports
 * onRuleAgreed, 不同意 reports result 1 (the host switches to the second page). The second page
 * asks again: 查看协议 reports result 1 (back to the rules), 仍不同意 reports result 2.
 */
public class RuleExplainDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface RuleDialogListener {
        void onRuleDialogResult(int action);

        void onRuleAgreed();
    }

    private RuleDialogListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;
    /**
     * True while the rules page is shown; it starts true so the first showContent fills in the
     * rules text.
     */
    private boolean showingRules = true;

    public void setOnRuleDialogListener(RuleDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View rv = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rule_explain, null);
        titleView = rv.findViewById(R.id.tv_rule_title);
        contentView = rv.findViewById(R.id.tv_rule_content);
        cancelView = rv.findViewById(R.id.tv_rule_cancel);
        sureView = rv.findViewById(R.id.tv_rule_sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        dialog.setContentView(rv);
        // Blocking outside touches and back-key cancel keeps the user from leaving the choice
        // without pressing a button.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must run after the four views are found, since showContent writes into them;
        // switchContent has the same need and must only be called once the dialog is created.
        showContent();
        return dialog;
    }

    /**
     * Switches between the rules and the second request.
     */
    public void switchContent() {
        showingRules = !showingRules;
        showContent();
    }

    private void showContent() {
        if (showingRules) {
            titleView.setText("用户协议与隐私政策");
            contentView.setText("欢迎使用！在使用前，请仔细阅读《用户协议》和《隐私政策》。"
                    + "我们会在您同意后收集提供服务所需的设备信息、位置信息和图片，用于登录、发布、推送和定位等功能，"
                    + "未经您同意不会向第三方提供。");
            cancelView.setText("不同意");
            sureView.setText("同意");
        } else {
            titleView.setText("温馨提示");
            contentView.setText("不同意《用户协议》和《隐私政策》，推送、崩溃上报等服务将不会开启。您可以再次查看协议。");
            cancelView.setText("仍不同意");
            sureView.setText("查看协议");
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener no click has any effect, including on 同意.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.tv_rule_cancel:
                listener.onRuleDialogResult(showingRules ? 1 : 2);
                break;
            case R.id.tv_rule_sure:
                // The same button means agree on the first page but view-again on the second, so
                // the page flag, not the view, decides which call is made.
                if (showingRules) {
                    listener.onRuleAgreed();
                } else {
                    listener.onRuleDialogResult(1);
                }
                break;
        }
    }
}
