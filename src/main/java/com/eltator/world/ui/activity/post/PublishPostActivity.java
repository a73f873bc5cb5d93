/*
 * Lets the user compose and publish a post with a title, up to 500 characters of text, a circle,
 * an optional topic, a city and either images or one video. The grid is driven by photoItems,
 * where new images are inserted before a shared add tile, and mediaType records whether the post
 * has no media, images or a video. Results from the image picker, the camera, the video screens
 * and the circle and topic screens all arrive in onActivityResult, which edits that list or the
 * selected ids. The upload token is fetched in initData and read later from fields. Images are
 * compressed, uploaded one at a time and gathered into the JSON array that publishPost sends,
 * while a video is uploaded in a single call before the same publishPost.
 */
package com.eltator.world.ui.activity.post;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.AppPaths;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.ActionSheetDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionRequest;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.eltator.world.R;
import com.eltator.world.api.RingPostApi;
import com.eltator.world.api.UploadApi;
import com.eltator.world.adapter.MaterialAddPhotoAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.QiNiuTokenJson;
import com.eltator.world.entity.tab.event.PublishPostEvent;
import com.eltator.world.entity.tab.post.AddPhotoBean;
import com.eltator.world.entity.tab.user.StringJson;
import com.eltator.world.ui.activity.circle.SelectCircleActivity;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.ui.activity.video.VideoAlbumActivity;
import com.eltator.world.ui.activity.video.VideoCameraActivity;
import com.eltator.world.ui.activity.video.VideoPreViewActivity;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.ui.view.dialog.PickerAddressDialog;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishPostActivity extends BaseTranBarActivity implements ToolbarListener, PickerAddressDialog.OnPickerAddressChooseListener {

    private NavigationBarLayout navBar;//导航栏

    private AppCompatEditText titleEdit;//标题
    private AppCompatEditText contentEdit;//文案

    private DpTextView contentCountView;//文案个数
    /**
     * Number shown in the counter: zero for content that is blank after trimming, even when spaces
     * were typed, and otherwise the full length including spaces.
     */
    private int textCount = 0;
    /**
     * Reused for two jobs: the counter text, and the quoted URL string built after each upload.
     * Its contents are only meaningful right after it is filled.
     */
    private SpannableStringBuilder countBuilder;

    private DpTextView cityText;//城市
    private DpTextView circleText;//圈子
    private DpTextView topicText;//话题

    private LinearLayout cityLayout;
    private LinearLayout circleLayout;
    private LinearLayout topicLayout;

    private DpTextView publishButton;//提交按钮

    private BaseRecyclerView photoList;

    //图片资源相关
    private ArrayList<ImageItem> selectedPhotos;
    /**
     * Backing list of the grid. Images sit before the add tile. A chosen video replaces the whole
     * list with one entry.
     */
    private ArrayList<AddPhotoBean> photoItems;
    /**
     * One add tile instance for the whole screen; the same object is put back whenever the tile
     * returns to the grid.
     */
    private AddPhotoBean addPhotoItem;
    private MaterialAddPhotoAdapter photoAdapter;
    /**
     * These are constant variables, which lets them serve as case labels in the item click switch.
     */
    private final int adapterTypeAdd = 1;
    private final int adapterTypeImage = 2;
    private final int adapterTypeVideo = 3;
    private final int adapterTypeCover = 4;
    /**
     * Set when the grid reached ten entries and the add tile at index 9 was dropped. While set,
     * the last entry is an image, not the tile, and the user cannot add more.
     */
    private boolean hasTruncatedPhotos = false;

    //七牛相关
    private UploadManager uploadManager;
    /**
     * Filled by requestUploadToken. The prefix is joined with each key the upload returns to build
     * the stored URL.
     */
    private String uploadToken;
    private String uploadPrefix;
    /**
     * Position in the current batch of the file being uploaded. The per-file callbacks advance it,
     * and it is reset to 0 before each batch and after a failure.
     */
    private int uploadIndex = 0;

    private int mediaType = 0;//0为空 1为图片 2为视频
    private String videoPath = "";

    //参数相关
    private String provinceId;
    private String cityId;
    private String topicId;
    private String circleId;
    private String locationName;
    private String coordinates;

    /**
     * Quoted "prefix/key" strings; their toString form becomes the media array sent by
     * publishPost.
     */
    private List<String> uploadedUrls;
    /**
     * Paths of the compressed images waiting to be uploaded, in the order compression reported
     * them.
     */
    private List<String> uploadedPaths;

    /**
     * initView checks only fine location before starting, but both permissions are requested when
     * it is missing.
     */
    private final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_post;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_publish_post);
        titleEdit = findViewById(R.id.et_title_publish_post);
        contentEdit = findViewById(R.id.et_content_publish_post);
        contentCountView = findViewById(R.id.tv_content_count);

        cityText = findViewById(R.id.tv_city_publish_post);

        // Location starts at once when fine location is already granted. Otherwise the permission
        // callback starts it on grant. A temporary denial shows nothing, and a permanent one tells
        // the user to pick the city by hand.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            requestLocationPermission();
        }

        circleText = findViewById(R.id.tv_circle_publish_post);
        topicText = findViewById(R.id.tv_topic_publish_post);

        cityLayout = findViewById(R.id.city_linear);
        circleLayout = findViewById(R.id.circle_linear);
        topicLayout = findViewById(R.id.topic_linear);

        publishButton = findViewById(R.id.tv_publish_post);


        photoList = findViewById(R.id.rv_image_select);
        // Nested scrolling is off so the grid does not scroll on its own inside the page; it lays
        // out three columns with 10 spacing.
        photoList.setNestedScrollingEnabled(false);
        photoList.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 3, LinearLayoutManager.VERTICAL));
        photoList.addItemDecoration(GridItemDecoration.create(10, 10));
    }

    private void requestLocationPermission() {
        PermissionRequest.from(this)
                .permissions(locationPermissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAllGranted) {
                        startLocation();
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean isAlwaysDenied) {
                        if (isAlwaysDenied) {
                            ToastUtils.showToast("您未授权定位权限，需手动选择城市");
                        }
                    }
                });
    }

    private void startLocation() {
        // 百度定位
        LocationClient mLocationClient = new LocationClient(PublishPostActivity.this);
        LocationListener mLocationListener = new LocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        countBuilder = new SpannableStringBuilder();

        selectedPhotos = new ArrayList<>();
        uploadedUrls = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        addPhotoItem = new AddPhotoBean();
        addPhotoItem.setAdapterType(adapterTypeAdd);
        photoItems = new ArrayList<>();
        // The list was just created empty, so this test passes and the grid starts with only the
        // add tile.
        if (ListUtils.size(photoItems) != 9) {
            photoItems.add(addPhotoItem);
        }

        // An opener may preselect a circle (keyType 1) or a topic (keyType 2) using keyId and
        // keyName. The default -1 means neither.
        int type = getIntentInt("keyType", -1);
        if (type != -1) {
            String id = getIntentString("keyId");
            String topicContent = getIntentString("keyName");
            if (type == 1) {
                circleId = id;
                circleText.setText(topicContent);
            } else if (type == 2) {
                topicId = id;
                topicText.setText(topicContent);
            }
        }

        // The adapter is bound to the same list object, so later edits to photoItems followed by a
        // notify call appear in the grid.
        photoAdapter = new MaterialAddPhotoAdapter((photoItems));
        photoAdapter.setEnableLoadMore(false);
        photoAdapter.bindToRecyclerView(photoList);
        photoAdapter.setNewData(photoItems);

        // Fetched up front so the upload steps can read uploadToken and uploadPrefix when
        // publishing.
        requestUploadToken();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        cityLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (photoAdapter.getItemViewType(position)) {
                    case adapterTypeAdd:
                        // On the add tile: with no media yet, the user chooses image or video;
                        // with images present, the picker opens directly for more. A video list
                        // holds no add tile.
                        if (mediaType == 0) {
                            showImagePickDialog();
                        } else if (mediaType == 1) {
                            pickImages();
                        }
                        break;
                    case adapterTypeImage:
                        if (mediaType == 1) {
                            // Builds the preview list from every entry's path, then drops the last
                            // path when it belongs to the add tile, that is, when the grid is not
                            // full. For example, 3 images plus the tile give 4 paths, cut to 3, so
                            // the tapped position indexes the images directly.
                            ArrayList<String> pics = new ArrayList<>();
                            for (AddPhotoBean addPhotoBean : photoItems) {
                                pics.add(addPhotoBean.getImagePath());
                            }
                            if (!hasTruncatedPhotos) {
                                pics.remove(pics.size() - 1);
                            }
                            Intent intent = new Intent(PublishPostActivity.this, PicturePreviewActivity.class);
                            intent.putExtra("keyUrl", pics);
                            intent.putExtra("keyPos", position);
                            intent.putExtra("showTop", false);
                            intent.putExtra("type", 2);
                            // Request code 2 is also used by the circle screen. onActivityResult
                            // separates them only by result code: RESULT_OK goes to the circle
                            // branch and anything else to the photo branch.
                            startActivityForResult(intent, 2);
                        } else if (mediaType == 2) {
                            // A video is previewed from its local file path.
                            Intent intent = new Intent(PublishPostActivity.this, VideoPreViewActivity.class);
                            intent.putExtra("videoUrl", videoPath);
                            intent.putExtra("localVideo", true);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString();
                // Text over 500 characters is cut back and the cursor moved to the end. setText
                // fires this watcher again with exactly 500 characters, and that call passes
                // untouched; a paste reaching 520 characters ends at 500.
                if (inputText.length() > 500) {
                    contentEdit.setText(inputText.substring(0, 500));
                    contentEdit.requestFocus();
                    contentEdit.setSelection(contentEdit.getText() == null ? 0 :
                            contentEdit.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only content shows 0, otherwise every character counts: "  " gives
                // 0/500 and " ab" gives 3/500.
                if (editable == null || StringUtils.isBlank(editable.toString().trim())) {
                    textCount = 0;
                } else {
                    textCount = contentEdit.length();
                }
                countBuilder.clear();
                countBuilder.append(String.valueOf(textCount)).append("/500");
                contentCountView.setText(countBuilder);
            }
        });

        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon on a tile is handled.
                if (view.getId() == R.id.img_delete_add_photo) {
                    if (mediaType == 1) {
                        // Nine entries with the flag set means nine images and no tile. Removing
                        // one frees a slot, so the tile is appended again and the flag cleared.
                        // Otherwise the tile is already present and only the image is removed.
                        if (ListUtils.size(photoItems) == 9 && hasTruncatedPhotos) {
                            photoItems.remove(position);
                            photoAdapter.notifyItemRemoved(position);
                            photoAdapter.addData(addPhotoItem);
                            hasTruncatedPhotos = false;
                        } else {
                            photoItems.remove(position);
                            photoAdapter.notifyItemRemoved(position);
                        }
                        // One entry left with the flag clear means only the tile remains, so the
                        // post returns to no media and the tile again offers image or video.
                        if (ListUtils.size(photoItems) == 1 && !hasTruncatedPhotos) {
                            mediaType = 0;
                        }
                    } else if (mediaType == 2) {
                        // A video is the only entry, so deleting it resets the list to just the
                        // add tile.
                        photoItems.clear();
                        photoItems.add(addPhotoItem);
                        photoAdapter.setNewData(photoItems);
                        mediaType = 0;
                    }
                }
            }
        });
    }

    private void showImagePickDialog() {
        new ActionSheetDialog(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.text_media_video), ActionSheetDialog.SheetColor.Black,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                showVideoDialog();
                            }
                        })
                .addItem(getString(R.string.text_media_image), ActionSheetDialog.SheetColor.Black,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                pickImages();
                            }
                        })
                .show();
    }

    private void pickImages() {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();
        // photoItems includes the add tile, so 10 minus its size gives the free image slots. The
        // tile alone gives 9, and the tile plus 3 images gives 6, for nine images in total. The
        // result comes back with request code 1.
        options.maxCount = 10 - ListUtils.size(photoItems);
        options.enableCrop = true;
        ImagePicker.showPickDialog(PublishPostActivity.this, 1, options);
    }

    private void showVideoDialog() {
        new ActionSheetDialog(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.text_album), ActionSheetDialog.SheetColor.Black,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                pickVideoFromAlbum();
                            }
                        })
                .addItem(getString(R.string.text_videotape), ActionSheetDialog.SheetColor.Black,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                recordVideo();
                            }
                        })
                .show();
    }

    private void pickVideoFromAlbum() {

        // Storage permissions are needed before the album opens. Its result comes back with
        // request code 4 and is handled by the video branch of onActivityResult.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        PermissionRequest.from(PublishPostActivity.this)
                .permissions(permissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAllGranted) {
                        Intent intent = new Intent(PublishPostActivity.this, VideoAlbumActivity.class);
                        startActivityForResult(intent, 4);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean isAlwaysDenied) {
                        ToastUtils.showToast("未成功获得权限，无法选择视频");
                    }
                });
    }

    private void recordVideo() {
        // Camera and audio are both needed to record. Request code 3 is shared with topic
        // selection, and the two are told apart by result code: RESULT_VIDEO for the camera and
        // RESULT_OK for the topic.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionRequest.from(PublishPostActivity.this)
                .permissions(permissions)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean isAllGranted) {
                        Intent intent = new Intent(PublishPostActivity.this, VideoCameraActivity.class);
                        startActivityForResult(intent, 3);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean isAlwaysDenied) {
                        ToastUtils.showToast("未成功获得权限，无法使用录像功能");
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.circle_linear:
                Intent selectIntent = new Intent(this, SelectCircleActivity.class);
                startActivityForResult(selectIntent, 2);
                break;
            case R.id.city_linear:
                // The chosen address is delivered to onAddressChosen.
                PickerAddressDialog pickerAddressDialog = PickerAddressDialog.newInstance(2, true);
                pickerAddressDialog.show(getSupportFragmentManager(), "picker_address_dialog");
                break;
            case R.id.topic_linear:
                Intent selectTopicIntent = new Intent(this, SelectTopicActivity.class);
                startActivityForResult(selectTopicIntent, 3);
                break;
            case R.id.tv_publish_post:
                // A circle is required. When photoItems has one entry (just the add tile, or a
                // single video) and the title is blank, the content must be non-empty. A title or
                // at least one image skips that check.
                if (TextUtils.isEmpty(circleId)) {
                    ToastUtils.showToast("请选择圈子");
                } else {
                    if (ListUtils.size(photoItems) == 1 && StringUtils.isBlank(titleEdit.getEditableText().toString())) {
                        if (StringUtils.isEmpty(contentEdit.getEditableText().toString())) {
                            ToastUtils.showToast("请输入文案");
                            break;
                        }
                    }
                    // Images are compressed and then uploaded, a video goes up in one call, and no
                    // media goes straight to publishPost. Each upload path calls publishPost once
                    // its uploads succeed.
                    if (mediaType == 1) {
                        compressAndUpload();
                    } else if (mediaType == 2) {
                        uploadVideo();
                    } else {
                        publishPost();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order of checks matters. Codes 2 and 3 each serve two screens, and their RESULT_OK
        // branches are tested first. A camera result on code 3 uses RESULT_VIDEO, so it reaches
        // the last branch.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (data != null) {
                String topicContent = data.getStringExtra("keyName");
                topicId = data.getStringExtra("keyId");
                topicText.setText(topicContent);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                String topicContent = data.getStringExtra("keyName");
                circleId = data.getStringExtra("keyId");
                circleText.setText(topicContent);
            }
        } else if (requestCode == 1 || requestCode == 2) {
            // Results without from_local carry one path in file_path, which is inserted just
            // before the add tile at index size - 1; with only the tile, that index is 0. A blank
            // path returns early without refreshing the grid.
            if (data != null && !data.getBooleanExtra("from_local", false)) {
                String path = data.getStringExtra("file_path");
                if (StringUtils.isBlank(path)) {
                    return;
                }
                AddPhotoBean photoBean = new AddPhotoBean();
                photoBean.setAdapterType(adapterTypeImage);
                photoBean.setImagePath(path);
                int position = ListUtils.size(photoItems);
                photoItems.add(position - 1, photoBean);
                mediaType = 1;
            } else if (data != null) {
                //从本地照片选取
                if (ListUtils.size(selectedPhotos) > 0) {
                    selectedPhotos.clear();
                }
                selectedPhotos.addAll((List<ImageItem>) data.getSerializableExtra("photo_list"));
                int pos = ListUtils.size(photoItems) - 1;
                for (ImageItem photo : selectedPhotos) {
                    AddPhotoBean photoBean = new AddPhotoBean();
                    photoBean.setAdapterType(adapterTypeImage);
                    photoBean.setImagePath(photo.getAbsolutePath());
                    photoItems.add(pos, photoBean);
                    ++pos;
                }
                selectedPhotos.clear();
                mediaType = 1;
            }
            // New images always go before the tile, so when the list reaches ten entries, index 9
            // is the add tile. Removing it leaves nine images and marks the grid as full.
            if (photoItems.size() > 9) {
                photoItems.remove(9);
                hasTruncatedPhotos = true;
            }

            // Puts the tile back if the list has dropped below nine while still marked full.
            if (ListUtils.size(photoItems) < 9 && hasTruncatedPhotos) {
                photoItems.add(addPhotoItem);
                hasTruncatedPhotos = false;
            }
            photoAdapter.notifyDataSetChanged();
        } else if ((requestCode == 4 && resultCode == RESULT_OK && data != null)
                || (requestCode == 3 && resultCode == VideoCameraActivity.RESULT_VIDEO && data != null)) {
            // A video replaces every entry, including the add tile, with one image-type tile
            // holding the video path. An empty path leaves the grid as it was.
            videoPath = data.getStringExtra("video_path");
            if (!TextUtils.isEmpty(videoPath)) {
                mediaType = 2;
                AddPhotoBean photoBean = new AddPhotoBean();
                photoBean.setAdapterType(adapterTypeImage);
                photoBean.setImagePath(videoPath);
                photoItems.clear();
                photoItems.add(photoBean);
                photoAdapter.setNewData(photoItems);
            }
        }
    }

    @Override
    public void onAddressChosen(KeyValue province, KeyValue city, KeyValue area) {
        // Clearing the city blanks its label and ids but leaves locationName and coordinates as
        // they were. Choosing a city by hand sets locationName to its name and blanks coordinates.
        if (city == null) {
            cityText.setText("");
            provinceId = "";
            cityId = "";
        } else {
            cityText.setText(city.getValue());
            provinceId = province.getKey();
            cityId = city.getKey();
            locationName = city.getValue();
            coordinates = "";
        }
    }

    /**
     * On success the token and prefix are stored in fields. On failure only the server message is
     * shown, and the fields keep their previous values.
     */
    private void requestUploadToken() {
        UploadApi.getInstance().getQiniuToken(new TwoValueListener() {
            @Override
            public void onFirstValue(Object data) {
                handleToken((QiNiuTokenJson) data);
            }

            @Override
            public void onSecondValue(Object data) {
                handleFailure((Pair<Integer, String>) data);
            }

            @Override
            public void onReset() {
            }

            // These helpers on the anonymous listener cast the untyped values passed to the
            // callbacks.
            public void handleToken(QiNiuTokenJson qiNiuTokenJson) {
                uploadToken = qiNiuTokenJson.getData().getTempToken();
                uploadPrefix = qiNiuTokenJson.getData().getPrefix();
            }

            public void handleFailure(Pair<Integer, String> failure) {
                ToastUtils.showToast(failure.second);
            }
        });
    }

    private void compressAndUpload() {
        // Collects every entry with a non-empty image path. The add tile has no path set, so it is
        // skipped.
        List<String> paths = new ArrayList<>();
        for (AddPhotoBean addPhotoBean : photoItems) {
            if (!TextUtils.isEmpty(addPhotoBean.getImagePath())) {
                paths.add(addPhotoBean.getImagePath());
            }
        }
        showLoadingDialog("文件上传中");
        // Cleared so that leftovers from an earlier attempt do not add to the count checked in
        // onSuccess.
        uploadedPaths.clear();
        // Luban does not compress files smaller than 100 KB and writes its output to the cache
        // directory.
        Luban.with(PublishPostActivity.this)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(getCompressDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Called once per file. The upload starts only when the number of
                        // compressed paths equals the number of inputs, and uploadImages receives
                        // uploadedPaths itself.
                        uploadedPaths.add(file.getAbsolutePath());
                        if (uploadedPaths.size() == paths.size()) {
                            selectedPhotos.clear();
                            uploadImages(uploadedPaths);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A compression error only shows its message.
                        ToastUtils.showToast(throwable.getMessage());
                    }
                }).launch();
    }

    private void uploadImages(List<String> filePaths) {

        // Created once with the app's Qiniu configuration, then reused by later image batches and
        // by video uploads.
        if (uploadManager == null) {
            Configuration config = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
            uploadManager = new UploadManager(config);
        }

        // The index and URL list are reset so that a retry starts from the first file with no URLs
        // left over.
        uploadIndex = 0;
        uploadedUrls.clear();
        uploadFilesSequentially(filePaths, new UploadCallback() {
            @Override
            public void onSuccess() {
                publishPost();
            }

            @Override
            public void onError(Error error) {
                // On failure the user is told, the loading dialog is closed, and the index is
                // reset.
                ToastUtils.showToast("上传失败！");
                dismissLoadingDialog();
                uploadIndex = 0;
            }
        });

    }

    private String getCompressDir() {
        // The result of mkdirs is not used. The path is returned whether the folder was just
        // created or already existed.
        String tempDirPath = AppPaths.cacheDir;
        File tempDir = new File(tempDirPath);
        if (tempDir.mkdirs()) {
        }
        return tempDirPath;
    }

    // uploads the files one after another, 500 ms apart
    public void uploadFilesSequentially(List<String> paths, UploadCallback callback) {
        // With no paths the method returns, and neither callback method runs.
        if (ListUtils.isEmpty(paths)) {
            return;
        }
        // The first upload uses the shared uploadIndex, which uploadImages sets to 0. Each later
        // file reuses this same per-file callback.
        uploadFile(paths.get(uploadIndex), new FileUploadCallback() {
            @Override
            public void onSuccess() {
                // With three files: index 0 uploads, and success makes it 1. The next upload is
                // posted 500 ms later; 1 becomes 2, then 3. Since 3 is not below the size, the
                // batch onSuccess runs once.
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < paths.size()) {
                    FileUploadCallback current = this;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the next path from uploadedPaths, the list that the compress
                            // step hands in as paths.
                            uploadFile(uploadedPaths.get(uploadIndex), current);
                        }
                    }, 500);
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Error error) {
                // The first failing file ends the batch, and the remaining files are not
                // attempted.
                callback.onError(error);
            }
        });
    }

    public void uploadFile(String path, FileUploadCallback callback) {
        // A null path returns without calling either callback method.
        if (path != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The upload runs on a new thread with a null key, so the key is taken from
                    // the response. Each success appends the prefix and key in quotes, so prefix p
                    // and key k give "p/k", before the chain moves on.
                    uploadManager.put(path, null, uploadToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        countBuilder.clear();
                                        String fileKey = JSON.parseObject(response.toString()).getString("key");
                                        countBuilder.append("\"").append(uploadPrefix).append("/").append(fileKey).append("\"");
                                        uploadedUrls.add(countBuilder.toString());
                                        callback.onSuccess();
                                    } else {
                                        callback.onError(new Error("上传失败" + info.error));
                                    }
                                }
                            }, null
                    );
                }
            }).start();
        }
    }

    private void uploadVideo() {
        // The dialog is closed here on failure. Otherwise the publishPost listener closes it in
        // onReset.
        showLoadingDialog("文件上传中");
        if (uploadManager == null) {
            Configuration config = com.eltator.world.network.HttpClientManager.qiniuConfiguration();
            uploadManager = new UploadManager(config);
        }
        uploadManager.put(videoPath, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            countBuilder.clear();
                            String fileKey = JSON.parseObject(response.toString()).getString("key");
                            countBuilder.append("\"").append(uploadPrefix).append("/").append(fileKey).append("\"");
                            // The list is cleared before adding, so it holds only the video URL.
                            uploadedUrls.clear();
                            uploadedUrls.add(countBuilder.toString());
                            publishPost();
                        } else {
                            ToastUtils.showToast("文件上传失败，请稍后再试");
                            dismissLoadingDialog();
                        }
                    }
                }, null
        );
    }

    private void publishPost() {
        // uploadedUrls.toString() joins the quoted entries with ", " inside brackets, which makes
        // a JSON array: "p/a" and "p/b" become ["p/a", "p/b"], and an empty list sends "[]". The
        // media type sent is "1" when nothing is attached, and otherwise 1 for images or 2 for
        // video.
        RingPostApi.getInstance().saveRingPost(cityId, "", topicId, ListUtils.isEmpty(uploadedUrls) ? "[]" :
                        uploadedUrls.toString(), titleEdit.getEditableText().toString().trim(),
                contentEdit.getEditableText().toString().trim(), provinceId, circleId,
                mediaType == 0 ? "1" : String.valueOf(mediaType), coordinates, locationName, new TwoValueListener() {
                    @Override
                    public void onFirstValue(Object data) {
                        handleSuccess((StringJson) data);
                    }

                    @Override
                    public void onSecondValue(Object data) {
                        handleFailure((Pair<Integer, String>) data);
                    }

                    @Override
                    public void onReset() {
                        // Closes the loading dialog that the upload steps opened.
                        dismissLoadingDialog();
                    }

                    public void handleSuccess(StringJson stringJson) {
                        ToastUtils.showToast("发布成功");
                        // A PublishPostEvent is sent before the screen closes, and a screen that
                        // opened this one for a result (circle or topic home) reloads on RESULT_OK.
                        EventBus.getDefault().post(new PublishPostEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    public void handleFailure(Pair<Integer, String> failure) {
                        // On failure only the server message is shown, and the screen stays open
                        // with its inputs.
                        ToastUtils.showToast(failure.second);
                    }
                });
    }

    /**
     * Result of a whole image batch, used by uploadImages. uploadFilesSequentially turns the
     * per-file results into this single result.
     */
    public interface UploadCallback {
        void onSuccess();

        void onError(Error error);
    }

    /**
     * Result of one file upload, given by uploadFile after the Qiniu completion handler runs.
     */
    public interface FileUploadCallback {
        void onSuccess();

        void onError(Error error);
    }

    /**
     * Each fix overwrites the city label, locationName and coordinates; coordinates are written as
     * "lat,lng", so latitude 31.2 and longitude 121.5 give "31.2,121.5". A fix sets neither
     * provinceId nor cityId.
     */
    private class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            cityText.setText(bdLocation.getCity());
            locationName = bdLocation.getCity();
            String lat = String.valueOf(bdLocation.getLatitude());
            String lng = String.valueOf(bdLocation.getLongitude());
            coordinates = lat + "," + lng;
        }
    }
}
