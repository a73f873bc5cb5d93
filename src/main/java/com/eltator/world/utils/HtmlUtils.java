/*
 * Renders an HTML string into a TextView with inline images. setRichText parses the HTML on a new
 * thread. There, as Html.fromHtml meets each image tag, an ImageGetter downloads images that have
 * network URLs or decodes base64 data URIs. The finished Spanned goes to a RichTextHandler, which
 * sets it on the TextView on the handler's thread. Parsing on a separate thread keeps the blocking
 * downloads off that thread.
 */
package com.eltator.world.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.widget.TextView;

import com.eltator.world.App;

import java.io.InputStream;
import java.net.URL;

public class HtmlUtils {

    public static void setRichText(final TextView textView, final String content) {
        // The handler is built here, on the caller's thread, so it binds to that thread's Looper;
        // setRichText has to be called from a thread that has one, normally the main thread, for
        // setText to run there.
        final RichTextHandler handler = new RichTextHandler(textView);
        new Thread() {
            @Override
            public void run() {
                Html.ImageGetter getter = new Html.ImageGetter() {
                    // Shared by every getDrawable call of this parse; each branch that returns it
                    // first overwrites it.
                    Drawable drawable = null;

                    @Override
                    public Drawable getDrawable(String source) {
                        if (source == null) {
                            return null;
                        } else if (isUrl(source)) {
                            drawable = loadRemoteDrawable(source);
                        } else if (source.indexOf("base64,") < 0) {
                            return null;
                        } else {
                            // inline image given as a base64 data URI
                            String base64 = source.substring(source.indexOf("base64,") + 7);
                            // The payload starts right after "base64,", whose 7 characters the
                            // substring above skips.
                            Bitmap bitmap = decodeBase64Bitmap(base64);
                            drawable = new BitmapDrawable(App.getInstance().getResources(), bitmap);
                            // Bounds are set to the bitmap's intrinsic size because Html's image
                            // span draws within the drawable's bounds.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        return drawable;
                    }
                };
                Spanned spanned = Html.fromHtml(content, getter, null);
                com.cjt2325.cameralibrary.util.LogUtil.debug("rich--text", spanned.toString());
                // what = 1 is the only code RichTextHandler acts on.
                Message message = new Message();
                message.what = 1;
                message.obj = spanned;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * True when java.net.URL accepts the string and reports a host; any parse exception is
     * swallowed and gives false.
     */
    private static boolean isUrl(String source) {
        boolean isUrl = false;
        try {
            if (new URL(source).getHost() != null) {
                isUrl = true;
            }
        } catch (Exception ex) {
        }
        return isUrl;
    }

    /**
     * Downloads and decodes synchronously on the calling thread; any failure returns null, and the
     * stream is closed either way.
     */
    private static Drawable loadRemoteDrawable(String url) {
        Drawable drawable;
        InputStream in = null;
        try {
            URL urlObj = new URL(url);
            in = urlObj.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            drawable = new BitmapDrawable(App.getInstance().getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return drawable;
    }

    private static Bitmap decodeBase64Bitmap(String base64Str) {
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    private static class RichTextHandler extends Handler {
        TextView textView;

        RichTextHandler(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sets the parsed text only for messages with what 1 and only while a TextView is
            // held.
            if (msg.what == 1 && textView != null) {
                textView.setText((CharSequence) msg.obj);
            }
        }
    }
}
