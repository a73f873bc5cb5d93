/*
 * Image view that can fix its aspect ratio during measuring, clip its image to a rectangle with
 * chosen rounded corners, draw a rounded border and shrink while pressed. The constructor reads
 * all of this from XML attributes. It creates the corner paint and matrix only if some corner is
 * rounded, and the border paint only for a positive width. When any corner is rounded, onDraw
 * skips normal drawing and fills a rounded rect with a center-cropped BitmapShader of the current
 * drawable, then squares off the unwanted corners; otherwise super draws the image. The border is
 * drawn last in both cases.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * <p>描述：圆角矩形图片</p>
 * 可在布局xml设置比例：image_ratio_attr<br>
 * 可设置按下时缩小比例：image_round_press_scale<br>
 * 圆角大小设置：image_round_radius<br>
 * <p>
 * 可选择哪个角或哪些角绘制圆角：{@link #roundAll}、{@link #roundTopLeft}、{@link #roundTopRight}、
 * {@link #roundBottomLeft}、{@link #roundBottomRight}<br>
 * <br>
 * 设置边框：{@link #borderWidth}、{@link #borderColor}<br>
 */
public class RatioRoundImageView extends AppCompatImageView {
    /**
     * ratioType 0 derives height from width, and any other value derives width from height. A
     * ratio of 0 turns ratio sizing off.
     */
    private final int ratioTypeWidth = 0;
    private final int ratioTypeHeight = 1;
    private final float defaultRatio = 0;
    // 按压时，缩放比例
    private float pressScale = 1;
    // 图片宽高比
    private float ratio;
    // 圆角弧度
    private int roundRadius;
    // 是否四个角都有弧度
    private boolean roundAll;
    // 是否上方左角有弧度
    private boolean roundTopLeft;
    // 是否上方右角有弧度
    private boolean roundTopRight;
    // 是否下方左角有弧度
    private boolean roundBottomLeft;
    // 是否下方右角有弧度
    private boolean roundBottomRight;
    // 图片设置比例类型，决定以哪个尺寸为基准进行比例调整：
    // 0：以宽度为基准计算高度；其他：以高度为基准计算宽度
    private int ratioType;

    // 绘制圆角画笔
    private Paint roundPaint;
    // 绘制矩阵
    private Matrix roundMatrix;
    // 绘制位图模式
    private BitmapShader shader;

    // 边框宽度
    private int borderWidth;
    // 边框颜色
    private int borderColor;
    // 边框路径
    private RectF borderRect;
    //边框画笔
    private Paint borderPaint;

