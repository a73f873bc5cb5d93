/*
 * Shows a bottom-sheet dialog that walks the user through province, city and, when asked,
 * district, fetching each level from the server as the level above is chosen. newInstance stores
 * the depth and whether to show an opt-out button, and initViews reads both and starts
 * loadProvinces. Row taps go to onItemClick, which advances currentStep, clears deeper selections,
 * rebuilds the breadcrumb in areaAdapter and calls loadCities or loadDistricts; breadcrumb taps go
 * back through showList. Each loader refills the shared currentItems list shown by the address
 * adapter, and the final choice reaches the host through OnPickerAddressChooseListener.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.KeyValue;
import com.melrovel.library.listener.DebouncedClickListener;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.address.AreaSelectedAdapter;
import com.eltator.world.adapter.address.PickerAddressListAdapter;
import com.eltator.world.api.AddressApi;
import com.eltator.world.entity.tab.address.AddressJson;
import com.eltator.world.entity.tab.user.AreaSelectedBean;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PickerAddressDialog extends BaseDialogFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * 省级地址
     */
    private final int provinceLevel = 1;
    /**
     * 市级地址
     */
    private final int cityLevel = 2;
    /**
     * 区级地址
     */
    private final int districtLevel = 3;

    private BaseRecyclerView addressListView;
    private PickerAddressListAdapter addressAdapter;
    private ContentLoadingProgressBar progressBar;
    /**
     * Made visible only when the "keyNeedShow" argument is true; a tap reports three nulls and
     * closes.
     */
    private DpTextView noNeedShowButton;

    /**
     * The list handed to the address adapter; loaders and showList clear and refill it in place.
     */
    private final List<KeyValue> currentItems = new ArrayList<>();
    private final ArrayList<KeyValue> provinceItems = new ArrayList<>();
    private final ArrayList<KeyValue> cityItems = new ArrayList<>();
    /**
     * Kept apart from currentItems so each breadcrumb tab can show its level's rows again without
     * a request.
     */
    private final ArrayList<KeyValue> districtItems = new ArrayList<>();
    /**
     * Slots 0, 1 and 2 hold the chosen province, city and district rows.
     */
    private int[] selectedIndexes = new int[]{-1, -1, -1};        // 默认没有选中任何地址

    private KeyValue selectedProvince;
    private KeyValue selectedCity;
    private KeyValue selectedDistrict;
    private AreaSelectedAdapter areaAdapter;

    /**
     * Read from the "level" argument, default cityLevel; with cityLevel a city tap finishes, while
     * districtLevel goes on to districts.
     */
    private int level = cityLevel;
    private int currentStep = provinceLevel;
    /**
     * Read from the "keyNeedShow" argument and defaults to false when the key is absent.
     */
    private boolean needShow = false;

    private OnPickerAddressChooseListener listener;

    /**
     * The bundle keys here must match the ones initViews reads.
     */
    public static PickerAddressDialog newInstance(int level,boolean isNeedShow) {
        Bundle args = new Bundle();
        args.putInt("level", level);
        args.putBoolean("keyNeedShow",isNeedShow);
        PickerAddressDialog fragment = new PickerAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called with three nulls from the opt-out button, and with a null district when the dialog
     * stops at city level.
     */
    public interface OnPickerAddressChooseListener {
        void onAddressChosen(KeyValue province, KeyValue city, KeyValue district);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback is only logged, leaving listener null.
            listener = (OnPickerAddressChooseListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + "must implement OnPickerAddressChooseListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picker_address, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // Outside touches and back presses are ignored, so only the close icon, the opt-out button
        // or a finished pick closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 61.5% of the screen, truncated; for example a 1920 px screen gives 1180
        // px.
        params.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.615f);

        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        AppCompatImageView addressClose = content.findViewById(R.id.iv_address_close);
        noNeedShowButton = content.findViewById(R.id.no_need_show_city);
        addressListView = content.findViewById(R.id.rv_address_list);
        addressListView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(getActivity()));
        addressAdapter = new PickerAddressListAdapter(null);
        addressAdapter.setOnItemClickListener(this);
        addressAdapter.bindToRecyclerView(addressListView);

        RecyclerView areaRv = content.findViewById(R.id.rv_select_area_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        areaRv.setLayoutManager(linearLayoutManager);
        List<AreaSelectedBean> areaList = new ArrayList<>();
        // The breadcrumb starts with a single "省份" placeholder tab at level 1.
        areaList.add(new AreaSelectedBean("省份", "-1", 1));
        areaAdapter = new AreaSelectedAdapter(getActivity(), areaList);
        areaAdapter.setEnableLoadMore(false);
        areaAdapter.bindToRecyclerView(areaRv);

        progressBar = content.findViewById(R.id.progress_picker_address);

        addressClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        noNeedShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null!=listener){
                    // The dialog closes whether or not a listener is attached.
                    listener.onAddressChosen(null,null,null);
                }
                dismiss();
            }
        });

        // Runs after every view and adapter above exists, because it starts loading and wires the
        // breadcrumb.
        initViews();

        return dialog;
    }

    private void initViews() {
        context = getActivity();

        if (getArguments() != null) {
            level = getArguments().getInt("level", cityLevel);
            needShow = getArguments().getBoolean("keyNeedShow");
        }

        if (needShow){
            noNeedShowButton.setVisibility(View.VISIBLE);
        }

        loadProvinces();

        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves first, so it changes even when showList returns early
                // because that level has no rows yet.
                areaAdapter.setSelectedPosition(position);
                switch (position) {
                    case 0:
                        // 省
                        currentStep = provinceLevel;
                        selectedIndexes[0] = -1;
                        // Passing -1 leaves no row marked.
                        showList(provinceItems,position,selectedIndexes[0]);
                        break;
                    case 1:
                        // 市
                        currentStep = cityLevel;
                        selectedIndexes[1] = -1;
                        showList(cityItems,position,selectedIndexes[1]);

                        break;
                    case 2:
                        // 区
                        currentStep = districtLevel;
                        selectedIndexes[2] = -1;
                        showList(districtItems,position,selectedIndexes[2]);

                        break;

                }
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions outside currentItems, which covers taps while a level is still loading
        // and the list is empty.
        if (ListUtils.isIndexOutOfBounds(currentItems, position)) {
            return;
        }
        List<AreaSelectedBean> areaList = new ArrayList<>();
        switch (currentStep) {
            // A province tap also clears the city and district choices.
            case provinceLevel: // 选择省
                currentStep = cityLevel;
                selectedIndexes[0] = position;
                selectedIndexes[1] = -1;
                selectedIndexes[2] = -1;
                selectedProvince = provinceItems.get(position);
                selectedCity = null;
                selectedDistrict = null;
                areaList.add(new AreaSelectedBean(selectedProvince.getValue(), selectedProvince.getKey(), provinceLevel));
                areaList.add(new AreaSelectedBean("城市", "-1", cityLevel));
                // The old rows are cleared before the request, so taps during loading hit the
                // bounds guard instead of selecting a stale entry.
                currentItems.clear();
                addressAdapter.notifyDataSetChanged();
                loadCities();
                areaAdapter.setNewData(areaList);
                // Highlights tab index 1 (cityLevel - 1), the "城市" placeholder.
                areaAdapter.setSelectedPosition(cityLevel - 1);
                break;
            case cityLevel: // 选择市
                selectedIndexes[1] = position;
                selectedIndexes[2] = -1;
                selectedCity = currentItems.get(position);
                // Only districtLevel moves on to districts; otherwise currentStep stays at
                // cityLevel and a further tap replaces the city.
                if (level == districtLevel) {
                    currentStep = districtLevel;
                }

                selectedDistrict = null;

                areaList.add(new AreaSelectedBean(selectedProvince.getValue(), selectedProvince.getKey(), provinceLevel));
                areaList.add(new AreaSelectedBean(selectedCity.getValue(), selectedCity.getKey(), cityLevel));
                areaList.add(new AreaSelectedBean("地区", "-1", 3));

                // At city level the pick is reported with selectedDistrict still null.
                if (level == cityLevel && listener != null) {
                    listener.onAddressChosen(selectedProvince, selectedCity, selectedDistrict);
                    this.dismiss();
                } else {
                    areaAdapter.setNewData(areaList);
                    // Highlights tab index 2 (districtLevel - 1), the "地区" placeholder.
                    areaAdapter.setSelectedPosition(districtLevel - 1);
                    currentItems.clear();
                    addressAdapter.notifyDataSetChanged();
                    loadDistricts();
                }
                break;
            case districtLevel: // 选择区
                selectedIndexes[2] = position;
                selectedDistrict = currentItems.get(position);
                areaList.add(new AreaSelectedBean(selectedProvince.getValue(), selectedProvince.getKey(), provinceLevel));
                areaList.add(new AreaSelectedBean(selectedCity.getValue(), selectedCity.getKey(), cityLevel));

                // The full pick is reported and the dialog closed only when a listener is
                // attached; otherwise the dialog stays open.
                if (listener != null) {
                    listener.onAddressChosen(selectedProvince, selectedCity, selectedDistrict);
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * step is the breadcrumb tab to highlight and position the row to mark; an empty items list
     * changes nothing.
     */
    private void showList(List<KeyValue> items,int step,int position) {
        if (ListUtils.isEmpty(items)){
            return;
        }
        currentItems.clear();
        currentItems.addAll(items);
        areaAdapter.setSelectedPosition(step);
        addressAdapter.setSelectedPosition(position);
        addressAdapter.notifyDataSetChanged();
    }

    private void loadProvinces() {
        // The bar stays up until onReset hides it.
        progressBar.show();
        AddressApi.getInstance().queryProvince(new TwoValueListener<AddressJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(AddressJson data) {
                handleProvinces(data);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                showError(error);
            }

            // Replaces the province rows and scrolls back to the top so the new list starts at its
            // first entry.
            public void handleProvinces(AddressJson json) {
                currentItems.clear();
                provinceItems.clear();
                for (AddressJson.DataBean bean : json.getData()) {
                    provinceItems.add(new KeyValue(bean.getId(), bean.getName()));
                }

                currentItems.addAll(provinceItems);
                addressAdapter.setNewData(currentItems);
                addressListView.smoothScrollToPosition(0);
            }

            // Errors only show a toast; the dialog stays open with whatever the list held.
            public void showError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
            }

            @Override
            public void onReset() {
                progressBar.hide();
            }
        });

    }

    private void loadCities() {
        // Nothing is requested while no province is selected.
        if (selectedProvince != null) {
            progressBar.show();
            // Cities are fetched by using the province key as the parent id.
            AddressApi.getInstance().queryAreaByParentId(selectedProvince.getKey(), new TwoValueListener<AddressJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(AddressJson data) {
                    handleCities(data);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    showError(error);
                }

                public void handleCities(AddressJson json) {
                    currentItems.clear();
                    cityItems.clear();

                    for (AddressJson.DataBean bean : json.getData()) {
                        cityItems.add(new KeyValue(bean.getId(), bean.getName()));
                    }

                    // A province with no children is offered as its own only city; for example an
                    // empty response for province key "P" gives cityItems [P].
                    if (cityItems.size() <= 0 && selectedProvince != null) {
                        cityItems.add(new KeyValue(selectedProvince.getKey(), selectedProvince.getValue()));
                    }
                    currentItems.addAll(cityItems);

                    addressAdapter.setNewData(currentItems);
                    addressListView.smoothScrollToPosition(0);
                }

                public void showError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);
                }

                @Override
                public void onReset() {
                    progressBar.hide();
                }
            });
        }
    }

    private void loadDistricts() {
        // Districts are fetched by using the chosen city key as the parent id.
        if (selectedCity != null) {
            progressBar.show();
            AddressApi.getInstance().queryAreaByParentId(selectedCity.getKey(), new TwoValueListener<AddressJson, Pair<Integer, String>>() {
                @Override
                public void onFirstValue(AddressJson data) {
                    handleDistricts(data);
                }

                @Override
                public void onSecondValue(Pair<Integer, String> error) {
                    showError(error);
                }

                public void handleDistricts(AddressJson json) {
                    currentItems.clear();
                    districtItems.clear();

                    for (AddressJson.DataBean bean : json.getData()) {
                        districtItems.add(new KeyValue(bean.getId(), bean.getName()));
                    }

                    // A city with no children is offered as its own only district, so the district
                    // step always has at least one row to tap.
                    if (districtItems.size() <= 0 && selectedCity != null) {
                        districtItems.add(new KeyValue(selectedCity.getKey(), selectedCity.getValue()));
                    }

                    currentItems.addAll(districtItems);

                    addressAdapter.setNewData(currentItems);
                    addressListView.smoothScrollToPosition(0);
                }

                public void showError(Pair<Integer, String> error) {
                    ToastUtils.showToast(error.second);

                }

                @Override
                public void onReset() {
                    progressBar.hide();
                }
            });
        }
    }


    /**
     * The dialog reference held by the base class is dropped before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog = null;
        }

        super.onDestroy();
    }



}
