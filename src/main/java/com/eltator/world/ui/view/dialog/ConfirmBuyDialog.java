/*
 * Shows a bottom sheet for buying one product passed in the arguments. It displays the product's
 * avatar, name, title and price, lets the user change a quantity with plus and minus buttons, and
 * on confirm hands the price string and quantity to a listener. bindData reads the product when
 * the dialog is created. If no product arrives, it shows a toast and dismisses without attaching
 * any click handlers. The listener is optional: without one, confirm only dismisses the dialog.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.ToastUtils;

/**
 * 确认购买对话框
 */

public class ConfirmBuyDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Deserialized from the "data" argument. It stays null if that argument is missing.
     */
    private ProductDetailJson.DataBean product;
    private DpTextView addButton, reduceButton, daysText;

    private RatioRoundImageView expertAvatar;
    private DpTextView expertNameText, productTitleText, priceText;
    private DpTextView confirmButton;

    /**
     * Starts at 1 and never goes below 0, because reduce does nothing at 0.
     */
    private int quantity = 1;

    private BuyConfirmListener listener;

    public void setListener(BuyConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The product is stored as a Serializable under "data", which is the key bindData reads back.
     */
    public static ConfirmBuyDialog newInstance(ProductDetailJson.DataBean product) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", product);
        ConfirmBuyDialog dialog = new ConfirmBuyDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View rootView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_confirm_buy, null);

        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //设置对话框位置
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        //设置宽度和高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike a fixed-height sheet, this one wraps its content, so its height follows the
        // layout.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        addButton = rootView.findViewById(R.id.tv_add);
        reduceButton = rootView.findViewById(R.id.tv_reduce);
        daysText = rootView.findViewById(R.id.tv_days);

        expertAvatar = rootView.findViewById(R.id.expert_avatar);
        expertNameText = rootView.findViewById(R.id.expert_name_dialog);
        productTitleText = rootView.findViewById(R.id.product_title_dialog);
        priceText = rootView.findViewById(R.id.product_price_dialog);
        confirmButton = rootView.findViewById(R.id.confirm_buy);
        bindData();
        return dialog;
    }

    private void bindData() {
        if (getArguments() != null) {
            product = (ProductDetailJson.DataBean) getArguments().getSerializable("data");
        }
        if (product == null) {
            ToastUtils.showToast("数据传递异常");
            dismiss();
        } else {
            ImageLoader.loadImage(expertAvatar.getContext(),
                    expertAvatar,
                    product.getStewardshipHeadUrl());

            expertNameText.setText(product.getRealName());
            productTitleText.setText(product.getTitle());

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The price is prefixed with the currency sign. The span starts at index 1, so only
            // the amount is enlarged to 16 scaled px. For a price of 299, the span covers "299"
            // and leaves the sign at its normal size.
            builder.append("\u00a5").append(product.getSinglePrice());

            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(16.0f)),
                    1,
                    builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            priceText.setText(builder);

            // Click handlers are attached only when a product exists, so confirm can never run
            // with a null product.
            addButton.setOnClickListener(this);
            reduceButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                // After an increment the quantity is at least 1, so the reduce button always goes
                // back to its active color here.
                quantity++;
                daysText.setText(String.valueOf(quantity));
                if (quantity > 0) {
                    reduceButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.color_323233));
                }
                break;
            case R.id.tv_reduce:
                // At 0 the reduce tap is ignored. Reaching 0 greys the reduce button until the
                // next increment.
                if (quantity != 0) {
                    quantity--;
                    if (quantity == 0) {
                        reduceButton.setTextColor(ColorUtils.getColor(getActivity(), R.color.color_c8c9cc));
                    }
                    daysText.setText(String.valueOf(quantity));
                }
                break;
            case R.id.confirm_buy:
                if (listener != null) {
                    // The unit price is passed as its original string along with the quantity,
                    // which may be 0. No total is computed here.
                    listener.onConfirm(product.getSinglePrice(), quantity);
                }
                dismiss();
                break;
        }
    }

    public interface BuyConfirmListener {
        void onConfirm(String price, int quantity);
    }
}
