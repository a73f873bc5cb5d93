/*
 * Runs a form for publishing a new travel product, or editing the one passed in the intent extra
 * "data". The form has a title, a description with an "n/200" counter, a price stepped in 50s, a
 * city from a picker dialog, a photo grid with a trailing add tile, and a WeChat QR image. On
 * publish, the title, description and price are checked. Local photos are then compressed with
 * Luban and uploaded one at a time to Qiniu, using the token fetched when the screen starts. The
 * uploaded keys are merged with the photos' existing remote URLs and sent through
 * TravelManagerApi.saveProduct. The shared state is photoItems, which backs the grid adapter,
 * together with photoLimitReached (whether the add tile is absent), the uploadIndex cursor, and
 * countBuilder, which serves both the counter and the upload strings.
 */
package com.eltator.world.ui.activity.travel_manager;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.AppPaths;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.eltator.world.R;
import com.eltator.world.adapter.MaterialAddPhotoAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.api.UploadApi;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.QiNiuTokenJson;
import com.eltator.world.entity.tab.event.ProductRefreshEvent;
import com.eltator.world.entity.tab.post.AddPhotoBean;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.PickLocationDialog;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布／编辑商品信息页面
 */
public class PublishProductActivity extends BaseTranBarActivity implements ToolbarListener, PickLocationDialog.OnPickerAddressChooseListener {
    private NavigationBarLayout navBar;
    private AppCompatEditText titleEdit, contentEdit;
    private DpTextView countTextView, cityTextView;
    private LinearLayout cityLayout, priceLayout;
    private BaseRecyclerView imageRecycler;
    /**
     * Scratch list filled from the picker's "photo_list" extra; it is copied into photoItems and
     * then cleared.
     */
    private ArrayList<ImageItem> selectedPhotos;
    /**
     * Backs the grid adapter. Type-2 items are photos, holding either a remote imageUrl or a local
     * imagePath. The type-1 add tile sits last whenever photoLimitReached is false.
     */
    private ArrayList<AddPhotoBean> photoItems;
    private MaterialAddPhotoAdapter photoAdapter;
    /**
     * Reused in two places: it builds the "n/200" counter text, and in the upload callbacks it
     * builds the uploaded URL strings.
     */
    private SpannableStringBuilder countBuilder;
    private int contentLength = 0;
    private DpTextView addPriceButton, reducePriceButton, publishButton;
    private AppCompatEditText priceEdit;
    /**
     * A single tile instance kept for the whole screen so it can be appended again after a
     * deletion frees a slot.
     */
    private AddPhotoBean addPhotoPlaceholder;
    /**
     * The request codes route picker and preview results in onActivityResult; the preview result
     * goes through the same branch as a photo pick.
     */
    private final int requestPickPhoto = 1;
    private final int requestPreview = 2;
    private final int requestWxImage = 3;

