// Stand-in for NoticeView (czy1121/noticeview, not served on Maven Central): a one-line view that
// shows the given notices in turn, the next one every 3 seconds, flipping on the main looper while
// it is attached to a window.
package ezy.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends TextView {

    private static final long INTERVAL = 3000;

    private final List<String> notices = new ArrayList<>();
    private int index;
    private boolean attached;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (notices.isEmpty()) {
                return;
            }
            index = (index + 1) % notices.size();
            setText(notices.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Shows the first notice now and the next ones in turn.
     */
    public void start(List<String> list) {
        removeCallbacks(flip);
        notices.clear();
        if (list != null) {
            notices.addAll(list);
        }
        index = 0;
        setText(notices.isEmpty() ? null : notices.get(0));
        if (attached && notices.size() > 1) {
            postDelayed(flip, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        removeCallbacks(flip);
        if (notices.size() > 1) {
            postDelayed(flip, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
