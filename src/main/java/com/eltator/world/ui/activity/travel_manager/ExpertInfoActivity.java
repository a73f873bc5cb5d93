/*
 * Collects a travel manager's profile (identity, cooperation type, start date, location, preferred
 * areas, years of experience, title, introduction, avatar and QR image), validates it and submits
 * it to the server, either as a new application or as an edit of a record passed in the intent.
 * initData fills the form from that record and asks for an upload token; widgetClick routes every
 * tap and, on confirm, runs the checks. Submission then runs in order: compressAndUpload
 * compresses the images that are still local files, uploadImagesInOrder sends them one at a time,
 * and submitExpertInfo swaps the resulting URLs into the request. uploadedUrls, pendingFilePaths
 * and uploadIndex are shared by those steps.
 */
package com.eltator.world.ui.activity.travel_manager;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.AppPaths;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.IdCardValidator;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.ActionSheetDialog;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.eltator.world.R;
import com.eltator.world.adapter.AreaSelectedAdapter;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.QiNiuTokenJson;
import com.eltator.world.entity.tab.event.CommonEvent;
import com.eltator.world.entity.tab.event.UserDataChangeEvent;
import com.eltator.world.entity.tab.travel_manager.DestinationData;
import com.eltator.world.entity.tab.travel_manager.ManagerInfoJson;
import com.eltator.world.entity.tab.travel_manager.ManagerTitleJson;
import com.eltator.world.entity.tab.travel_manager.MultiIdBean;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UploadApi;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.AddServiceDialog;
import com.eltator.world.ui.view.dialog.PickLocationDialog;
import com.eltator.world.utils.FlowLayoutManager;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 专家信息/管家信息
 */
public class ExpertInfoActivity extends BaseTranBarActivity implements ToolbarListener, AddServiceDialog.SaveCallback, PickLocationDialog.OnPickerAddressChooseListener {
    /**
     * Request codes that tell onActivityResult which flow returned: the avatar picker, the QR
     * image picker or the area selection screen.
     */
    private final int avatarRequestCode = 0x0001;
    private final int wxImageRequestCode = 0x0002;
    private final int areaRequestCode = 0x0003;
    private NavigationBarLayout navBar;
    private TextTextArrowLayout documentTypeLayout;
    private LinearLayout realNameLayout;
    private TextEditLayout realNameEdit, idCardEdit;
    private LinearLayout nickNameLayout;
    private TextTextArrowLayout cooperationTypeLayout;
    private DpTextView cooperationStartDateView;
    private DpTextView underReviewHintView;
    private FrameLayout selectDateLayout;
    private TextEditLayout currentLocationEdit;
    private TextTextArrowLayout goodAreaLayout;
    private TextEditLayout nickNameEdit;
    private DpTextView reduceView, addView, daysView;
    private TextTextArrowLayout managerTitleLayout;
    private AppCompatImageView personalAvatarView, enterpriseWxImageView;
    private AppCompatEditText personalInstructionEdit;
    private DpTextView confirmButton;
    private DpTextView countPersonalInstructionView;
    private CircleImageView personalAvatarPreview, enterpriseWxImagePreview;
    private SpannableStringBuilder textBuilder;
    private int textLength;
    private List<ManagerTitleJson.DataBean> titleList;

    /**
     * Identity mode: -1 until a type is chosen (confirm refuses to submit), 0 for real name plus
     * ID card, 1 for nickname only.
     */
    private int certificateType = -1;
    private int experienceYears = 0;
    private String cooperationTypeText = "";//合作类型文本
    private int cooperationTypeCode = 0;//合作类型编号
    private String stewardshipTitleId = "";//管家称号id

    /**
     * Holds the compressed copies of the local images; uploadImagesInOrder reads from it by
     * uploadIndex while it uploads.
     */
    private List<String> pendingFilePaths;//要上传的图片路径集合
    private List<String> uploadedUrls;//上传后的图片路径

    private String uploadToken;//文件上传token
    private String uploadPrefix;//文件上传前缀
    private UploadManager uploadManager;