    // 选择的地址
    private KeyValue selectedLocation;
    /**
     * Created lazily by uploadAll or uploadWxImage, whichever runs first, and then shared by both.
     */
    private UploadManager uploadManager;
    /**
     * Filled asynchronously by fetchUploadToken. Uploads read whatever values these fields hold at
     * the moment they run.
     */
    private String uploadPrefix, uploadToken;
    /**
     * Price in whole units. The plus and minus buttons move it by 50, and the price text watcher
     * sets it from typed input.
     */
    private int price = 0;
    // 图片处理的一些状态
    private boolean photoLimitReached = false;
    // 一些处理过的状态
    private List<String> compressedPaths;
    /**
     * Holds each image as a quoted string, so List.toString yields an array-like text such as
     * ["img/k1", "img/k2"], which is sent as the picture list.
     */
    private List<String> uploadedUrls;
    // 每次压缩完之后需要得到上传下标，进行判断
    private int uploadIndex = 0;
    // 微信二维码的变量
    private AppCompatImageView addWxImageButton;
    private CircleImageView wxImagePreview;
    /**
     * wxImagePath is the local file picked for the QR; wxImageUrl is "prefix/key" once that file's
     * upload succeeds.
     */
    private String wxImagePath, wxImageUrl;
    // 如果是编辑的话
    private ExpertProductListJson.DataBean.ListBean product;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_product_detail);
        titleEdit = findViewById(R.id.et_title_product_detail);
        contentEdit = findViewById(R.id.et_content_product_detail);
        countTextView = findViewById(R.id.tv_count_product_detail);
        cityTextView = findViewById(R.id.tv_city_product_detail);
        cityLayout = findViewById(R.id.city_linear_product_detail);
        priceLayout = findViewById(R.id.price_linear);

        imageRecycler = findViewById(R.id.rv_image_select);
        // Three-column grid with 10/10 spacing between items.
        imageRecycler.setLayoutManager(LayoutManagerFactory.createGridLayoutManager
                (PublishProductActivity.this, 3));
        imageRecycler.addItemDecoration(GridItemDecoration.create(10,10));

        // 设置增加减少的按钮
        addPriceButton = findViewById(R.id.tv_add_product_price);
        reducePriceButton = findViewById(R.id.tv_reduce_product_price);
        priceEdit = findViewById(R.id.et_product_price);

        addWxImageButton = findViewById(R.id.add_enterprise_wx_image);
        wxImagePreview = findViewById(R.id.enterprise_wx_image_preview);
        publishButton = findViewById(R.id.tv_publish_product);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        countBuilder = new SpannableStringBuilder();
        selectedPhotos = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        compressedPaths = new ArrayList<>();
        photoItems = new ArrayList<>();
        // 获取传递过来的商品信息内容
        product = (ExpertProductListJson.DataBean.ListBean) getIntent().getSerializableExtra("data");
        // Edit mode: the form is prefilled from the list item, and the full detail is requested
        // afterwards only to recover the location.
        if (product != null) {
            // 如果不为空的话，那么我们就将所有的内容显示，并且请求该商品的完整信息
            titleEdit.setText(product.getTitle());
            contentEdit.setText(product.getContent());
            // The prefilled counter uses the raw content length, so 12 characters show "12/200".
            countBuilder.append(String.valueOf(product.getContent().length())).append("/200");
            countTextView.setText(countBuilder);
            priceEdit.setText(product.getSinglePrice());
            // The price watcher is added later in initListener, so the price is read here.
            price = Integer.parseInt(product.getSinglePrice().trim());
            // 解析图片
            List<String> images = JSONArray.parseArray(product.getMainPicture(), String.class);
            // Each stored main picture becomes a type-2 item with imageUrl set. compressAndUpload
            // skips these, and submitProduct re-inserts them as quoted URLs.
            if (!ListUtils.isEmpty(images)) {
                for (String imgUrl : images) {
                    AddPhotoBean photo = new AddPhotoBean();
                    photo.setAdapterType(2);
                    photo.setImageUrl(imgUrl);
                    photoItems.add(photo);
                }
            }
            // 微信二维码
            ImageLoader.loadImage(PublishProductActivity.this, wxImagePreview, product.getQrCode());
            // 获取商品详情
            loadProductDetail();
        }

        // 添加图标在删除图片后也会用到，所以总是创建
        addPhotoPlaceholder = new AddPhotoBean();
        // Adapter type 1 marks the add tile; the item click listener opens the picker for it.
        addPhotoPlaceholder.setAdapterType(1);
        // With exactly nine prefilled photos, no add tile is appended and the limit flag is set.
        // Any other count gets the tile at the end.
        if (ListUtils.size(photoItems) != 9) {
            photoItems.add(addPhotoPlaceholder);
        } else {
            photoLimitReached = true;
        }

        photoAdapter = new MaterialAddPhotoAdapter(photoItems);
        photoAdapter.setEnableLoadMore(false);
        // The adapter holds the same photoItems list, so in-place edits elsewhere only need a
        // notify call to show.
        photoAdapter.bindToRecyclerView(imageRecycler);
        photoAdapter.setNewData(photoItems);

        // 初始化获取token
        fetchUploadToken();
    }

    @Override
    protected void initListener() {
        // These views use the activity as their click listener; their ids are dispatched in
        // widgetClick.
        navBar.setOnNavigationBarClickListener(this);
        cityLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        addPriceButton.setOnClickListener(this);
        reducePriceButton.setOnClickListener(this);
        addWxImageButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as 0. Otherwise the untrimmed length is used, so "
                // ab " counts 5 and "   " counts 0.
                if (s != null && !StringUtils.isBlank(s.toString().trim())) {
                    contentLength = s.toString().length();
                } else {
                    contentLength = 0;
                }
                // The builder is cleared first so the new counter text replaces the old one
                // instead of being appended to it.
                countBuilder.clear();
                countBuilder.append(String.valueOf(contentLength)).append("/200");
                countTextView.setText(countBuilder);
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text leaves price unchanged. Non-blank text is parsed after trimming, and
                // a value of 0 disables and greys the reduce button while any other value
                // re-enables it.
                if (s != null && !StringUtils.isBlank(s.toString())) {
                    price = Integer.parseInt(s.toString().trim());
                    if (price == 0) {
                        reducePriceButton.setEnabled(false);
                        reducePriceButton.setTextColor(ColorUtils.getColor(PublishProductActivity.this, R.color.color_c8c9cc));
                    } else {
                        reducePriceButton.setEnabled(true);
                        reducePriceButton.setTextColor(ColorUtils.getColor(PublishProductActivity.this, R.color.color_323233));
                    }
                }
            }
        });
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME Done is consumed, by returning true; other actions return false so
                // default editor handling still runs.
                boolean result = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        // When the field is null or isSameAmount judges it equal to "0", both the
                        // text and the price are reset to the plain value 0.
                        if (priceEdit.getEditableText() == null || StringUtils.isSameAmount(
                                priceEdit.getEditableText().toString(), "0")) {
                            priceEdit.setText("0");
                            price = 0;
                        }
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 is the add tile, which opens the picker. Type 2 is a photo, which opens
                // the full-screen preview.
                switch (adapter.getItemViewType(position)) {
                    case 1: {
                        pickPhotos();
                        break;
                    }
                    case 2: {
                        // Each photo is shown from its remote URL when it has one, otherwise from
                        // its local path.
                        ArrayList<String> photoUrls = new ArrayList<>();
                        for (AddPhotoBean bean : photoItems) {
                            photoUrls.add(TextUtils.isEmpty(bean.getImageUrl()) ? bean.getImagePath() : bean.getImageUrl());
                        }
                        // While the add tile is present it is the last entry, so it is dropped.
                        // That keeps the clicked position a valid index into the preview list.
                        if (!photoLimitReached) {
                            photoUrls.remove(photoUrls.size()-1);
                        }
                        Intent i = new Intent(PublishProductActivity.this, PicturePreviewActivity.class);
                        i.putExtra("keyUrl", photoUrls);
                        i.putExtra("keyPos", position);
                        i.putExtra("showTop", false);
                        i.putExtra("type", 2);
                        // The preview result returns with requestPreview and is handled by the
                        // same branch as a photo pick.
                        startActivityForResult(i, requestPreview);
                        break;
                    }
                }
            }
        });

        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_delete_add_photo: {
                        // Deleting from a full grid of nine photos with no tile removes the photo
                        // and appends the tile, giving 8 photos plus the tile. For example,
                        // deleting index 3 leaves nine items again, the last being the tile.
                        if (ListUtils.size(photoItems) == 9 && photoLimitReached) {
                            photoItems.remove(position);
                            photoAdapter.notifyItemRemoved(position);
                            photoAdapter.addData(addPhotoPlaceholder);
                            photoLimitReached = false;
                        } else {
                            // When the tile is already shown, the photo is simply removed and the
                            // adapter told about that single position.
                            photoItems.remove(position);
                            photoAdapter.notifyItemRemoved(position);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.add_enterprise_wx_image: {
                // The QR result returns with requestWxImage and is uploaded immediately in
                // onActivityResult.
                pickImage(requestWxImage);
                break;
            }
            case R.id.city_linear_product_detail: {
                // The dialog reports the choice back through onAddressChosen.
                PickLocationDialog dialog = new PickLocationDialog();
                dialog.show(getSupportFragmentManager(), "picker_location_dialog");
                break;
            }
            // 增加价格
            case R.id.tv_add_product_price: {
                // Adds 50 per tap, so 120 becomes 170. setText also fires the price watcher, which
                // re-parses the same value.
                price += 50;
                priceEdit.setText(String.valueOf(price));
                // A tap from 0 always leaves a positive price, so the reduce button is re-enabled
                // here.
                if (!reducePriceButton.isEnabled()) {
                    reducePriceButton.setEnabled(true);
                    reducePriceButton.setTextColor(ColorUtils.getColor(PublishProductActivity.this, R.color.color_323233));
                }
                break;
            }
            // 发布商品
            case R.id.tv_publish_product: {
                // The checks run in order, and the first failure shows a toast and stops. Photos,
                // city and QR are not required at this point.
                if (titleEdit.getEditableText() == null || StringUtils.isBlank(titleEdit.getEditableText().toString())) {
                    ToastUtils.showToast("请输入标题");
                    break;
                }
                if (contentEdit.getEditableText() == null || StringUtils.isBlank(contentEdit.getEditableText().toString())) {
                    ToastUtils.showToast("请输入产品介绍");
                    break;
                }
                // Publishing requires a strictly positive price, so 0 is rejected along with any
                // lower value.
                if (price <= 0) {
                    ToastUtils.showToast("产品价格不能小于0");
                    break;
                }
                // 上传图片等一需列的操作
                compressAndUpload();
                break;
            }
            // 减少价格
            case R.id.tv_reduce_product_price: {
                // Subtracts 50 but never goes below 0: 120 becomes 70, and 30 becomes 0.
                if (price > 50) {
                    price -= 50;
                } else {
                    price = 0;
                }
                if (price == 0) {
                    reducePriceButton.setEnabled(false);
                    reducePriceButton.setTextColor(ColorUtils.getColor(PublishProductActivity.this, R.color.color_c8c9cc));
                }
                // The text is set after the button state, and the watcher then applies the same
                // enable rule again.
                priceEdit.setText(String.valueOf(price));
                break;
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        // Leaves without saving; any upload or request still in flight is not cancelled here.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onAddressChosen(KeyValue province, KeyValue city) {
        // Only the city is kept; its key is sent as the location id on submit, and the province is
        // ignored.
        cityTextView.setText(city.getValue());
        selectedLocation = city;
    }

    private void pickPhotos() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();
        // The size includes the add tile when it is shown. For example, 3 photos plus the tile is
        // 4, which allows 6 more picks for a total of 9.
        options.maxCount = 10 - ListUtils.size(photoItems);
        options.enableCrop = true;
        ImagePicker.showPickDialog(this, requestPickPhoto, options);
    }

    private void pickImage(int requestCode) {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();
        // The QR picker allows one image with cropping turned off.
        options.maxCount = 1;
        options.cropMode = false;
        options.enableCrop = false;
        ImagePicker.showPickDialog(this, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose "from_local" flag is true is accepted. The file is previewed at once
        // and uploaded at once, so wxImageUrl can be ready before publish.
        if (requestCode == requestWxImage) {
            if (data != null && data.getBooleanExtra("from_local", false)) {
                wxImagePath = data.getStringExtra("file_path");
                if (!StringUtils.isBlank(wxImagePath)) {
                    Glide.with(PublishProductActivity.this).load(new File(wxImagePath)).centerCrop().into(wxImagePreview);
                    uploadWxImage();
                }
            }
        } else if (requestCode == requestPickPhoto || requestCode == requestPreview) {
            // When "from_local" is false, a single "file_path" result is inserted just before the
            // last item, which is normally the add tile.
            if (data != null && !data.getBooleanExtra("from_local", false)) {
                String key = data.getStringExtra("file_path");
                if (StringUtils.isBlank(key)){
                    return;
                }
                AddPhotoBean bean = new AddPhotoBean();
                bean.setAdapterType(2);
                bean.setImagePath(key);
                int pos = ListUtils.size(photoItems);
                // Inserting at size-1 keeps the trailing item last: [P1, tile] becomes [P1, new,
                // tile].
                photoItems.add(pos - 1, bean);
            } else if (data!= null) {
                // When "from_local" is true, the "photo_list" of ImageItems is inserted in order
                // before the last item. For example, [P1, P2, tile] plus picks A and B gives [P1,
                // P2, A, B, tile].
                if (ListUtils.size(selectedPhotos)>0) {
                    selectedPhotos.clear();
                }
                selectedPhotos.addAll((List<ImageItem>) data.getSerializableExtra("photo_list"));// 得到已选图片的路径

                int pos = ListUtils.size(photoItems) - 1;
                for (ImageItem item : selectedPhotos) {
                    AddPhotoBean bean = new AddPhotoBean();
                    bean.setAdapterType(2);
                    bean.setImagePath(item.getAbsolutePath());
                    photoItems.add(pos, bean);
                    pos++;
                }
                selectedPhotos.clear();
            }

            // 判断照片是否超过9张 超过则追加了一个添加图标
            if (photoItems.size() > 9) {
                photoItems.remove(9);
                photoLimitReached = true;
            }

            // If the flag is set but the list now holds fewer than nine items, the tile is
            // restored at the end and the flag cleared.
            if (ListUtils.size(photoItems) < 9 && photoLimitReached) {
                photoItems.add(addPhotoPlaceholder);
                photoLimitReached = false;
            }

            // A full refresh is used because several insertions and removals may have happened
            // above.
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取七牛token
     */
    private void fetchUploadToken() {
        // Asynchronous call. On success it stores the token and key prefix used by all uploads; on
        // failure it shows the error message in a toast.
        UploadApi.getInstance().getQiniuToken(new TwoValueListener<QiNiuTokenJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(QiNiuTokenJson qiNiuTokenJson) {
                saveUploadToken(qiNiuTokenJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                showError(error);
            }

            @Override
            public void onReset() { }

            void saveUploadToken(QiNiuTokenJson json) {
                uploadToken = json.getData().getTempToken();
                uploadPrefix = json.getData().getPrefix();
            }

            void showError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

    /**
     * 上传图片
     */
    private void compressAndUpload() {
        // Only items with a local imagePath are uploaded. Items with a remote URL are merged back
        // in by submitProduct.
        final  List<String> beforeUploadImages = new ArrayList<>();
        for (AddPhotoBean bean : photoItems) {
            if (!TextUtils.isEmpty(bean.getImagePath())) {
                beforeUploadImages.add(bean.getImagePath());
            }
        }
        if (!ListUtils.isEmpty(beforeUploadImages)) {
            // The loading dialog stays up through compression and upload. The error paths dismiss
            // it.
            showLoadingDialog("文件上传中");
            // 压缩和上传
            compressedPaths.clear();
            // Compresses all local images, with ignoreBy(100), writing output into the app cache
            // directory.
            Luban.with(this)
                    .load(beforeUploadImages)
                    .ignoreBy(100)
                    .setTargetDir(getCachePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Results are collected in callback order. Uploading starts only when
                            // their count equals the number of inputs; for example, with 3 photos
                            // the third onSuccess triggers it.
                            compressedPaths.add(file.getAbsolutePath());
                            if (compressedPaths.size() == beforeUploadImages.size()) {
                                // Clearing first stops URLs from an earlier attempt from being
                                // sent again with this batch.
                                uploadedUrls.clear();
                                uploadAll(compressedPaths);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a compression failure no upload starts; the message is toasted
                            // and the dialog closed.
                            ToastUtils.showToast(e.getMessage());
                            dismissLoadingDialog();
                        }
                    }).launch();
        } else {
            // 避免重复提交时图片地址被重复添加
            uploadedUrls.clear();
            // With no local photos, the product is submitted directly with just the remote URLs.
            submitProduct();
        }
    }

    private void uploadAll(final List<String> filePaths) {
        // The same lazily built manager is reused by the QR upload.
        if (uploadManager == null) {
            Configuration config = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
            uploadManager = new UploadManager(config);
        }
        // 等待所有的图片全部上传成功之后才能够提交数据
        uploadSequentially(filePaths, new BatchUploadCallback() {
            @Override
            public void onAllUploaded() {
                // 这里才是所有的图片全部上传之后的结果
                uploadIndex = 0;
                // The cursor is reset before submitting so that a later batch starts from the
                // first file.
                submitProduct();
            }

            @Override
            public void onUploadError(Error error) {
                ToastUtils.showToast("上传失败！");
                dismissLoadingDialog();
                // On failure the cursor is reset and any partial URLs are cleared, so a retry
                // starts from scratch.
                uploadIndex = 0;
                if (!ListUtils.isEmpty(uploadedUrls)) {
                    uploadedUrls.clear();
                }
            }
        });
    }

    private String getCachePath() {
        // mkdirs also returns false when the directory already exists, so its result is not
        // checked and the path is returned either way.
        String cachePath = AppPaths.cacheDir;
        File file = new File(cachePath);
        if (file.mkdirs()) {}
        return cachePath;
    }

    /**
     * 用于上传多张图片 几位保证上传成功的回调监听接口
     */
    public interface BatchUploadCallback {
        /**
         * Whole-batch outcome: onAllUploaded after every file has succeeded, or onUploadError on
         * the first failure.
         */
        void onAllUploaded();
        void onUploadError(Error error);
    }

    /**
     * 上传多张图片 并且等待所有图片上传成功的回调
     */
    public void uploadSequentially(final List<String> imagePaths, final PublishProductActivity.BatchUploadCallback callback) {
        // An empty list returns without invoking either callback.
        if (ListUtils.isEmpty(imagePaths)) {
            return;
        }
        // 获取当前需要上传的那张图片的路径
        String imagePath = imagePaths.get(uploadIndex);

        // The first upload starts at the current uploadIndex. Each later one is chained from the
        // previous success.
        uploadFile(imagePath, new PublishProductActivity.UploadCallback() {
            @Override
            public void onUploadSuccess() { // 传递成功
                // 切换到下一张
                uploadIndex++;
                // 继续下一张
                // 如果没有到最后一张则继续
                if (uploadIndex < imagePaths.size()) {
                    // The same per-file callback is kept so it drives every following upload. The
                    // next file is read from compressedPaths at the advanced index after a 500 ms
                    // Handler delay.
                    final PublishProductActivity.UploadCallback self = this;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(compressedPaths.get(uploadIndex), self);
                        }
                    }, 500);

                } else { // 如果到达最后一张，那么返回最终的结果
                    // Reached after the last file succeeds, with uploadIndex equal to the list
                    // size.
                    callback.onAllUploaded();
                }
            }

            @Override
            public void onUploadError(Error error) {
                // The first failure ends the chain, and the remaining files are not attempted.
                callback.onUploadError(error);
            }
        });
    }

    /**
     * A null path does nothing, and neither callback fires.
     */
    public void uploadFile(final String imagePath, final PublishProductActivity.UploadCallback callback) {
        if (imagePath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // put is passed a null key, so the stored key is read from the response JSON
                    // when the upload completes.
                    uploadManager.put(imagePath, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                // Builds a quoted "prefix/key" entry: prefix "img" and key "abc"
                                // give "\"img/abc\"", which is appended to uploadedUrls before the
                                // next upload is triggered.
                                countBuilder.clear();
                                String encode = JSON.parseObject(res.toString()).getString("key");
                                countBuilder.append("\"").append(uploadPrefix).append("/").append(encode).append("\"");
                                uploadedUrls.add(countBuilder.toString());
                                callback.onUploadSuccess();
                            } else {
                                // The failure reason from ResponseInfo is wrapped in an Error and
                                // passed up to the batch callback.
                                callback.onUploadError(new Error("上传失败" + info.error));
                            }
                        }
                    }, null);
                }
            }).start();
        }
    }

    public interface UploadCallback {
        /**
         * Per-file outcome, used by uploadSequentially to advance the chain or abort it.
         */
        void onUploadSuccess();
        void onUploadError(Error error);
    }

    /**
     * 提交商品
     */
    private void submitProduct() {
        for (int i = 0; i < ListUtils.size(photoItems); i++) {
            if (!TextUtils.isEmpty(photoItems.get(i).getImageUrl())) {
                // Remote URLs are inserted at their own grid index among the uploaded entries,
                // quoted like them. For example, with [url A, local B, url C] and uploaded ["B"],
                // A goes in at 0 and then C at 2, giving ["A", "B", "C"].
                uploadedUrls.add(i, "\"" + photoItems.get(i).getImageUrl() + "\"");
            }
        }

        // Sends the content, the quoted URL list as text, the QR URL (which stays null if nothing
        // was uploaded), the price, the title, the location key or "", and the product id, which
        // is "" for a new product.
        TravelManagerApi.getInstance().saveProduct(contentEdit.getEditableText().toString(), uploadedUrls.toString(), wxImageUrl, String.valueOf(price),
                titleEdit.getEditableText().toString(), selectedLocation == null ? "" : selectedLocation.getKey(), product == null ? "" : product.getId(),
                new TwoValueListener<BaseJson, Pair<Integer, String>>() {
                    @Override
                    public void onFirstValue(BaseJson baseJson) {
                        // Shows the review notice, posts ProductRefreshEvent so other screens can
                        // reload, and finishes with RESULT_OK.
                        handleSubmitSuccess(baseJson);
                    }

                    @Override
                    public void onSecondValue(Pair<Integer, String> error) {
                        // On failure the dialog is closed and the form stays open for another try.
                        dismissLoadingDialog();
                        showError(error);
                    }

                    @Override
                    public void onReset() { }

                    void handleSubmitSuccess(BaseJson res) {
                        ToastUtils.showToast("您发布的旅行服务产品进入审核，请您关注审核结果。", 5000);
                        EventBus.getDefault().post(new ProductRefreshEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    void showError(Pair<Integer, String> error) {
                        ToastUtils.showToast(error.second);
                    }
                });
    }

    /**
     * 上传微信二维码图片
     */
    private void uploadWxImage() {
        // Builds the shared manager if the gallery upload has not already done so.
        if (uploadManager == null) {
            Configuration config = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
            uploadManager = new UploadManager(config);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads on a new thread with the current token. Unlike gallery entries, the
                // stored "prefix/key" is unquoted.
                uploadManager.put(wxImagePath, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            countBuilder.clear();
                            String encode = JSON.parseObject(res.toString()).getString("key");
                            countBuilder.append(uploadPrefix).append("/").append(encode);
                            wxImageUrl = countBuilder.toString();
                        } else {
                            // On failure wxImageUrl keeps its previous value, which is null if no
                            // QR has uploaded before.
                            ToastUtils.showToast("上传微信图片失败");
                        }
                    }
                }, null);
            }
        }).start();
    }

    /**
     * 获取产品详情
     */
    private void loadProductDetail() {
        // Called only in edit mode. It fills the city text and selectedLocation from the detail's
        // destination id and country name, so a resubmission keeps the location.
        TravelManagerApi.getInstance().getProductDetail(product.getId(), new TwoValueListener<ProductDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ProductDetailJson productDetailJson) {
                handleProductDetail(productDetailJson);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                showError(error);
            }

            @Override
            public void onReset() { }

            void handleProductDetail(ProductDetailJson result) {
                cityTextView.setText(result.getData().getCountryName());
                selectedLocation = new KeyValue(result.getData().getGoodatDestinationId(), result.getData().getCountryName());
            }

            void showError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }
        });
    }

}
