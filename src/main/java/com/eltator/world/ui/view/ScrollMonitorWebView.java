/*
 * WebView that forwards each scroll-position change, with the new and previous horizontal and
 * vertical offsets, to one optional ScrollListener after the default handling.
 */
package com.eltator.world.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView
 */
public class ScrollMonitorWebView extends WebView {

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops the callbacks.
     */
    private ScrollListener listener;

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }
}
