/*
 * Shows a bottom-sheet dialog that lets the user pick a province and then a city from one
 * destination list fetched in a single request. onCreateDialog builds the window and both lists,
 * then initViews reads the "level" argument and starts loadProvinces. The response fills
 * provinceItems and files every non-root entry under its parent id in childrenMap. Taps on the
 * address list go to onItemClick, which moves currentStep from province to city and rebuilds the
 * breadcrumb held by areaAdapter. Taps on a breadcrumb tab go back a step through showList, and
 * every step clears and refills currentItems, the list handed to the address adapter.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.eltator.world.entity.tab.address.FirstLevelDestinationJson;
import com.eltator.world.entity.tab.user.AreaSelectedBean;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickLocationDialog extends BaseDialogFragment implements BaseQuickAdapter.OnItemClickListener{

    /**
     * 省级地址
     */
    private final int provinceLevel = 1;
    /**
     * 市级地址
     */
    private final int cityLevel = 2;

    private BaseRecyclerView addressListView;
    private PickerAddressListAdapter addressAdapter;
    private ContentLoadingProgressBar progressBar;

    private final List<KeyValue> currentItems = new ArrayList<>();
    private final ArrayList<KeyValue> provinceItems = new ArrayList<>();
    private final ArrayList<KeyValue> cityItems = new ArrayList<>();
    /**
     * Slot 0 is the chosen province row and slot 1 the chosen city row.
     */
    private int[] selectedIndexes = new int[]{-1, -1};        // 默认没有选中任何地址

    private KeyValue selectedProvince;
    private KeyValue selectedCity;
    private AreaSelectedAdapter areaAdapter;
    /**
     * Keyed by province id; a key exists only for entries whose parent id is "0", and its list
     * holds that province's cities.
     */
    private Map<String, List<KeyValue>> childrenMap;

    /**
     * Read from the "level" argument; only when it equals cityLevel does a city tap report the
     * pick and close.
     */
    private int level = cityLevel;
    /**
     * Which level a row tap selects; onItemClick advances it and breadcrumb taps set it back.
     */
    private int currentStep = provinceLevel;

    /**
     * Stays null when the host context does not implement the interface, and then no pick is ever
     * reported.
     */
    private OnPickerAddressChooseListener listener;

    public interface OnPickerAddressChooseListener {

        void onAddressChosen(KeyValue province, KeyValue city);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is expected to implement the callback; a failed cast is only
            // logged, so attaching still succeeds.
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
        // Outside touches and back presses are both ignored, so the dialog closes only through the
        // close icon, a finished pick or a load error.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 61.5% of the screen, truncated; for example a 1920 px screen gives (int)
        // 1180.8 = 1180 px.
        params.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.615f);

        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        AppCompatImageView addressClose = content.findViewById(R.id.iv_address_close);
        addressListView = content.findViewById(R.id.rv_address_list);
        addressListView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(getActivity()));
        // Starts empty; rows arrive once loadProvinces has a response.
        addressAdapter = new PickerAddressListAdapter(null);
        addressAdapter.setOnItemClickListener(this);
        addressAdapter.bindToRecyclerView(addressListView);

        RecyclerView areaRv = content.findViewById(R.id.rv_select_area_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        areaRv.setLayoutManager(linearLayoutManager);
        List<AreaSelectedBean> areaList = new ArrayList<>();
        // The breadcrumb starts with a single placeholder tab at level 1 until a province is
        // chosen.
        areaList.add(new AreaSelectedBean("请选择", "-1", 1));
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

        // Runs last because loadProvinces and the breadcrumb listener use the adapters and
        // progress bar found above.
        initViews();

        return dialog;
    }

    private void initViews() {
        context = getActivity();

        childrenMap = new HashMap<>();

        if (getArguments() != null) {
            level = getArguments().getInt("level", cityLevel);
        }

        loadProvinces();

        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tab highlight moves before showList runs, so it moves even when showList
                // returns early on an empty list.
                areaAdapter.setSelectedPosition(position);
                switch (position) {
                    case 0:
                        // 省
                        currentStep = provinceLevel;
                        selectedIndexes[0] = -1;
                        // Passing -1 leaves no row marked in the province list.
                        showList(provinceItems, position, selectedIndexes[0]);
                        break;
                    case 1:
                        // 市
                        currentStep = cityLevel;
                        selectedIndexes[1] = -1;
                        // Before any province has been picked, cityItems is empty and showList
                        // changes nothing but the tab highlight.
                        showList(cityItems, position, selectedIndexes[1]);
                        break;

                }
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions outside currentItems, which covers taps while the list is empty.
        if (ListUtils.isIndexOutOfBounds(currentItems, position)) {
            return;
        }
        List<AreaSelectedBean> areaList = new ArrayList<>();
        switch (currentStep) {
            // A province tap clears any earlier city, fills the list from childrenMap, and
            // rebuilds the breadcrumb as the province plus a "城市" placeholder with tab index 1
            // (cityLevel - 1) highlighted.
            case provinceLevel: // 选择省
                currentStep = cityLevel;
                selectedIndexes[0] = position;
                selectedIndexes[1] = -1;
                selectedProvince = provinceItems.get(position);
                selectedCity = null;
                loadCities();

                areaList.add(new AreaSelectedBean(selectedProvince.getValue(), selectedProvince.getKey(), provinceLevel));
                areaList.add(new AreaSelectedBean("城市", "-1", cityLevel));
                areaAdapter.setNewData(areaList);
                areaAdapter.setSelectedPosition(cityLevel - 1);
                break;
            case cityLevel: // 选择市
                // currentStep stays at cityLevel, so a further tap just replaces the city.
                selectedIndexes[1] = position;
                selectedCity = currentItems.get(position);
                areaList.add(new AreaSelectedBean(selectedProvince.getValue(), selectedProvince.getKey(), provinceLevel));
                areaList.add(new AreaSelectedBean(selectedCity.getValue(), selectedCity.getKey(), cityLevel));
                // The breadcrumb gains a third "地区" placeholder after the province and city tabs.
                areaList.add(new AreaSelectedBean("地区", "-1", 3));
                areaAdapter.setNewData(areaList);

                // The pick is reported and the dialog closed only when level is cityLevel and a
                // listener exists.
                if (level == cityLevel && listener != null) {
                    listener.onAddressChosen(selectedProvince, selectedCity);
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * step is the breadcrumb tab to highlight and position the row to mark; an empty items list
     * leaves everything unchanged.
     */
    private void showList(List<KeyValue> items, int step, int position) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        currentItems.clear();
        currentItems.addAll(items);
        areaAdapter.setSelectedPosition(step);
        addressAdapter.setSelectedPosition(position);
        addressAdapter.notifyDataSetChanged();
    }

    private void loadProvinces() {
        // The bar stays visible until onReset hides it.
        progressBar.show();
        AddressApi.getInstance().queryAllDestinations(new TwoValueListener<FirstLevelDestinationJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(FirstLevelDestinationJson data) {
                handleDestinations(data);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> error) {
                handleError(error);
            }


            // Works in two passes: the first collects root entries (parent id "0") and creates an
            // empty child list for each, and the second appends every other entry to its parent's
            // list, so the roots must exist first. For example {id 10, parent 0} and {id 11,
            // parent 10} give provinceItems [10] and childrenMap {10: [11]}.
            public void handleDestinations(FirstLevelDestinationJson json) {
                // An empty response leaves the list blank and childrenMap empty.
                if (ListUtils.isEmpty(json.getData())) {
                    return;
                }
                currentItems.clear();
                provinceItems.clear();
                for (FirstLevelDestinationJson.DataBean bean : json.getData()) {
                    if (TextUtils.equals("0", bean.getParentId())) {
                        provinceItems.add(new KeyValue(bean.getId(), bean.getDestinationName()));
                        childrenMap.put(bean.getId(),new ArrayList<>());
                    }
                }
                currentItems.addAll(provinceItems);
                addressAdapter.setNewData(currentItems);
                for (FirstLevelDestinationJson.DataBean bean : json.getData()) {
                    if (!TextUtils.equals("0", bean.getParentId())) {
                        List<KeyValue> keyValues = childrenMap.get(bean.getParentId());
                        keyValues.add( new KeyValue(bean.getId(), bean.getDestinationName()));
                        childrenMap.put(bean.getParentId(), keyValues);
                    }
                }
            }

            // On a failed request the message is shown and the dialog closed.
            public void handleError(Pair<Integer, String> error) {
                ToastUtils.showToast(error.second);
                dismiss();
            }

            @Override
            public void onReset() {
                progressBar.hide();
            }
        });

    }

    /**
     * The same cities are copied into currentItems for display and into cityItems so the city tab
     * can show them again later; nothing happens while no province is selected.
     */
    private void loadCities() {
        if (selectedProvince != null) {
            List<KeyValue> keyValues = childrenMap.get(selectedProvince.getKey());
            currentItems.clear();
            cityItems.clear();
            currentItems.addAll(keyValues);
            cityItems.addAll(keyValues);
            addressAdapter.setNewData(currentItems);
        }
    }
}