    /**
     * Each holds either a remote URL (kept from an existing record) or a local file path chosen in
     * the picker; StringUtils.isUrl tells the two apart at submit time.
     */
    private String personalAvatarUrl;
    private String wxImageUrl;
    private BaseRecyclerView areaRecyclerView;
    private AreaSelectedAdapter areaAdapter;
    /**
     * selectedAreas feeds the adapter, and destinations is built to match it; the removal listener
     * deletes the same position from both, so they have to keep the same length and order.
     */
    private ArrayList<MultiIdBean> selectedAreas;
    private List<DestinationData> destinations;
    private ManagerInfoJson.DataBean managerInfo;
    private String startDate = "";

    /**
     * Cursor into the current upload batch, shared between the chained upload callbacks; it goes
     * back to 0 after a batch succeeds or fails, so the next batch starts at its first file.
     */
    int uploadIndex = 0;
    /**
     * Only ever reset to -1 here, in onAddressChosen.
     */
    private int pendingLocationIndex = -1;
    /**
     * When false, widgetClick ignores every tap, the location and introduction fields are disabled
     * and the area adapter is built read-only.
     */
    private boolean editable = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expert_infor;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_expert_info);
        documentTypeLayout = findViewById(R.id.tta_document_type);//证件类型
        realNameLayout = findViewById(R.id.real_name_linear);//真实姓名
        realNameEdit = findViewById(R.id.tta_expert_real_name);//真实姓名
        idCardEdit = findViewById(R.id.tta_expert_id_card);//证件号
        nickNameLayout = findViewById(R.id.nick_name_linear);//昵称
        nickNameEdit = findViewById(R.id.expert_nick_name);//昵称
        cooperationTypeLayout = findViewById(R.id.tta_cooperation_type);//合作类型
        selectDateLayout = findViewById(R.id.select_date);//选择日期
        cooperationStartDateView = findViewById(R.id.cooperation_start_date);//合作开始
        currentLocationEdit = findViewById(R.id.tta_current_location);//当前位置
        goodAreaLayout = findViewById(R.id.tta_good_area);//擅长地区
        reduceView = findViewById(R.id.reduce);//减
        daysView = findViewById(R.id.tv_days);//天数
        addView = findViewById(R.id.add);//加
        managerTitleLayout = findViewById(R.id.tta_manager_title);//管理称号
        personalInstructionEdit = findViewById(R.id.et_expert_personal_instruction);//个人说明
        personalAvatarView = findViewById(R.id.add_personal_avatar);//上传个人头像
        enterpriseWxImageView = findViewById(R.id.add_enterprise_wx_image);//上传微信截图
        confirmButton = findViewById(R.id.confirm_expert_info);//确认
        countPersonalInstructionView = findViewById(R.id.count_personal_instruction);//个人说明字数统计
        personalAvatarPreview = findViewById(R.id.personal_avatar_preview);
        enterpriseWxImagePreview = findViewById(R.id.enterprise_wx_image_preview);
        underReviewHintView = findViewById(R.id.tv_under_review_hint);//审核中的提示

        areaRecyclerView = findViewById(R.id.rv_area);//地区
        // FlowLayoutManager wraps the selected area chips across rows instead of showing a single
        // line.
        areaRecyclerView.setLayoutManager(new FlowLayoutManager());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        textBuilder = new SpannableStringBuilder();
        titleList = new ArrayList<>();
        pendingFilePaths = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        destinations = new ArrayList<>();
        // The token is requested as soon as the screen opens so that uploadToken and uploadPrefix
        // are already set by the time the user confirms and uploadFile runs.
        fetchUploadToken();

        // An existing record arrives as the "data" extra; when it is absent every field stays
        // blank and the submission is a new application.
        managerInfo = (ManagerInfoJson.DataBean) getIntent().getSerializableExtra("data");
        editable = getIntentBoolean("keyEditable", true);

        // The adapter starts with no data and is bound before the record is read, so setNewData
        // below can fill it.
        areaAdapter = new AreaSelectedAdapter(null, editable);
        areaAdapter.bindToRecyclerView(areaRecyclerView);

        if (managerInfo != null) {
            // A status of "3" shows the rejection toast, which asks the user to edit and resubmit.
            if (TextUtils.equals("3", managerInfo.getStewardshipStatus())) {
                ToastUtils.showToast("审核被拒，请重新修改");
            }

            // The identity mode is inferred from the saved record: a non-empty nickname means the
            // no-ID-card mode, otherwise the real-name and ID-card fields are shown and filled.
            if (!TextUtils.isEmpty(managerInfo.getStewardshipNickName())) {//昵称
                documentTypeLayout.setArrowText(getString(R.string.text_no_id_card));
                certificateType = 1;
                realNameLayout.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.VISIBLE);
                nickNameEdit.setEditText(managerInfo.getStewardshipNickName());
            } else {
                documentTypeLayout.setArrowText(getString(R.string.text_id_card));
                certificateType = 0;
                realNameLayout.setVisibility(View.VISIBLE);
                nickNameLayout.setVisibility(View.GONE);
                realNameEdit.setEditText(managerInfo.getRealName());
                idCardEdit.setEditText(managerInfo.getIdCard());


                // Once an ID card number has been saved, the name and ID fields are locked so only
                // the remaining fields can be edited.
                if (!TextUtils.isEmpty(managerInfo.getIdCard())) {
                    realNameEdit.setEnabled(false);
                    idCardEdit.setEnabled(false);
                }
            }

            // Only the codes "1", "2" and "3" set a label; any other value leaves the cooperation
            // type row with its default text.
            if (TextUtils.equals("1", managerInfo.getCooperationType())) {
                cooperationTypeLayout.setArrowText(getString(R.string.text_temporary));
            } else if (TextUtils.equals("2", managerInfo.getCooperationType())) {
                cooperationTypeLayout.setArrowText(getString(R.string.text_sign_contract));
            } else if (TextUtils.equals("3", managerInfo.getCooperationType())) {
                cooperationTypeLayout.setArrowText(getString(R.string.text_exclusive_signing));
            }
            cooperationTypeText = managerInfo.getCooperationType();

            currentLocationEdit.setEditText(managerInfo.getCurrentDestinationName());
            currentLocationEdit.setEnabled(editable);

            // The stored destination list is a JSON array string with escaped quotes, so
            // backslashes are removed before it is parsed into DestinationData objects.
            destinations = JSONArray.parseArray(managerInfo.getGoodatDestinationId().replace("\\", ""), DestinationData.class);

            // Rebuilds the chip list from the parsed destinations in the same order, so the two
            // lists stay aligned by index for the removal listener.
            selectedAreas = new ArrayList<>();
            for (int i = 0; i < destinations.size(); i++) {
                selectedAreas.add(new MultiIdBean("", destinations.get(i).getId(), destinations.get(i).getDestinationName()));
            }
            goodAreaLayout.setArrowText("");
            areaAdapter.setNewData(selectedAreas);
            areaRecyclerView.setVisibility(View.VISIBLE);

            // nullToZero turns a missing experience value into "0", so the counter shows 0 and
            // parseInt gets a number; a value such as "5" shows 5 and sets experienceYears to 5.
            daysView.setText(StringUtils.nullToZero(managerInfo.getExperience()));
            experienceYears = Integer.parseInt(StringUtils.nullToZero(managerInfo.getExperience()));
            managerTitleLayout.setArrowText(managerInfo.getStewardshipTitleName());
            stewardshipTitleId = managerInfo.getStewardshipTitleId();

            // Sets the counter directly to the saved text length, for example a 42-character
            // introduction shows "42/200".
            personalInstructionEdit.setText(managerInfo.getBasicInfo());
            textBuilder.clear();
            textBuilder.append(String.valueOf(managerInfo.getBasicInfo().length())).append("/200");
            countPersonalInstructionView.setText(textBuilder);

            ImageLoader.loadImage(ExpertInfoActivity.this, personalAvatarPreview, managerInfo.getStewardshipHeadUrl());
            // The saved avatar URL and then the QR URL are put into uploadedUrls first, so any
            // newly uploaded URLs are appended after these two.
            uploadedUrls.add(managerInfo.getStewardshipHeadUrl());
            personalAvatarUrl = managerInfo.getStewardshipHeadUrl();

            ImageLoader.loadImage(ExpertInfoActivity.this, enterpriseWxImagePreview, managerInfo.getStewardshipQrCode());
            uploadedUrls.add(managerInfo.getStewardshipQrCode());
            wxImageUrl = managerInfo.getStewardshipQrCode();

            personalInstructionEdit.setEnabled(editable);

            if (TextUtils.equals("1", managerInfo.getStewardshipStatus())) {//审核中
                underReviewHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the upload service for a temporary token and a URL prefix; on failure only a toast
     * appears and uploadToken stays null.
     */
    private void fetchUploadToken() {
        UploadApi.getInstance().getQiniuToken(new TwoValueListener<QiNiuTokenJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(QiNiuTokenJson value) {
                uploadToken = value.getData().getTempToken();
                uploadPrefix = value.getData().getPrefix();
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    protected void initListener() {
        // Every clickable view reports to this activity, and widgetClick switches on the view id.
        navBar.setOnNavigationBarClickListener(this);
        documentTypeLayout.setOnClickListener(this);
        cooperationTypeLayout.setOnClickListener(this);
        selectDateLayout.setOnClickListener(this);
        goodAreaLayout.setOnClickListener(this);
        reduceView.setOnClickListener(this);
        addView.setOnClickListener(this);
        managerTitleLayout.setOnClickListener(this);
        personalAvatarView.setOnClickListener(this);
        enterpriseWxImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Tapping a chip's child view removes that area; when the last one is gone the list is
        // hidden and the row goes back to its "please select" prompt.
        areaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both lists lose the same position so destinations, which is serialized at
                // submit, keeps matching the chips on screen.
                selectedAreas.remove(position);
                destinations.remove(position);
                areaAdapter.notifyItemRemoved(position);
                if (ListUtils.isEmpty(selectedAreas)) {
                    areaRecyclerView.setVisibility(View.GONE);
                    goodAreaLayout.setArrowText(R.string.text_please_select);
                }
            }
        });

        personalInstructionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as 0; otherwise the full length, spaces
                // included, is shown, for example "ab " shows "3/200".
                if (s != null && !StringUtils.isBlank(s.toString().trim())) {
                    textLength = s.toString().length();
                } else {
                    textLength = 0;
                }

                textBuilder.clear();
                textBuilder.append(String.valueOf(textLength)).append("/200");
                countPersonalInstructionView.setText(textBuilder);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // The checks below run in a fixed order and stop at the first failure, which is shown as a
        // toast; only when all of them pass does compressAndUpload start.
        if (editable) {
            switch (v.getId()) {
                case R.id.add_enterprise_wx_image:
                    openImagePicker(wxImageRequestCode);
                    break;
                case R.id.add_personal_avatar:
                    openImagePicker(avatarRequestCode);
                    break;
                case R.id.confirm_expert_info:
                    if (certificateType == -1) {
                        ToastUtils.showToast("请选择证件类型");
                    } else {
                        if (certificateType == 1 && StringUtils.isBlank(nickNameEdit.getEditText())) {
                            ToastUtils.showToast("请输入昵称");
                        } else if (certificateType == 0 && StringUtils.isBlank(realNameEdit.getEditText())) {
                            ToastUtils.showToast("请输入真实姓名");
                        } else if (certificateType == 0 && !StringUtils.isBlank(IdCardValidator.validateIdCard(idCardEdit.getEditText()))) {
                            ToastUtils.showToast(IdCardValidator.validateIdCard(idCardEdit.getEditText()));
                        } else if (StringUtils.isBlank(currentLocationEdit.getEditText())) {
                            ToastUtils.showToast("请选择当前位置");
                        } else if (ListUtils.isEmpty(selectedAreas)) {
                            ToastUtils.showToast("请选择擅长地区");
                        } else if (personalInstructionEdit.getText() == null || StringUtils.isEmpty(personalInstructionEdit.getEditableText())) {
                            ToastUtils.showToast("请输入个人介绍");
                        } else if (TextUtils.isEmpty(personalAvatarUrl)) {
                            ToastUtils.showToast("请上传个人头像");
                        } else if (TextUtils.isEmpty(wxImageUrl)) {
                            ToastUtils.showToast("请上传微信截图");
                        } else {
                            compressAndUpload();
                        }
                    }

                    break;
                // Raising the count always re-enables the minus button and restores its dark color
                // if it had been disabled at zero.
                case R.id.add:
                    experienceYears += 1;
                    daysView.setText(String.valueOf(experienceYears));
                    if (!reduceView.isEnabled()) {
                        reduceView.setTextColor(ColorUtils.getColor(this, R.color.color_111b2a));
                        reduceView.setEnabled(true);
                    }
                    break;
                // The count never goes below zero; once it reaches zero the minus button is
                // disabled and greyed out.
                case R.id.reduce:
                    if (experienceYears != 0) {
                        experienceYears -= 1;
                        daysView.setText(String.valueOf(experienceYears));
                    }
                    if (experienceYears == 0) {
                        reduceView.setEnabled(false);
                        reduceView.setTextColor(ColorUtils.getColor(this, R.color.color_666666));
                    }
                    break;
                case R.id.select_date:
                    String datetime;
                    // The picker opens on today's date for a new record and on the saved start
                    // time for an existing one; both are read as a "yyyy-MM-dd" prefix.
                    if (managerInfo == null) {
                        datetime = DateUtils.currentDate();
                    } else {
                        datetime = managerInfo.getStartTime().substring(0, 10);
                    }
                    // Year, month and day are cut from fixed offsets 0-4, 5-7 and 8-10, and the
                    // month is reduced by one below because DatePickerDialog counts months from 0.
                    int y = Integer.parseInt(datetime.substring(0, 4));
                    int m = Integer.parseInt(datetime.substring(5, 7));
                    int d = Integer.parseInt(datetime.substring(8, 10));

                    DatePickerDialog mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            textBuilder.clear();
                            textBuilder.append(String.valueOf(year)).append("-");
                            // The picker's month is zero-based, so month < 9 means the shown month
                            // (month + 1) has one digit and needs a leading zero; month 8 gives
                            // "09", month 10 gives "11".
                            if (month < 9) {
                                textBuilder.append("0").append(String.valueOf((month + 1))).append("-");
                            } else {
                                textBuilder.append(String.valueOf(month + 1)).append("-");
                            }
                            // Days are already one-based, so a day below 10 is padded; day 5
                            // becomes "05".
                            if (day < 10) {
                                textBuilder.append("0").append(String.valueOf((day)));
                            } else {
                                textBuilder.append(String.valueOf((day)));
                            }
                            // startDate keeps the padded "yyyy-MM-dd" text for submitExpertInfo,
                            // which appends a midnight time to it.
                            startDate = textBuilder.toString();
                            cooperationStartDateView.setText(textBuilder);
                        }
                    }, y, m - 1, d);
                    mDialog.show();
                    break;
                case R.id.tta_cooperation_type:
                    showCooperationTypeDialog();
                    break;
                case R.id.tta_document_type:
                    showDocumentTypeDialog();
                    break;
                case R.id.tta_good_area:
                    // The current selection is passed along only when it is non-empty, so the area
                    // screen can show what is already chosen.
                    Intent intent = new Intent(this, AreaSelectedActivity.class);
                    if (!ListUtils.isEmpty(selectedAreas)) {
                        intent.putExtra("data", selectedAreas);
                    }
                    startActivityForResult(intent, areaRequestCode);
                    break;
                // Titles are fetched from the server on every tap, and the dialog opens only after
                // they arrive.
                case R.id.tta_manager_title:
                    fetchManagerTitles();
                    break;
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * Switching identity mode only swaps which input group is visible and sets certificateType;
     * text typed in the hidden group is kept but is not sent.
     */
    private void showDocumentTypeDialog() {
        new ActionSheetDialog(this).build()
                .addItem(getString(R.string.text_id_card), new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        documentTypeLayout.setArrowText(getString(R.string.text_id_card));
                        realNameLayout.setVisibility(View.VISIBLE);
                        nickNameLayout.setVisibility(View.GONE);
                        certificateType = 0;
                    }
                }).addItem(getString(R.string.text_no_id_card), new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                documentTypeLayout.setArrowText(getString(R.string.text_no_id_card));
                realNameLayout.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.VISIBLE);
                certificateType = 1;
            }
        }).show();
    }

    /**
     * Each choice stores the label text and a numeric code; cooperationTypeCode (1, 2 or 3) is
     * what submitExpertInfo sends.
     */
    private void showCooperationTypeDialog() {
        new ActionSheetDialog(this).build()
                .addItem(getString(R.string.text_temporary), new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        cooperationTypeText = getString(R.string.text_temporary);
                        cooperationTypeCode = 1;
                        cooperationTypeLayout.setArrowText(cooperationTypeText);
                    }
                }).addItem(getString(R.string.text_sign_contract), new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cooperationTypeText = getString(R.string.text_sign_contract);
                cooperationTypeCode = 2;
                cooperationTypeLayout.setArrowText(cooperationTypeText);
            }
        }).addItem(getString(R.string.text_exclusive_signing), new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cooperationTypeText = getString(R.string.text_exclusive_signing);
                cooperationTypeCode = 3;
                cooperationTypeLayout.setArrowText(cooperationTypeText);
            }
        }).show();
    }

    private void fetchManagerTitles() {
        TravelManagerApi.getInstance().getManagerTitles(new TwoValueListener<ManagerTitleJson, Pair<Integer, String>>() {

            @Override
            public void onFirstValue(ManagerTitleJson value) {
                // An empty title list opens no dialog at all; otherwise the cached list is
                // replaced and the sheet is built from it.
                if (!ListUtils.isEmpty(value.getData())) {
                    if (!ListUtils.isEmpty(titleList)) {
                        titleList.clear();
                    }

                    titleList.addAll(value.getData());
                    showManagerTitleDialog();
                }
            }

            @Override
            public void onSecondValue(Pair<Integer, String> value) {
                ToastUtils.showToast(value.second);
            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * One sheet item is added per title in list order, so item order matches titleList indexes.
     */
    private void showManagerTitleDialog() {
        ActionSheetDialog sheet = new ActionSheetDialog(ExpertInfoActivity.this).build();
        for (ManagerTitleJson.DataBean titleBean : titleList) {
            sheet.addItem(titleBean.getStewardshipNickName(), new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The title is read at position - 1, so this relies on the sheet reporting
                    // item positions starting from 1.
                    managerTitleLayout.setArrowText(titleList.get(position - 1).getStewardshipNickName());
                    stewardshipTitleId = titleList.get(position - 1).getId();
                }
            });
        }
        sheet.show();
    }

    /**
     * Only a single image is picked, with cropping off; the request code passed in comes back in
     * onActivityResult to say which slot the image fills.
     */
    private void openImagePicker(int imageTarget) {
        ImagePicker.PickOptions pickOptions = new ImagePicker.PickOptions();
        pickOptions.maxCount = 1;
        pickOptions.cropMode = false;
        pickOptions.enableCrop = false;

        ImagePicker.showPickDialog(this, imageTarget, pickOptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked "from_local" are used; the chosen file path replaces the stored URL,
        // which makes the image count as new when compressAndUpload checks isUrl.
        if (requestCode == avatarRequestCode) {//个人头像
            if (data != null && data.getBooleanExtra("from_local", false)) { //是否有回调数据
                personalAvatarUrl = data.getStringExtra("file_path"); //获取选择器返回的数据
                if (!StringUtils.isBlank(personalAvatarUrl)) {
                    Glide.with(ExpertInfoActivity.this).load(new File(personalAvatarUrl)).centerCrop().into(personalAvatarPreview);//显示选择的图片
                }
            }
        } else if (requestCode == wxImageRequestCode) {//微信图片
            if (data != null && data.getBooleanExtra("from_local", false)) { //是否有回调数据
                wxImageUrl = data.getStringExtra("file_path"); //获取选择器返回的数据
                if (!StringUtils.isBlank(wxImageUrl)) {
                    Glide.with(ExpertInfoActivity.this).load(new File(wxImageUrl)).centerCrop().into(enterpriseWxImagePreview);//显示选择的图片
                }
            }
        } else if (requestCode == areaRequestCode) {//擅长地区
            // A non-empty area result replaces the whole selection; an empty or missing list
            // leaves the current selection untouched.
            if (data != null) {
                ArrayList<MultiIdBean> areasData = (ArrayList<MultiIdBean>) data.getSerializableExtra("data");
                if (!ListUtils.isEmpty(areasData)) {
                    if (selectedAreas == null) {
                        selectedAreas = new ArrayList<>();
                    }
                    selectedAreas.clear();
                    selectedAreas.addAll(areasData);

                    // destinations is rebuilt from the new selection with the same order and ids,
                    // so it stays aligned with selectedAreas for removal and serialization.
                    if (!ListUtils.isEmpty(destinations)) {
                        destinations.clear();
                    }
                    for (MultiIdBean areaBean : selectedAreas) {
                        DestinationData destination = new DestinationData();
                        destination.setId(areaBean.getId());
                        destination.setDestinationName(areaBean.getValue());
                        destinations.add(destination);
                    }

                    // The list may have been hidden when its last chip was removed, so it is shown
                    // again before the new data is set.
                    if (areaRecyclerView.getVisibility() == View.GONE) {
                        areaRecyclerView.setVisibility(View.VISIBLE);
                    }
                    areaAdapter.setNewData(selectedAreas);

                    goodAreaLayout.setArrowText("");
                }
            }
        }
    }

    /**
     * Only images that are still local paths are compressed and uploaded; if both are already
     * URLs, nothing is uploaded and the form is submitted at once.
     */
    private void compressAndUpload() {
        final List<String> paths = new ArrayList<>();
        if (!StringUtils.isUrl(personalAvatarUrl)) {
            paths.add(personalAvatarUrl);
        }
        if (!StringUtils.isUrl(wxImageUrl)) {
            paths.add(wxImageUrl);
        }

        // The loading dialog opened here is closed by onError, by a failed batch upload, or by
        // onReset after the save request.
        if (!ListUtils.isEmpty(paths)) {
            showLoadingDialog("文件上传中");
            pendingFilePaths.clear();
            // Luban leaves files under 100 KB uncompressed and writes its output into the cache
            // directory from getCompressDir.
            Luban.with(this)
                    .load(paths)
                    .ignoreBy(100)
                    .setTargetDir(getCompressDir())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Compressed files are collected in the order Luban reports them, and
                            // the batch upload starts only once every input has produced a file;
                            // for two local images that happens on the second onSuccess.
                            pendingFilePaths.add(file.getAbsolutePath());
                            if (pendingFilePaths.size() == paths.size()) {
                                uploadImages(pendingFilePaths);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(e.getMessage());
                            dismissLoadingDialog();
                        }
                    }).launch();
        } else {
            submitExpertInfo();
        }
    }

    /**
     * The UploadManager is created once, on the first upload, and reused for later batches.
     */
    private void uploadImages(final List<String> paths) {
        if (uploadManager == null) {
            Configuration config = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
            uploadManager = new UploadManager(config);
        }

        uploadImagesInOrder(paths, new BatchUploadListener() {
            @Override
            public void onSuccess() {
                submitExpertInfo();
                // uploadIndex is reset on both outcomes so a later attempt starts uploading from
                // the first file again.
                uploadIndex = 0;
            }

            @Override
            public void onFailure(Error cause) {
                ToastUtils.showToast("上传失败！");
                dismissLoadingDialog();
                uploadIndex = 0;
            }
        });
    }

    /**
     * Makes sure the cache directory exists before Luban writes into it and returns its path.
     */
    private String getCompressDir() {
        String dirName = AppPaths.cacheDir;
        File file = new File(dirName);
        if (file.mkdirs()) {
        }
        return dirName;
    }

    /**
     * Uploads the files one after another: each success moves uploadIndex forward and schedules
     * the next file after 500 ms, and the batch succeeds after the last one. The first failure
     * ends the batch and nothing after it is uploaded.
     */
    public void uploadImagesInOrder(List<String> paths, final BatchUploadListener listener) {
        if (!ListUtils.isEmpty(paths)) {
            uploadFile(paths.get(uploadIndex), new UploadListener() {
                @Override
                public void onSuccess() {
                    uploadIndex += 1;
                    if (uploadIndex < paths.size()) {
                        UploadListener self = this;
                        // The same UploadListener instance is reused for the next file, so the
                        // chain continues until uploadIndex reaches paths.size().
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads from pendingFilePaths, which is the list uploadImages
                                // passed in as paths.
                                uploadFile(pendingFilePaths.get(uploadIndex), self);
                            }
                        }, 500);
                    } else {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(Error cause) {
                    listener.onFailure(cause);
                }
            });
        }
    }

    /**
     * Each upload runs on its own thread; a null path is skipped with no callback at all, so a
     * batch waiting on it would not continue.
     */
    public void uploadFile(final String path, final UploadListener listener) {
        if (path != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The key is passed as null, and the name the file is stored under is read
                    // back from the "key" field of the response.
                    uploadManager.put(path, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                textBuilder.clear();
                                // The public URL is the upload prefix, a slash and the returned
                                // key, for example prefix "p" and key "k" give "p/k".
                                final String fileName = JSON.parseObject(response.toString()).getString("key");
                                textBuilder.append(uploadPrefix).append("/").append(fileName);

                                // Each new URL is appended to the end of uploadedUrls, after any
                                // URLs loaded from an existing record.
                                uploadedUrls.add(textBuilder.toString());
                                listener.onSuccess();
                            } else {
                                listener.onFailure(new Error("上传失败" + info.error));
                            }
                        }
                    }, null);
                }
            }).start();
        }
    }

    /**
     * Builds the save request from the form. It is only reached after the confirm checks, so
     * selectedAreas is non-empty and the trailing comma can be cut off.
     */
    private void submitExpertInfo() {
        SpannableStringBuilder destinationBuilder = new SpannableStringBuilder();
        SpannableStringBuilder destinationIdBuilder = new SpannableStringBuilder();
        // Each area name is followed by a comma, so two areas "A" and "B" build "A,B,", which the
        // substring below trims to "A,B".
        for (MultiIdBean area : selectedAreas) {
            destinationBuilder.append(area.getValue()).append(",");
            destinationIdBuilder.append(area.getId()).append(",");
        }

        String destinationName = destinationBuilder.toString();
        destinationName = destinationName.substring(0, destinationName.length() - 1);

        // The picked date gets a midnight time so the server receives a full date-time, for
        // example "yyyy-MM-dd 00:00:00".
        String startTime = startDate + " 00:00:00";

        // New uploads land at the end of uploadedUrls (after an existing record's URLs), the
        // avatar before the QR image, so a replaced image is read from the end; a kept one is
        // already its URL.
        wxImageUrl = StringUtils.isUrl(wxImageUrl) ? wxImageUrl : uploadedUrls.remove(uploadedUrls.size() - 1);
        personalAvatarUrl = StringUtils.isUrl(personalAvatarUrl) ? personalAvatarUrl : uploadedUrls.remove(uploadedUrls.size() - 1);

        // Only the fields of the current identity mode are sent, and the others go as empty
        // strings; an empty record id means a new application, while an existing id updates that
        // record.
        TravelManagerApi.getInstance().saveManager(
                personalInstructionEdit.getEditableText().toString(), String.valueOf(cooperationTypeCode),
                currentLocationEdit.getEditText().trim(), String.valueOf(experienceYears), JSONArray.toJSONString(destinations),
                destinationName, certificateType == 0 ? idCardEdit.getEditText() : "", certificateType == 0 ? realNameEdit.getEditText() : "",
                startTime, personalAvatarUrl, certificateType == 1 ? nickNameEdit.getEditText() : "",
                managerInfo == null ? "" : managerInfo.getId(), wxImageUrl, stewardshipTitleId,
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson value) {
                        // A new application posts CommonEvent(2); an edit posts CommonEvent(4) and
                        // also posts UserDataChangeEvent when the avatar URL changed or, in
                        // nickname mode, the nickname changed.
                        if (managerInfo == null) {
                            ToastUtils.showToast("申请成功,请耐心等待审核结果");
                            EventBus.getDefault().post(new CommonEvent(2));
                        } else {
                            ToastUtils.showToast("修改成功!");
                            EventBus.getDefault().post(new CommonEvent(4));

                            if (!TextUtils.equals(personalAvatarUrl, managerInfo.getStewardshipHeadUrl())
                                    || (certificateType == 1 && !TextUtils.equals(managerInfo.getStewardshipNickName(), nickNameEdit.getEditText()))) {
                                EventBus.getDefault().post(new UserDataChangeEvent(personalAvatarUrl, nickNameEdit.getEditText()));
                            }
                        }
                        // The add-service dialog appears after either kind of successful save, and
                        // the screen closes only through its onSaved callback.
                        showAddServiceDialog();
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> value) {
                        ToastUtils.showToast(value.second);
                    }

                    // Closes the loading dialog opened in compressAndUpload once the save request
                    // has finished.
                    @Override
                    public void onReset() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Shows the add-service dialog with a fixed QR image URL and registers this activity to be
     * told when the user saves in it.
     */
    private void showAddServiceDialog() {
        AddServiceDialog dialog = AddServiceDialog.newInstance("https://images.example/HeadUrl/qycode.png");
        dialog.setSaveCallback(this);
        dialog.show(getSupportFragmentManager(), "add_custom_Service");
    }

    @Override
    public void onSaved() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddressChosen(KeyValue province, KeyValue city) {
        goodAreaLayout.setArrowText(city.getValue());
        pendingLocationIndex = -1;
    }

    /**
     * Callback for a single file upload, used by uploadFile to report to the chain in
     * uploadImagesInOrder.
     */
    public interface UploadListener {
        void onSuccess();

        void onFailure(Error cause);
    }

    /**
     * Callback for a whole batch: onSuccess after the last file, onFailure at the first failed
     * file.
     */
    public interface BatchUploadListener {
        void onSuccess();

        void onFailure(Error cause);
    }
}
