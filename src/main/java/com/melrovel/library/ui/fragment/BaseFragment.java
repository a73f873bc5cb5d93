/*
 * Base support fragment built like the activity base. The view is inflated from the subclass
 * layout and set up through the same hooks. A loading dialog is built on the host activity and
 * released with the view, and child fragments are added or switched through the child fragment
 * manager. The static switchFragment holds the hide, show or add rule that this class and
 * BaseTranBarActivity both call.
 */
package com.melrovel.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.ui.widget.dialog.LoadingDialog;

/**
 * description: Fragment基类
 * onCreateView inflates getLayoutId(); onViewCreated runs initView, initData and initListener in
 * that order. Clicks of views given this as their listener arrive at widgetClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: container only supplies layout params, and the fragment manager
        // attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs each time a view is created, so the hooks run again when a destroyed
        // view is recreated.
        initView(view);
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected String getArgString(String key) {
        // Returns null when there is no arguments bundle or the key is absent.
        return getArguments() == null ? null : getArguments().getString(key);
    }

    protected void showLoadingDialog() {
        showLoadingDialog("加载中");
    }

    protected void showLoadingDialog(String message) {
        // A detached fragment has no activity, so nothing is shown.
        if (getActivity() == null) return;
        if (loadingDialog == null) {
            // Built on getActivity(), because the dialog needs the host activity as its context.
            loadingDialog = new LoadingDialog(getActivity()).build()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected BaseFragment addFragment(BaseFragment fragment, int containerId) {
        // Uses the child manager, so containerId must be a view inside this fragment's layout.
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        return fragment;
    }

    protected BaseFragment switchFragment(BaseFragment from, BaseFragment to, int containerId) {
        return switchFragment(getChildFragmentManager(), from, to, containerId);
    }

    /**
     * Hides from and shows to in the manager, adding to into the container first when it is not
     * added yet. Returns the fragment now shown.
     */
    public static BaseFragment switchFragment(FragmentManager manager, BaseFragment from, BaseFragment to, int containerId) {
        // Switching to the fragment already shown commits nothing.
        if (from == to) return to;
        FragmentTransaction transaction = manager.beginTransaction();
        // from may be null, as on the first switch, where to is only added or shown.
        if (from != null) transaction.hide(from);
        // to must be non-null. Example with tabs A and B: switch(null, A) adds A, switch(A, B)
        // hides A and adds B, and switch(B, A) hides B and shows A without re-adding it, so A
        // keeps its view and state.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        // The commit is asynchronous and tolerates state loss, like addFragment.
        transaction.commitAllowingStateLoss();
        return to;
    }

    @Override
    public void onDestroyView() {
        // The dialog is released together with the view; the next showLoadingDialog builds a new
        // one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }
}
