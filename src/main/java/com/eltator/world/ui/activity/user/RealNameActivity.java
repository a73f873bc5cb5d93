/*
 * Lets the user enter a real name and ID card number and submit them for verification, and lets
 * them pick front and back ID card photos that are shown in two image views. On start it fetches
 * personal data, and if both an ID number and a real name are already on record, the fields are
 * filled, locked and the submit button hidden. Submitting checks that both trimmed fields are
 * non-empty, sends them through UserApi.verifyIdCard, and on success returns RESULT_OK and closes.
 * Photo picks go through ImagePicker with request codes 1 and 2, and onActivityResult uses that
 * code to decide which image view receives the chosen file.
 */
package com.eltator.world.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.user.PersonalDataJson;
import com.eltator.world.api.UserApi;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.ToastUtils;

/**
 * 实名认证界面
 */
public class RealNameActivity extends BaseTranBarActivity implements ToolbarListener {
    
    private NavigationBarLayout navBar;
    private AppCompatEditText realNameEdit, idCardEdit;
    private DpTextView submitText;
    private RatioRoundImageView frontImage,backImage;
    
    /**
     * Created on the first photo pick and reused for both sides.
     */
    private ImagePicker.PickOptions pickerOptions;
    
    /**
     * The request codes tell onActivityResult which side the returned image belongs to: 1 for
     * front, 2 for back.
     */
    private final int frontRequestCode = 1;
    private final int backRequestCode = 2;
    
    /**
     * Filled only after both inputs pass the empty check; submitRealName reads these fields.
     */
    private String realName,idCard;//输入的真实名字，身份证号码
    /**
     * Set from the picker result and used to show the chosen image.
     */
    private String frontImagePath; // 前图
    private String backImagePath; // 后图

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void initView() {
        //保持布局稳定
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_real_name);
        realNameEdit = (AppCompatEditText) findViewById(R.id.et_real_name);
        idCardEdit = (AppCompatEditText) findViewById(R.id.et_idCard);
        submitText = (DpTextView) findViewById(R.id.tv_submit_real_name);
        frontImage = (RatioRoundImageView) findViewById(R.id.img_idCard_1);
        backImage = (RatioRoundImageView) findViewById(R.id.img_idCard_2);
    }

    @Override
    protected void initData(Bundle bundle) {
        loadRealNameInfo();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        // The two image views open the picker with their own request code; the submit button
        // validates first.
        switch (view.getId()){
            case R.id.img_idCard_1:
                //前照片
                openPicker(frontRequestCode);
                break;
            case R.id.img_idCard_2:
                //后照片
                openPicker(backRequestCode);
                break;
            case R.id.tv_submit_real_name:
                //提交实名认证
                if (realNameEdit.getText() == null
                        || TextUtils.isEmpty(realNameEdit.getText().toString().trim())) {
                    // The name is checked before the ID number, so only one toast appears per
                    // click.
                    ToastUtils.showToast(getString(R.string.hint_empty_name));
                    return ;
                }
                if (idCardEdit.getText() == null
                        || TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
                    // Whitespace-only input counts as empty, because the text is trimmed before
                    // the check.
                    ToastUtils.showToast(getString(R.string.hint_empty_id_card));
                    return ;
                }

                // Stores the same trimmed values that passed the checks, so the request never gets
                // surrounding spaces.
                realName = realNameEdit.getText().toString().trim();
                idCard = idCardEdit.getText().toString().trim();
                submitRealName();
                break;
            default:
                break;
        }
    }

    /**
     * 提交实名认证
     */
    private void submitRealName(){
        // Shows a labelled blocking dialog; onReset dismisses it whatever the outcome.
        showLoadingDialog("认证中");
        UserApi.getInstance().verifyIdCard(realName, idCard, new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleSuccess((BaseJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }

            /**
             * 处理实名成功
             */
            public void handleSuccess(BaseJson result){
                ToastUtils.showToast("认证成功");
                //返回成功结果
                setResult(RESULT_OK);
                finish();
            }

            /**
             * 处理错误消息
             */
            public void handleError(Pair<Integer, String> error){
                // On failure only the message is shown, and the inputs stay editable for another
                // attempt.
                ToastUtils.showToast(error.second);

              
            }
        });
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Intentionally empty; the navigation bar's edit action does nothing on this screen.
     */
    @Override
    public void onEditClick(View view) {

    }

    /**
     * 调用图库选择
     */
    private void openPicker(int requestCode){
        // Configures a single image with no cropping, built once on first use.
        if(pickerOptions == null){
            pickerOptions = new ImagePicker.PickOptions();
            pickerOptions.cropMode = false;
            pickerOptions.maxCount = 1;
            pickerOptions.enableCrop = false;
        }
        // The result comes back to onActivityResult with the same request code.
        ImagePicker.pickImage(this,requestCode,pickerOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when the returned intent has a non-empty "file_path" extra; a null
        // intent is ignored.
        if(data != null){
            String filePath = data.getStringExtra("file_path");
            if(!TextUtils.isEmpty(filePath)){
                //如果是前一张图
                if(requestCode == frontRequestCode){
                    // Keeps the path and shows the image in the matching view; a pick with any
                    // other request code is ignored.
                    frontImagePath = filePath;
                    ImageLoader.loadImage(this,frontImage,frontImagePath);
                }else if(requestCode == backRequestCode){
                    //如果是后一张
                    backImagePath = filePath;
                    ImageLoader.loadImage(this,backImage,backImagePath);
                }
            }
        }
    }

    /**
     * 请求个人信息数据并更新UI
     */
    private void loadRealNameInfo(){
        // This request shows no loading dialog, and its onReset and error handler do nothing.
        UserApi.getInstance().getPersonalData(new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handlePersonalData((PersonalDataJson) data);
            }

            @Override
            public void onSecondValue(Object error) {
                handleError((Pair<Integer, String>) error);
            }

            @Override
            public void onReset() {

            }

            /**
             * 更新UI
             */
            public void handlePersonalData(PersonalDataJson result){
                // These locals hide the fields of the same name; the fields are left untouched
                // here.
                String idCard = result.getData().getIdCard();
                String realName = result.getData().getRealName();
                // Both values must be present to lock the form; if only one is on record, nothing
                // is filled and both inputs stay editable.
                if(!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(realName)){
                    idCardEdit.setText(idCard);
                    idCardEdit.setEnabled(false);
                    
                    realNameEdit.setText(realName);
                    realNameEdit.setEnabled(false);
                    
                    // Hiding the submit button makes an already-verified form read-only.
                    submitText.setVisibility(View.GONE);
                }
            }

            /**
             * 处理错误信息
             */
            public void handleError(Pair<Integer, String> error){

            }
        });
    }
}
