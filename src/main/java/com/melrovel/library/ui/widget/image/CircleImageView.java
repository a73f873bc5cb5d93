/*
 * Shows a bitmap clipped to a circle, optionally with a fill color behind it and an outer and an
 * inner ring around it, cropped and centered. Each image setter turns its input into a Bitmap and
 * calls updateShader. updateShader builds a BitmapShader, styles the paints and derives the radii
 * from the view size and border widths, then has updateMatrix scale and center the bitmap inside
 * the content rectangle. onDraw only draws circles with those prepared paints. updateShader does
 * nothing until setup() has set ready and the view has a size, and onSizeChanged runs it again
 * once the size is known.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melrovel.library.R;

/**
 * <p>描述：圆形图片</p>
 * <p>
 * 不可设置adjustViewBounds、scaleType<br>
 * <p>
 * 可选择边框颜色，边框宽度，圆形内部填充色<br>
 * </p>
 */
public class CircleImageView extends AppCompatImageView {
    // 内容路径
    private final RectF drawableRect = new RectF();
    // 边框路径
    private RectF borderRect;

    // shader矩阵
    private final Matrix shaderMatrix = new Matrix();
    // 内容画笔
    private final Paint imagePaint = new Paint();
    // 边框画笔
    private Paint borderPaint;
    // 填充画笔
    private final Paint fillPaint = new Paint();

    // 边框颜色
    private int borderColor = DEFAULT_BORDER_COLOR;
    // 内边框颜色
    private int innerBorderColor = DEFAULT_BORDER_COLOR;
    // 填充色
    private int fillColor = DEFAULT_FILL_COLOR;
    // 边框宽度
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    // 内边框宽度
    private int innerBorderWidth = DEFAULT_BORDER_WIDTH;

    // 圆形半径
    private float circleRadius;
    // 边框半径绘制
    private float borderRadius;
    // 内边框半径绘制
    private float innerBorderRadius;

    // 图片
    private Bitmap image;
    // 颜色滤镜
    private ColorFilter colorFilter;

    /**
     * Rebuilt on every full updateShader pass from the current bitmap. updateMatrix sets its local
     * matrix, so updateMatrix may only run after this is assigned.
     */
    private BitmapShader imageShader;

    /**
     * Bitmap size cached by updateShader for the crop calculation in updateMatrix.
     */
    private int imageWidth, imageHeight;

    /**
     * ready turns true in setup(). Before that, updateShader only records pendingSetup, so setup()
     * can replay the skipped update once.
     */
    private boolean ready;
    private boolean pendingSetup;

    // scaleType，固定为CENTER_CROP
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    // 配置：ARGB_8888
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    // 默认边框颜色：黑色
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    // 默认填充色：透明
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    // 默认边框宽度为：0，不显示
    private static final int DEFAULT_BORDER_WIDTH = 0;

