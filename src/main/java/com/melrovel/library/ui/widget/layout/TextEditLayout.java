/*
 * Builds a horizontal row holding a one-line label and a single-line edit field, with optional
 * border lines across the top and bottom. Everything is configured once from XML attributes in the
 * constructor. The constructor then creates both children, picking ClearEditText when the clear
 * icon is requested, and adds them in label-then-edit order. onMeasure and onLayout depend on that
 * order and on there being exactly two children. onMeasure gives the label its natural width and
 * the edit field the rest, onLayout places them left to right and centers them vertically, and
 * onDraw strokes the borders with a paint that exists only when a border is enabled.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.textview.ClearEditText;

/**
 * 一个文本和输入框视图
 */
public class TextEditLayout extends ViewGroup {

  private AppCompatTextView textView;
  private EditText editText;
  private int textMinWidth;
  /**
   * Size in sp, read with getInt, so the attribute is a plain number rather than a dimension
   * (default 14).
   */
  private int textSize;
  private String text;
  private int textColor;
  private int editGravity;
  private String initialEditText;
  private String editHintText;
  /**
   * When greater than zero, the edit field gets exactly this height; otherwise its height comes
   * from its layout params.
   */
  private int editHeight;
  private int editTextColor;
  private int editHintTextColor;
  private int editTextSize;
  private int editTextMaxLength;
  private int inputType;
  private Context context;
  /**
   * Gap added after each child during layout, and subtracted from the width left for the edit
   * field; defaults to 15dp.
   */
  private int leftMargin;
  private boolean showClearIcon;
  private boolean hasBorderTop;
  private boolean hasBorderBottom;
  private int borderColor;
  private int borderWidth;
  /**
   * Created only when a border flag is set, and onDraw reads it only under those same flags, so it
   * is never used while null.
   */
  private Paint borderPaint;
  private Path borderPath;
  private boolean borderHasStartPadding;
  private boolean borderHasEndPadding;
  private int borderPadding;
  private boolean textBold;
  private Drawable drawableLeft;
  private Drawable drawableTop;
  private Drawable drawableRight;
  private Drawable drawableBottom;
  private int drawablePadding;

  public TextEditLayout(Context context) {
    this(context, null);
  }