    public RatioRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取布局属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageViewStyleable, defStyleAttr, 0);
        if (typedArray != null) {
            ratio = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_ratio_attr, defaultRatio);
            pressScale = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_round_press_scale, pressScale);
            // Radius defaults to 5dp converted to pixels.
            roundRadius = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_radius, ScreenUtils.dpToPx(context, 5));
            roundAll = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_all, false);
            roundTopLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_left, false);
            roundTopRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_right, false);
            roundBottomLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_left, false);
            roundBottomRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_right, false);
            ratioType = typedArray.getInt(R.styleable.RatioImageViewStyleable_image_ratio_type, ratioTypeWidth);
            borderWidth = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_border_width, 0);
            borderColor = typedArray.getColor(R.styleable.RatioImageViewStyleable_image_round_border_color, Color.WHITE);
            typedArray.recycle();
        }

        // 设置四个角都为圆角
        if (roundAll) {
            // roundAll only sets the four corner flags; the per-corner setters can later turn
            // single corners off.
            roundTopLeft = roundBottomLeft = roundBottomRight = roundTopRight = true;
        }

        // 初始化布局
        if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            // The rounded branch of onDraw dereferences these, so they are created whenever any
            // corner flag is true.
            roundPaint = new Paint();
            roundMatrix = new Matrix();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        // Border objects exist only for a positive width, matching the check in onDraw.
        if (borderWidth > 0) {
            borderRect = new RectF();
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
        }
    }

    public RatioRoundImageView(Context context) {
        this(context, null);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first; the ratio overrides that result only when it is positive.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 根据比例类型及比例显示
        if (ratio > 0) {
            // Width-based sizing: height = ratio × width, truncated, so width 300 and ratio 0.5
            // give 300x150. When getTop() is negative, a width×width square is used instead.
            if (ratioType == ratioTypeWidth) {
                // 根据布局宽度计算高度
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // 防止顶部为负数时，控件测量显示不正确
                if (getTop() < 0)
                    setMeasuredDimension(width, width);
                else
                    setMeasuredDimension(width, (int) (ratio * width));
            } else {
                // 根据布局高度计算宽度
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Height-based sizing: height 200 and ratio 1.5 give a width of 300.
                setMeasuredDimension((int) (height * ratio), height);
            }
        }
    }

    /**
     * 设置图片宽高比
     *
     * @param ratio float
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout re-measures with the new ratio; a value of 0 or below keeps the
        // measurement from super.
        requestLayout();
        invalidate();
    }

    // 重新绘制布局
    @Override
    protected void onDraw(Canvas canvas) {
        if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            // With no drawable, nothing is drawn here, and the border is skipped too.
            if (getDrawable() == null) {
                return;
            }
            // The bitmap and shader are rebuilt from the current drawable on every draw, so a
            // drawable change shows without extra setup.
            Bitmap bitmap = drawableToBitmap(getDrawable());

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            int drawableWidth = getWidth();
            int drawableHeight = getHeight();
            // 按center-crop方式缩放并居中
            final float dx, dy;
            final float scale;
            // Center-crop by cross-multiplied aspect ratios. A 400x200 bitmap in a 300x300 view
            // gives 400*300 > 300*200, so scale = 1.5, the scaled width is 600 and dx =
            // (300-600)/2 = -150. The middle 300 pixels of the scaled width show.
            if (bitmapWidth * drawableHeight > drawableWidth * bitmapHeight) {
                scale = (float) drawableHeight / (float) bitmapHeight;
                dx = (drawableWidth - bitmapWidth * scale) * 0.5f;
                dy = 0;
            } else {
                scale = (float) drawableWidth / (float) bitmapWidth;
                dy = (drawableHeight - bitmapHeight * scale) * 0.5f;
                dx = 0;
            }
            roundMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels. The image fills the whole view, without regard
            // to padding.
            roundMatrix.postTranslate(Math.round(dx), Math.round(dy));
            shader.setLocalMatrix(roundMatrix);

            roundPaint.setShader(shader);
            // All four corners are drawn rounded first. Each corner that should stay square is
            // then filled with a roundRadius-sized square of the same shader paint, covering the
            // cutout; with radius 10 the top-left patch covers 0..10 on both axes.
            RectF rect = new RectF(0F, 0F, getWidth(), getHeight());
            //绘制圆角框
            canvas.drawRoundRect(rect, roundRadius, roundRadius, roundPaint);
            //左上角无圆角时补为直角
            if (!roundTopLeft) {
                canvas.drawRect(rect.left, rect.top, rect.left + roundRadius, rect.top + roundRadius, roundPaint);
            }
            //右上角无圆角时补为直角
            if (!roundTopRight) {
                canvas.drawRect(rect.right - roundRadius, rect.top, rect.right, rect.top + roundRadius, roundPaint);
            }
            //左下角无圆角时补为直角
            if (!roundBottomLeft) {
                canvas.drawRect(rect.left, rect.bottom - roundRadius, rect.left + roundRadius, rect.bottom, roundPaint);
            }
            //右下角无圆角时补为直角
            if (!roundBottomRight) {
                canvas.drawRect(rect.right - roundRadius, rect.bottom - roundRadius, rect.right, rect.bottom, roundPaint);
            }
        } else {
            // No corner is rounded, so the normal ImageView drawing applies, using the view's own
            // scaleType.
            super.onDraw(canvas);
        }

        if (borderWidth > 0) {
            // The border is inset by half the stroke so it lands inside the view: borderWidth 4
            // gives pad 2 and a rect from 2 to width-2, covering 0..width. It uses roundRadius
            // even where the image corners are square.
            int pad = borderWidth / 2;
            borderRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
            canvas.drawRoundRect(borderRect, roundRadius, roundRadius, borderPaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Scale changes only for values strictly between 0 and 1, so the default of 1 leaves
        // pressing without visual feedback.
        if (pressScale > 0 && pressScale < 1) {
            if (isPressed()) {
                setScaleX(pressScale);
                setScaleY(pressScale);
            } else {
                setScaleX(1.0f);
                setScaleY(1.0f);
            }
        }
    }

    /**
     * 将Drawable转换为Bitmap
     *
     * @param drawable Drawable
     * @return bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A BitmapDrawable's bitmap is used directly. Other drawables are rendered at their
        // intrinsic size, or at the view's size when that is not positive, as with a
        // ColorDrawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 设置 左下角是否有圆角
     *
     * @param hasRoundBottomLeft left-bottom
     */
    public void setHasRoundBottomLeft(boolean hasRoundBottomLeft) {
        // Creates the paint and matrix lazily, because the constructor skips them when no corner
        // starts rounded. roundAll is left unchanged. postInvalidate schedules the redraw and may
        // be called off the UI thread.
        this.roundBottomLeft = hasRoundBottomLeft;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    /**
     * 设置 右下角是否有圆角
     *
     * @param hasRoundBottomRight right-bottom
     */
    public void setHasRoundBottomRight(boolean hasRoundBottomRight) {
        // Same lazy setup and redraw as the bottom-left setter.
        this.roundBottomRight = hasRoundBottomRight;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    /**
     * 设置 左上角是否有圆角
     *
     * @param hasRoundTopLeft left-top
     */
    public void setHasRoundTopLeft(boolean hasRoundTopLeft) {
        this.roundTopLeft = hasRoundTopLeft;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }

        postInvalidate();
    }

    /**
     * 设置 右上角是否有圆角
     *
     * @param hasRoundTopRight right-top
     */
    public void setHasRoundTopRight(boolean hasRoundTopRight) {
        this.roundTopRight = hasRoundTopRight;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }
}