    // 是否边框覆盖在图片内容上，即图片内容是否填充边框宽度，设置边框宽度时：<br>
    // true：图片内容占满布局，边框覆盖在图片内容上；<br>
    // false：图片内容不填充图片宽度，显示边框宽度，边框不覆盖在图片内容上<br>
    private boolean borderOverlay;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With null attrs, as from the one-argument constructor, every value falls back to its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageViewStyleable, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageViewStyleable_civ_border_width, DEFAULT_BORDER_WIDTH);
        innerBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageViewStyleable_civ_border_inner_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_color, DEFAULT_BORDER_COLOR);
        innerBorderColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_inner_color, DEFAULT_BORDER_COLOR);
        borderOverlay = a.getBoolean(R.styleable.CircleImageViewStyleable_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_fill_color, DEFAULT_FILL_COLOR);

        a.recycle();

        // Runs after the widths are read, because setup() creates the ring rectangles and paints
        // only for widths above zero.
        setup();
    }

    public CircleImageView(Context context) {
        this(context, null);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup() {
        // Calls the superclass setter directly, since this class's own setScaleType only validates
        // and never forwards the value.
        super.setScaleType(defaultScaleType);
        ready = true;

        if (borderWidth > 0) {
            borderRect = new RectF();
            borderPaint = new Paint();
        }

        if (innerBorderWidth > 0) {
            innerBorderRect = new RectF();
            innerBorderPaint = new Paint();
        }

        // Replays an updateShader call that arrived while ready was still false, for example an
        // image assigned before setup().
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * 不支持设置ScaleType
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any value other than CENTER_CROP throws. CENTER_CROP is accepted but not forwarded,
        // because the crop is done by the shader matrix.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * 不支持设置adjustViewBounds
     */
    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true throws; false is accepted and not forwarded.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no bitmap nothing is drawn, not even the fill or the rings. super.onDraw is never
        // called, so the image appears only through the shader circle.
        if (image == null) {
            return;
        }

        // Transparent is 0, so the default fill skips this circle. Drawing order is fill, image,
        // outer ring, inner ring, so the rings cover the image edge.
        if (fillColor != 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, fillPaint);
        }

        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, imagePaint);
        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, borderRadius, borderPaint);
        }

        if (innerBorderWidth > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerBorderRadius, innerBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and the shader matrix depend on the view size, so they are recomputed whenever
        // the size changes.
        updateShader();
    }

    /**
     * 获取边框颜色
     *
     * @return int 边框色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor int 边框色
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // borderPaint is null while the border width has been 0 since setup(). The color is still
        // stored, and updateShader applies it once a width is set.
        if (borderPaint != null) {
            borderPaint.setColor(this.borderColor);
        }
        invalidate();
    }

    /**
     * 设置边框颜色
     *
     * @param borderColorResource 边框色资源id
     */
    public void setBorderColorResource(@ColorRes int borderColorResource) {
        setBorderColor(getContext().getResources().getColor(borderColorResource));
    }

    /**
     * 获取填充色
     *
     * @return int 填充色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 设置填充色
     *
     * @param fillColor int 填充色
     */
    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }

        this.fillColor = fillColor;
        // A fill color does not change any geometry, so updating the paint and redrawing is
        // enough.
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * 设置填充色
     *
     * @param fillColorResource 资源id
     */
    public void setFillColorResource(@ColorRes int fillColorResource) {
        setFillColor(getContext().getResources().getColor(fillColorResource));
    }

    /**
     * 获取边框宽度
     *
     * @return int 边框宽度
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth int 边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Creates the ring objects when the width first becomes positive. updateShader then
        // recomputes the radii, since the width changes both the ring and the content circle.
        if (borderWidth > 0 && borderPaint == null) {
            borderRect = new RectF();
            borderPaint = new Paint();
        }
        updateShader();
    }

    /**
     * 设置边框是否覆盖在图片内容上
     * 可选项：<br>
     * true：边框覆盖在图片内容上，图片不带边框宽度，占满布局<br>
     * false：图片内容带边框，不覆盖在图片内容上<br>
     *
     * @param borderOverlay boolean true占满布局，带边框，false边框不覆盖在图片内容上
     */
    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        // Overlay changes how far the content is inset, so the radius and matrix are recomputed.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // image is kept apart from the superclass drawable because onDraw paints only from image.
        image = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        image = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        image = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the image; otherwise the drawable the superclass just loaded is
        // converted.
        image = uri != null ? drawableToBitmap(getDrawable()) : null;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference. The filter is applied only to imagePaint and is not
        // passed to the superclass.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    /**
     * 将{@link Drawable}转换为{@link Bitmap}
     *
     * @param drawable 待转换的Drawable
     * @return bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;


        if (drawable != null) {
            // A BitmapDrawable's own bitmap is used as is.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable has no intrinsic size, so it is rendered into a 2x2
                        // bitmap. That is enough for the clamped shader to spread its color over
                        // the circle.
                        created = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        // Other drawables render at their intrinsic size. A non-positive size
                        // makes createBitmap throw, which is caught below and leaves null, so
                        // onDraw then draws nothing.
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 更新shader
     */
    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // Returns only when both sides are zero; onSizeChanged calls this again once the view is
        // sized.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap the view is still invalidated, so onDraw's early return replaces the
        // previous image with nothing.
        if (image == null) {
            invalidate();
            return;
        }

        imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(imageShader);

        if (borderPaint != null) {
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }

        if (innerBorderPaint != null) {
            innerBorderPaint.setDither(true);
            innerBorderPaint.setStyle(Paint.Style.STROKE);
            innerBorderPaint.setAntiAlias(true);
            innerBorderPaint.setColor(innerBorderColor);
            innerBorderPaint.setStrokeWidth(innerBorderWidth);
        }

        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        imageHeight = image.getHeight();
        imageWidth = image.getWidth();

        if (borderRect != null) {
            borderRect.set(0, 0, getWidth(), getHeight());
            // The ring radius is half the smaller side minus half the stroke, because the stroke
            // straddles the circle. For a 100x100 view and borderWidth 4 it is (100-4)/2 = 48, so
            // the ring covers radius 46..50.
            borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);
        }

        if (innerBorderRect != null) {
            // The inner rectangle shrinks by the outer border on both sides but stays at the
            // origin; only its size matters, since circles are drawn around the view center. With
            // 100x100, borderWidth 4 and innerBorderWidth 2 it is 92x92, and its radius is
            // (92-2)/2 = 45, covering 44..46, just inside the outer ring.
            innerBorderRect.set(0, 0, getWidth() - (borderWidth * 2), getHeight() - (borderWidth * 2));
            innerBorderRadius = Math.min((innerBorderRect.height() - innerBorderWidth) / 2.0f, (innerBorderRect.width() - innerBorderWidth) / 2.0f);
        }

        // The content box starts from the outer ring rectangle when it exists, then the inner one,
        // then the whole view.
        if (borderRect == null && innerBorderRect == null) {
            drawableRect.set(new RectF(0, 0, getWidth(), getHeight()));
        } else if (borderRect != null) {
            drawableRect.set(borderRect);
        } else {
            drawableRect.set(innerBorderRect);
        }

        // Without overlay the content shrinks by both ring widths. A 100x100 view with widths 4
        // and 2 gives 88x88 and circleRadius 44, ending where the inner ring begins. With overlay
        // the image keeps the full box and the rings are drawn over it.
        if (!borderOverlay)
            drawableRect.inset(borderWidth + innerBorderWidth, borderWidth + innerBorderWidth);


        circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);

        updateMatrix();
        invalidate();
    }

    /**
     * 计算{@link #shaderMatrix}
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so scale and translation are built fresh on every call.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A relatively wider image is fitted to the
        // height and centered horizontally; otherwise it is fitted to the width and centered
        // vertically. For a 200x100 image in a 92x92 box, 200*92 > 92*100, so scale = 0.92, the
        // scaled width is 184 and dx = (92-184)/2 = -46.
        if (imageWidth * drawableRect.height() > drawableRect.width() * imageHeight) {
            scale = drawableRect.height() / imageHeight;
            dx = (drawableRect.width() - imageWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / imageWidth;
            dy = (drawableRect.height() - imageHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adds 0.5 and truncates to whole pixels, so -46 becomes (int)(-45.5) = -45. It then
        // shifts by the box's top-left corner so the bitmap lines up with the inset content
        // circle.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);

        imageShader.setLocalMatrix(shaderMatrix);
    }

    //内边框路径
    private RectF innerBorderRect;
    //内边框画笔
    private Paint innerBorderPaint;
}