  public TextEditLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextEditLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * Returns the live edit field, which is a ClearEditText when the clear icon attribute was true.
   */
  public EditText getmEditTextView() {
    return editText;
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    this.context = context;
    TypedArray typedArray =
        this.context.obtainStyledAttributes(attrs, R.styleable.TextEditStyleable);
    if (null != typedArray) {
      textMinWidth =
          typedArray.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesTextMinWidth, 0);
      text = typedArray.getString(R.styleable.TextEditStyleable_tesText);
      textSize = typedArray.getInt(R.styleable.TextEditStyleable_tesTextSize, 14);
      textColor = typedArray
          .getColor(R.styleable.TextEditStyleable_tesTextColor,
              ColorUtils.getColor(this.context, R.color.color_main_black));
      textBold = typedArray.getBoolean(R.styleable.TextEditStyleable_tesTextBold, false);

      editHeight =
          typedArray.getDimensionPixelSize(R.styleable.TextEditStyleable_tesEditHeight, 0);
      initialEditText = typedArray.getString(R.styleable.TextEditStyleable_tesEditText);
      editHintText = typedArray.getString(R.styleable.TextEditStyleable_tesEditHintText);
      editTextColor = typedArray
          .getColor(R.styleable.TextEditStyleable_tesEditTextColor,
              ColorUtils.getColor(this.context, R.color.color_main_black));
      editHintTextColor = typedArray
          .getColor(R.styleable.TextEditStyleable_tesEditHintTextColor,
              ColorUtils.getColor(this.context, R.color.color_666666));
      editTextSize = typedArray.getInt(R.styleable.TextEditStyleable_tesEditTextSize, 14);
      editGravity = typedArray.getInt(R.styleable.TextEditStyleable_android_gravity,
          Gravity.START);
      // Zero, the default, means no length filter is installed.
      editTextMaxLength = typedArray.getInt(R.styleable.TextEditStyleable_tesEditTextMaxLength, 0);
      inputType = typedArray.getInteger(R.styleable.TextEditStyleable_android_inputType,
          InputType.TYPE_CLASS_TEXT);
      leftMargin = typedArray
          .getDimensionPixelSize(R.styleable.TextEditStyleable_tesLeftMargin,
              ScreenUtils.dpToPx(this.context, 15));

      showClearIcon =
          typedArray.getBoolean(R.styleable.TextEditStyleable_tesEditShowClearIcon, false);

      hasBorderTop =
          typedArray.getBoolean(R.styleable.TextEditStyleable_tesHasBorderTop, false);
      hasBorderBottom =
          typedArray.getBoolean(R.styleable.TextEditStyleable_tesHasBorderBottom, false);

      borderHasEndPadding =
          typedArray.getBoolean(R.styleable.TextEditStyleable_tesBorderHasEndPadding, false);
      borderHasStartPadding =
          typedArray.getBoolean(R.styleable.TextEditStyleable_tesBorderHasStartPadding, false);
      borderColor =
          typedArray.getColor(R.styleable.TextEditStyleable_tesBorderColor,
              ColorUtils.getColor(this.context, R.color.color_d8d8d8));
      // Defaults to 1 pixel; it is used both as the stroke width and to offset the lines inward by
      // half a stroke.
      borderWidth =
          typedArray.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderWidth, 1);
      borderPadding =
          typedArray.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderPadding, 0);

      drawablePadding = typedArray
          .getDimensionPixelOffset(R.styleable.TextEditStyleable_android_drawablePadding, 0);
      drawableLeft = typedArray
          .getDrawable(R.styleable.TextEditStyleable_android_drawableLeft);
      drawableTop = typedArray.getDrawable(R.styleable.TextEditStyleable_android_drawableTop);
      drawableRight = typedArray
          .getDrawable(R.styleable.TextEditStyleable_android_drawableRight);
      drawableBottom = typedArray
          .getDrawable(R.styleable.TextEditStyleable_android_drawableBottom);

      typedArray.recycle();
    }
    // The children are built only after the attributes are read, because showClearIcon decides
    // which edit class to create.
    textView = new AppCompatTextView(this.context);
    if (showClearIcon) {
      editText = new ClearEditText(this.context);
    } else {
      editText = new AppCompatEditText(this.context);
    }

    if (textMinWidth > 0) {
      textView.setMinWidth(textMinWidth);
    }
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    textView.setTextColor(textColor);
    textView.setText(text);
    textView.setGravity(Gravity.TOP);
    textView.setLines(1);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop,
        drawableRight, drawableBottom);
    textView.setCompoundDrawablePadding(drawablePadding);
    if (textBold) {
      textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    // Replaces the edit field's default padding, leaving only 5 pixels on the right.
    editText.setPadding(0, 0, 5, 0);
    editText.setSingleLine(true);
    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
    editText.setTextColor(editTextColor);
    editText.setText(initialEditText);
    editText.setHint(editHintText);
    editText.setHintTextColor(editHintTextColor);
    editText.setGravity(editGravity);

    // Removing the background drops the platform's default edit underline, so only this layout's
    // own borders show.
    editText.setBackground(null);
    // The input type from the layout is applied as given.
    editText.setInputType(inputType);
    if (editTextMaxLength > 0) {
      InputFilter[] filterArray = new InputFilter[1];
      filterArray[0] = new InputFilter.LengthFilter(editTextMaxLength);
      // setFilters replaces the whole filter array, so the length limit is the field's only
      // filter.
      editText.setFilters(filterArray);
    }

    // setWillNotDraw(false) below is what makes onDraw run for this ViewGroup at all, so the paint
    // and path are prepared together with it.
    if (hasBorderTop || hasBorderBottom) {
      borderPaint = new Paint();
      borderPath = new Path();
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setDither(true);
      borderPaint.setColor(borderColor);
      borderPaint.setStrokeWidth(borderWidth);
      borderPaint.setAntiAlias(true);
      setWillNotDraw(false); // 一般情况下ViewGroup是没有内容绘制的，需要手动指定
    }

    // Index 0 must be the label and index 1 the edit field, because measurement and layout use
    // getChildAt(0) and getChildAt(1).
    addView(textView);
    addView(editText);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // With any other child count, the size from super.onMeasure is kept and no child is measured.
    if (getChildCount() != 2) {
      return;
    }

    int widthSize = getWidthSpecSize(widthMeasureSpec);
    int heightSize = getHeightSpecSize(heightMeasureSpec);
    // getWidthSpecSize returns 0 unless the mode is EXACTLY, so wrap_content or an unspecified
    // width collapses the view to 0 by 0.
    if (widthSize <= 0) {
      setMeasuredDimension(0, 0);
      return;
    }
    // Unequal vertical paddings are both set to the smaller value, for example top 10 and bottom 4
    // become 4 and 4.
    if (getPaddingTop() != getPaddingBottom()) {
      int padding = Math.min(getPaddingTop(), getPaddingBottom());
      setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    View view = getChildAt(0);
    View childAt = getChildAt(1);

    measureChild(view, widthMeasureSpec, heightMeasureSpec);
    // The edit width is the exact remainder, floored at 0: a width of 360, a label of 100, padding
    // of 15 per side and a margin of 45 leave 360 − 100 − 30 − 45 = 185.
    childAt.measure(MeasureSpec.makeMeasureSpec(
        Math.max(
            widthSize - view.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - leftMargin,
            0), MeasureSpec.EXACTLY),
        editHeight > 0 ? MeasureSpec.makeMeasureSpec(editHeight, MeasureSpec.EXACTLY)
            : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                childAt.getLayoutParams().height));

    // The height spec size is 0 unless it is EXACTLY, so with wrap_content a label of 40, an edit
    // field of 50 and padding of 8 + 8 give 66.
    setMeasuredDimension(widthSize,
        Math.max(Math.max(heightSize, view.getMeasuredHeight()),
            childAt.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom());

  }

  /**
   * Both helpers return the spec size only in EXACTLY mode and 0 otherwise.
   */
  private int getWidthSpecSize(int widthMeasureSpec) {
    int specMode = MeasureSpec.getMode(widthMeasureSpec);
    int specSize = MeasureSpec.getSize(widthMeasureSpec);
    if (specMode != MeasureSpec.EXACTLY) {
      specSize = 0;
    }
    return specSize;
  }

  private int getHeightSpecSize(int heightMeasureSpec) {
    int specMode = MeasureSpec.getMode(heightMeasureSpec);
    int specSize = MeasureSpec.getSize(heightMeasureSpec);
    if (specMode != MeasureSpec.EXACTLY) {
      specSize = 0;
    }
    return specSize;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (getChildCount() != 2) {
      return;
    }

    // startLeft first moves past the child and its margin, and the child's left edge is then
    // recovered by subtracting both. With padding 15, a label 100 wide and a margin of 45, the
    // label spans 15 to 115 and the edit field starts at 160.
    int startLeft = getPaddingLeft();
    for (int i = 0; i < getChildCount(); i++) {
      View childAt = getChildAt(i);
      startLeft = startLeft + childAt.getMeasuredWidth() + leftMargin;
      // This is the bottom edge of a vertically centered child, (H + h) / 2. With H = 66 and h =
      // 40 the child spans 13 to 53.
      int centerY = (getMeasuredHeight() + childAt.getMeasuredHeight()) / 2;
      childAt.layout(startLeft - childAt.getMeasuredWidth() - leftMargin,
          centerY - childAt.getMeasuredHeight(),
          startLeft - leftMargin,
          centerY
      );
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The single path is reset before each line so that the top and bottom strokes do not build up
    // together. Offsetting y by half the stroke keeps the stroke inside the view: a width of 2
    // draws at y = 1 and covers 0 to 2.
    if (hasBorderTop) {
      borderPath.reset();
      borderPath.moveTo(borderHasStartPadding ? 0 + borderPadding : 0,
          (float) (0 + borderWidth / 2.0));
      borderPath.lineTo(borderHasEndPadding ? getWidth() - borderPadding : getWidth(),
          (float) (0 + borderWidth / 2.0));
      canvas.drawPath(borderPath, borderPaint);
    }
    // The bottom line sits half a stroke above the bottom edge, mirroring the top one. Each end is
    // inset by borderPadding only when its own flag is set.
    if (hasBorderBottom) {
      borderPath.reset();
      borderPath.moveTo(borderHasStartPadding ? 0 + borderPadding : 0,
          (float) (getHeight() - borderWidth / 2.0));
      borderPath.lineTo(borderHasEndPadding ? getWidth() - borderPadding : getWidth(),
          (float) (getHeight() - borderWidth / 2.0));
      canvas.drawPath(borderPath, borderPaint);
    }
  }

  /**
   * The setText overloads change only the label. Each one skips the call if the child is missing.
   */
  public void setText(CharSequence charSequence) {
    if (null != textView) {
      textView.setText(charSequence);
    }
  }

  public void setText(@StringRes int textId) {
    if (null != textView) {
      textView.setText(textId);
    }
  }

  public void setText(String str) {
    if (null != textView) {
      textView.setText(str);
    }
  }

  /**
   * The setEditText and setEditHintText overloads forward to the edit field, which the constructor
   * always creates.
   */
  public void setEditText(@StringRes int editTextId) {
    if (null != editText) {
      editText.setText(editTextId);
    }
  }

  public void setEditText(String str) {
    if (null != editText) {
      editText.setText(str);
    }
  }

  public void setEditHintText(@StringRes int editHintTextId) {
    if (null != editText) {
      editText.setHint(editHintTextId);
    }
  }

  public void setEditHintText(String str) {
    if (null != editText) {
      editText.setHint(str);
    }
  }

  /**
   * Like the XML attribute, this value is applied as given, without the text class bit added.
   */
  public void setEditInputType(int inputType) {
    if (null != editText) {
      editText.setInputType(inputType);
    }
  }

  /**
   * Exposes the label view itself, so its styling can be changed directly after construction.
   */
  public AppCompatTextView getTextView() {
    return textView;
  }

  /**
   * The text is passed through StringUtils.trimToString before it is returned. The "" branch is
   * only a guard, because the constructor always assigns editText.
   */
  public String getEditText() {
    return null == editText ? "" : StringUtils.trimToString(editText.getText());
  }
}
