/*
 * Keeps three pieces of state: the bitmap, a matrix mapping bitmap pixels to view coordinates, and
 * cropRect in view coordinates. setOutputSize and onSizeChanged rebuild cropRect and reset the
 * matrix, and setImageBitmap resets the matrix. Drag and pinch change the matrix, then
 * keepCropRectCovered pulls it back so the frame stays on the image. The crop output maps cropRect
 * through the inverted matrix into bitmap pixels.
 */
package com.melrovel.library.pickerimage.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.melrovel.library.pickerimage.util.BitmapFileSaver;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片裁剪面板：中间是裁剪框（宽高比取输出尺寸，未给出时为正方形），图片可拖动、双指缩放，
 * 始终铺满裁剪框。裁剪结果为框内的图片区域，给出输出尺寸时缩放到该尺寸。
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; drawing, clamping and cropping all read it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates; it stays empty until the view has a size.
     */
    private final RectF cropRect = new RectF();
    private int outputWidth;
    private int outputHeight;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * -1 means no finger is tracked for panning.
     */
    private int activePointerId = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Semi-transparent black, so the image stays visible but dim outside the frame.
        maskPaint.setColor(0x99000000);
        // With even-odd filling, the inner crop rectangle added after the full-view rectangle
        // becomes a hole, so only the area outside the frame is darkened.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // Converts 2dp into pixels for the frame stroke.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point, then clamps so the frame cannot uncover
                // the image.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCropRectCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置输出宽高，0 表示按裁剪框内的原图像素输出
     */
    public void setOutputSize(int width, int height) {
        // Changing the size changes the frame's shape, so the frame is rebuilt and any pan or zoom
        // is discarded.
        this.outputWidth = width;
        this.outputHeight = height;
        updateCropRect();
        resetMatrix();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        // release() recycles whichever bitmap was set here.
        this.bitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame depends on the view size, so every resize rebuilds it and re-fits the image.
        updateCropRect();
        resetMatrix();
    }

    /**
     * 裁剪框居中，边长取视图短边的80%，宽高比取输出尺寸；框外的遮罩随之更新
     */
    private void updateCropRect() {
        int w = getWidth();
        int h = getHeight();
        maskPath.reset();
        if (w <= 0 || h <= 0) {
            cropRect.setEmpty();
            return;
        }
        // Ratio is height over width. For example, output 600×400 in a 1000×1000 view gives ratio
        // 0.667 and a frame of 800×533, placed at left 100, top 233.
        float ratio = outputWidth > 0 && outputHeight > 0 ? outputHeight / (float) outputWidth : 1f;
        float frameW = w * 0.8f;
        float frameH = frameW * ratio;
        // A tall ratio is limited by height instead. For example, output 400×800 (ratio 2) in a
        // 1000×1200 view gives 800×1600 at first, which becomes 480×960.
        if (frameH > h * 0.8f) {
            frameH = h * 0.8f;
            frameW = frameH / ratio;
        }
        float left = (w - frameW) / 2f;
        float top = (h - frameH) / 2f;
        cropRect.set(left, top, left + frameW, top + frameH);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addRect(cropRect, Path.Direction.CW);
    }

    /**
     * 图片缩放到刚好铺满裁剪框并居中
     */
    private void resetMatrix() {
        matrix.reset();
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // The larger of the two ratios makes the image cover the frame in both directions. For
        // example, a 1600×1200 bitmap and an 800×800 frame give 0.5 and 0.667, so 0.667 is used:
        // the image is about 1067×800, centred on the frame.
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                cropRect.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /**
     * 缩放不小于铺满裁剪框所需的比例，平移不让裁剪框露出图片外的区域
     */
    private void keepCropRectCovered() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        RectF bounds = getImageBounds();
        // A value above 1 means the image is narrower or shorter than the frame after a pinch, so
        // it is scaled up about the frame centre until it covers the frame again.
        float minScale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        if (minScale > 1f) {
            matrix.postScale(minScale, minScale, cropRect.centerX(), cropRect.centerY());
            bounds = getImageBounds();
        }
        float dx = 0;
        float dy = 0;
        // Once the image is at least as large as the frame, at most one side per axis can be
        // inside it, so each shift just moves that edge back to the frame edge.
        if (bounds.left > cropRect.left) dx = cropRect.left - bounds.left;
        if (bounds.right < cropRect.right) dx = cropRect.right - bounds.right;
        if (bounds.top > cropRect.top) dy = cropRect.top - bounds.top;
        if (bounds.bottom < cropRect.bottom) dy = cropRect.bottom - bounds.bottom;
        matrix.postTranslate(dx, dy);
    }

    private RectF getImageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the event is not consumed, so touches pass to views below.
        if (bitmap == null) {
            return false;
        }
        // The scale detector sees every event first so a pinch is recognised whatever the switch
        // below does.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            // If the tracked finger lifts, tracking moves to another finger and its position, so
            // the image does not jump on the next move.
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Panning is skipped while a pinch is in progress; the last position is still
                // updated so the image does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepCropRectCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        if (!cropRect.isEmpty()) {
            // 裁剪框外加半透明遮罩
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(cropRect, framePaint);
        }
    }

    /**
     * 裁剪框内的图片区域；视图尚未布局时取图片居中的最大区域。输出尺寸给出时缩放到该尺寸
     */
    private Bitmap getCroppedBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        RectF src;
        // Before layout there is no frame, so the largest region of the output ratio centred in
        // the bitmap is used. For example, a 1000×800 bitmap with ratio 1 gives 800×800 at left
        // 100, top 0.
        if (cropRect.isEmpty()) {
            float ratio = outputWidth > 0 && outputHeight > 0 ? outputHeight / (float) outputWidth : 1f;
            float w = bitmap.getWidth();
            float h = w * ratio;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h / ratio;
            }
            src = new RectF((bitmap.getWidth() - w) / 2f, (bitmap.getHeight() - h) / 2f,
                    (bitmap.getWidth() + w) / 2f, (bitmap.getHeight() + h) / 2f);
        } else {
            // Inverting the matrix maps the on-screen frame back into bitmap pixel coordinates.
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            src = new RectF(cropRect);
            inverse.mapRect(src);
        }
        // Rounding and clamping keep the region inside the bitmap; a region with nothing left
        // returns null.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        if (right - left <= 0 || bottom - top <= 0) {
            return null;
        }
        // Bitmap.createBitmap can return the source itself when the region is the whole bitmap,
        // which is why later steps compare against bitmap before recycling.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (outputWidth > 0 && outputHeight > 0
                && (cropped.getWidth() != outputWidth || cropped.getHeight() != outputHeight)) {
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
            // The intermediate crop is recycled only when it is neither the new scaled bitmap nor
            // the displayed source.
            if (scaled != cropped && cropped != bitmap) {
                cropped.recycle();
            }
            cropped = scaled;
        }
        return cropped;
    }

    /**
     * 裁剪结果的JPEG数据，无图片时返回null
     */
    public byte[] getCroppedImage() {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; a result that is a separate bitmap is recycled once its bytes are
        // written, and the displayed source never is.
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (cropped != bitmap) {
            cropped.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 将裁剪结果以JPEG保存到path，成功返回true
     */
    public boolean saveCroppedImage(String path) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            return false;
        }
        // The parent directory is created first so the file can be written into a directory that
        // does not exist yet.
        File parent = path == null ? null : new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The third argument tells BitmapFileSaver whether the result is a separate bitmap from
        // the one being displayed.
        return BitmapFileSaver.saveBitmap(cropped, path, cropped != bitmap);
    }

    /**
     * 释放图片
     */
    public void release() {
        // The field is set to null afterwards, so onDraw draws no image and onTouchEvent stops
        // handling gestures.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
