/*
 * Form for creating a delivery address or editing an existing one. If the intent carries an
 * address bean under "data", initData fills the fields, keeps its province, city and area ids, and
 * shows the delete button. Otherwise the form starts blank and the ids stay null until the picker
 * dialog calls onAddressChosen. Submitting checks the fields in order and then calls saveAddress;
 * a successful save ends with RESULT_OK and a successful delete with result code 3, for the
 * calling list to act on.
 */
package com.eltator.world.ui.activity.address;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.view.LineView;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.address.MyAddressJson;
import com.eltator.world.api.AddressApi;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.PickerAddressDialog;
import com.eltator.world.utils.ToastUtils;

public class EditAddressActivity extends BaseTranBarActivity implements ToolbarListener, PickerAddressDialog.OnPickerAddressChooseListener{

    private NavigationBarLayout navBar;
    private TextEditLayout consigneeLayout, phoneLayout;
    private TextTextArrowLayout locationLayout;
    private AppCompatEditText addressEdit;
    private SwitchButton defaultSwitch;
    private LineView divider;
    private DpTextView deleteButton, submitButton;
    /**
     * One builder is reused for the location label and cleared before each fill.
     */
    private SpannableStringBuilder locationText;
    /**
     * Sent with the save request; an empty provinceId is the check for "no city chosen".
     */
    private String areaId, cityId, provinceId;
    /**
     * Null means the form is creating a new address, and non-null means it is editing this one.
     */
    private MyAddressJson.DataBean.ListBean address;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_edit_address);
        consigneeLayout = findViewById(R.id.tta_consignee);
        phoneLayout = findViewById(R.id.tta_phone_number);
        locationLayout = findViewById(R.id.tta_location);
        addressEdit = findViewById(R.id.et_receiving_address);
        defaultSwitch = findViewById(R.id.switch_button);
        divider = findViewById(R.id.edit_address_line);
        deleteButton = (DpTextView) findViewById(R.id.tv_delete_address);
        submitButton = (DpTextView) findViewById(R.id.tv_submit_edit_address);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        locationText = new SpannableStringBuilder();
        address = (MyAddressJson.DataBean.ListBean) getIntent().getSerializableExtra("data");
        // an address passed in means editing an existing one
        if(address != null){
            // The divider and delete button appear only in edit mode, so deleteAddress is reached
            // only when address is set.
            divider.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            consigneeLayout.setEditText(address.getReceiveName());
            phoneLayout.setEditText(address.getReceivePhone());
            locationText.clear();
            locationText.append(StringUtils.nullToEmpty(address.getProvinceName())).append(" ").append(StringUtils.nullToEmpty(address.getCityName())).append(" ").append(StringUtils.nullToEmpty(address.getAreaName()));
            locationLayout.setArrowText(locationText);
            addressEdit.setText(address.getDetailAddress());
            // The default flag is stored as text, and only an exact "true" turns the switch on.
            if(TextUtils.equals("true", address.getDefaultAddress())){
                defaultSwitch.setChecked(true);
            }else{
                defaultSwitch.setChecked(false);
            }
            provinceId = address.getProvinceId();
            cityId = address.getCityId();
            areaId = address.getAreaId();
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        locationLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.tta_location:
                // The picker's choice comes back through onAddressChosen, which this activity
                // implements.
                PickerAddressDialog.newInstance(3, false).show(getSupportFragmentManager(), "picker_address_dialog");
                break;

            case R.id.tv_delete_address:
                deleteAddress();
                break;

            case R.id.tv_submit_edit_address:
                // Checks run in order and only the first failure is shown: name, phone (empty or
                // failing isPhoneNumber), city (provinceId), then detailed address (null or
                // blank). For example, an empty name with a bad phone number shows only the name
                // message.
                if(TextUtils.isEmpty(consigneeLayout.getEditText())){
                    ToastUtils.showToast("请输入收货人姓名");
                }else if(TextUtils.isEmpty(phoneLayout.getEditText()) || !StringUtils.isPhoneNumber(phoneLayout.getEditText())){
                    ToastUtils.showToast("请输入正确的手机号");
                }else if(TextUtils.isEmpty(provinceId)){
                    ToastUtils.showToast("请选择城市");
                }else if(addressEdit.getText() == null || StringUtils.isBlank(addressEdit.getText().toString())){
                    ToastUtils.showToast("请输入详细收货地址");
                }else{
                    saveAddress();
                }
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void onAddressChosen(KeyValue province, KeyValue city, KeyValue district) {
        locationText.clear();
        // The picker's names are joined with "-" for display, while the keys are stored as the ids
        // that saveAddress sends.
        locationText.append(province.getValue()).append("-").append(city.getValue()).append("-").append(district.getValue());
        locationLayout.setArrowText(locationText);

        areaId = district.getKey();
        cityId = city.getKey();
        provinceId = province.getKey();
    }

    private void saveAddress(){
        showLoadingDialog("保存中");
        // A new address sends an empty id. The default flag is sent as "true" or "false", and the
        // detailed address is trimmed.
        AddressApi.getInstance().saveOrUpdateAddress(address == null ? "" : address.getId(), areaId, cityId, defaultSwitch.isChecked() ? "true" : "false",
                addressEdit.getEditableText().toString().trim(), provinceId, consigneeLayout.getEditText(), phoneLayout.getEditText(),
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson json) {
                onSaveSuccess(json);
            }
            public void onSaveSuccess(BaseJson json){
                ToastUtils.showToast("保存成功");
                // RESULT_OK tells the address list to reload from page 1.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                onFailure(pair);
            }
            public void onFailure(Pair<Integer, String> pair){
                // On failure the screen stays open with its input intact, so the user can try
                // again.
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

    private void deleteAddress(){
        showLoadingDialog("删除中");
        AddressApi.getInstance().deleteAddress(address.getId(), new TwoValueListener<BaseJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(BaseJson json) {
                onDeleteSuccess(json);
            }
            public void onDeleteSuccess(BaseJson json){
                // Result code 3 tells the address list to remove the edited row locally instead of
                // reloading.
                setResult(3);
                finish();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> pair) {
                onFailure(pair);
            }
            public void onFailure(Pair<Integer, String> pair){
                ToastUtils.showToast(pair.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }

}
