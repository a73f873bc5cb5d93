/*
 * Lets the user change their nickname through a text field and the nav bar's edit button.
 * onEditClick checks that the trimmed text is not empty, then submitNickname sends it through
 * UserApi.updateUserInfo while a loading dialog shows. On success it returns the name to the
 * caller as the "keyName" result, posts a CommonEvent with code 5 on EventBus and closes. On
 * failure it shows the server message and stays open, so the user can try again.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.eltator.world.R;
import com.eltator.world.api.UserApi;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.utils.InputUtils;
import com.eltator.world.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class EditNameActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private ClearEditText nicknameEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void initView() {

        this.navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_edit_name);
        this.nicknameEdit = (ClearEditText) findViewById(R.id.et_edit_nickname);
        InputUtils.setupEditText(nicknameEdit);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
        // Whitespace-only input is rejected with a toast, and nothing is sent.
        if (nicknameEdit.getEditableText() == null || TextUtils.isEmpty(nicknameEdit.getEditableText().toString().trim())) {
            ToastUtils.showToast("请输入昵称");
            return;
        }
        submitNickname();
    }

    private void submitNickname() {

        String nickname = nicknameEdit.getEditableText().toString().trim();
        showLoadingDialog("更新中");
        // Only the third argument carries the new nickname; the other three are passed as empty
        // strings.
        UserApi.getInstance().updateUserInfo("", "", nickname, "", new TwoValueListener<BaseJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(BaseJson baseJson) {
                ToastUtils.showToast("更改成功");
                Intent intent = new Intent();
                // The result re-reads the text field, trimmed the same way as the value that was
                // sent.
                intent.putExtra("keyName", nicknameEdit.getEditableText().toString().trim());
                // The result is set before finish so the calling screen receives RESULT_OK with
                // the new name.
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new CommonEvent(5));
                finish();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> result) {
                ToastUtils.showToast(result.second);
            }

            @Override
            public void onReset() {
                // Closes the "更新中" dialog shown before the request.
                dismissLoadingDialog();
            }
        });
    }
}
