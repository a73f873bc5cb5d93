/*
 * Builds a horizontal form row made of a label, an editable field and a trailing text with a
 * right-side arrow, with optional lines along the top and bottom edges. The constructor reads the
 * TextEditStyleable attributes, creates the three children and adds them in that order, weighting
 * the edit field to fill the space between the label and the trailing text. The border paint and
 * path are created only when a border is requested, and onDraw reuses them for each edge. Public
 * setters change content on the existing children, and getEditText reads the field back trimmed.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.textview.ClearEditText;

public class TextEditArrowLayout extends LinearLayout {
    private Context context;
    private AppCompatTextView textView;
    private EditText editView;
    private AppCompatTextView arrowView;
    private String text, editContent, editHint, arrowText, arrowHint;
    /**
     * hasBorderTop and hasBorderBottom choose which edges get a line, and the two padding flags
     * inset a line's start or end by borderPadding.
     */
    private boolean showEditClearIcon, hasBorderTop, hasBorderBottom, borderStartPadding, borderEndPadding;
    /**
     * Text sizes are integers applied in sp, an editMaxLength of 0 means no length limit, and
     * borderWidth and borderPadding are in pixels.
     */
    private int textSize, textColor, textDrawable, editHeight,
            editTextSize, editTextColor, editHintColor, editMaxLength, editGravity,
            leftMargin, inputType, arrowTextColor, arrowTextSize, arrowGravity, arrowHintColor,
            arrowImageSrc, borderColor, borderWidth, borderPadding;
    /**
     * Created only when a top or bottom border is enabled; onDraw uses them only under those same
     * flags.
     */
    private Paint borderPaint;
    private Path borderPath;

    public TextEditArrowLayout(Context context) {
        this(context, null);
    }

    public TextEditArrowLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditArrowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Orientation and gravity are fixed here, so an android:orientation given in XML is
        // overridden and the children are vertically centered.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.TextEditStyleable);
        text = ta.getString(R.styleable.TextEditStyleable_tesText);
        textSize = ta.getInt(R.styleable.TextEditStyleable_tesTextSize, 14);
        textColor = ta.getColor(R.styleable.TextEditStyleable_tesTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
        textDrawable = ta.getResourceId(R.styleable.TextEditStyleable_tesTextDrawable, 0);
        // An editHeight of 0 means no explicit height, and the field then wraps its content.
        editHeight = ta.getDimensionPixelSize(R.styleable.TextEditStyleable_tesEditHeight, 0);
        editContent = ta.getString(R.styleable.TextEditStyleable_tesEditText);
        editHint = ta.getString(R.styleable.TextEditStyleable_tesEditHintText);

        editTextColor = ta.getColor(R.styleable.TextEditStyleable_tesEditTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
        editHintColor = ta.getColor(R.styleable.TextEditStyleable_tesEditHintTextColor, ColorUtils.getColor(this.context, R.color.color_666666));
        editTextSize = ta.getInt(R.styleable.TextEditStyleable_tesEditTextSize, 14);
        editGravity = ta.getInt(R.styleable.TextEditStyleable_android_gravity, Gravity.LEFT);
        editMaxLength = ta.getInt(R.styleable.TextEditStyleable_tesEditTextMaxLength, 0);
        inputType = ta.getInteger(R.styleable.TextEditStyleable_android_inputType, InputType.TYPE_CLASS_TEXT);

        arrowTextColor = ta.getColor(R.styleable.TextEditStyleable_tesArrowTextColor, ColorUtils.getColor(this.context, R.color.color_666666));
        arrowTextSize = ta.getInt(R.styleable.TextEditStyleable_tesArrowTextSize, 14);
        arrowGravity = ta.getInt(R.styleable.TextTextArrowStyleable_android_gravity, Gravity.RIGHT);
        arrowHintColor = ta.getColor(R.styleable.TextEditStyleable_tesArrowTextHintColor, ColorUtils.getColor(this.context, R.color.color_999999));
        arrowImageSrc = ta.getResourceId(R.styleable.TextEditStyleable_tesArrowImageSrc, R.mipmap.icon_arrow_more_grey);
        arrowText = ta.getString(R.styleable.TextEditStyleable_tesArrowText);
        arrowHint = ta.getString(R.styleable.TextEditStyleable_tesArrowTextHint);

        // The left margin defaults to 15dp and is applied to the edit field and the trailing text,
        // not to the label.
        leftMargin = ta.getDimensionPixelSize(R.styleable.TextEditStyleable_tesLeftMargin, ScreenUtils.dpToPx(this.context, 15));
        showEditClearIcon = ta.getBoolean(R.styleable.TextEditStyleable_tesEditShowClearIcon, false);
        hasBorderTop = ta.getBoolean(R.styleable.TextEditStyleable_tesHasBorderTop, false);
        hasBorderBottom = ta.getBoolean(R.styleable.TextEditStyleable_tesHasBorderBottom, false);

        borderEndPadding = ta.getBoolean(R.styleable.TextEditStyleable_tesBorderHasEndPadding, false);
        borderStartPadding = ta.getBoolean(R.styleable.TextEditStyleable_tesBorderHasStartPadding, false);

        borderColor = ta.getColor(R.styleable.TextEditStyleable_tesBorderColor, ColorUtils.getColor(this.context, R.color.color_line));
        // The stroke width defaults to 1 pixel.
        borderWidth = ta.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderWidth, 1);
        borderPadding = ta.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderPadding, 0);

        ta.recycle();

        // Zero width together with the weight of 1 set below makes the edit field take all width
        // left after the label and the trailing text.
        LinearLayout.LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textView = new AppCompatTextView(this.context);
        arrowView = new AppCompatTextView(this.context);
        // The clear-icon flag only chooses which EditText subclass is created; both get the same
        // setup below.
        if (showEditClearIcon) {
            editView = new ClearEditText(this.context);
        } else {
            editView = new AppCompatEditText(this.context);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);

        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A textDrawable of 0 means the label has no left icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(textDrawable, 0, 0, 0);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(this.context, 5));

        // The 5 is raw pixels of right padding, not dp, and the field's padding on the other sides
        // is cleared to 0.
        editView.setPadding(0, 0, 5, 0);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
        editView.setTextColor(editTextColor);
        editView.setText(editContent);
        editView.setHint(editHint);
        editView.setHintTextColor(editHintColor);
        editView.setGravity(editGravity);
        // A null background drops the default EditText background, including its underline.
        editView.setBackground(null);
        // Any other input type from XML is applied as given.
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            editView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editView.setInputType(inputType);
        }
        // A single LengthFilter replaces any filters the field already had. A max length of 11
        // stops input at 11 characters, and 0 or less leaves input unlimited.
        if (editMaxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(editMaxLength)};
            editView.setFilters(filters);
        }
        // The height goes both to the layout params and to the field itself, so the row slot and
        // the EditText agree.
        if (editHeight > 0) {
            params1.height = editHeight;
            editView.setHeight(editHeight);
        }
        // The trailing text is held between 100dp and 150dp wide on one line, and longer values
        // are cut with an ellipsis.
        arrowView.setMinWidth(ScreenUtils.dpToPx(this.context, 100));
        arrowView.setMaxWidth(ScreenUtils.dpToPx(this.context, 150));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, arrowTextSize);
        arrowView.setText(arrowText);
        arrowView.setGravity(arrowGravity);
        arrowView.setLines(1);
        arrowView.setTextColor(arrowTextColor);
        // The hint shows only while the trailing text is empty, and it uses its own color.
        arrowView.setHint(arrowHint);
        arrowView.setHintTextColor(arrowHintColor);
        arrowView.setEllipsize(TextUtils.TruncateAt.END);
        // The arrow is the right compound drawable of the trailing text, placed 10dp from it.
        // Without tesArrowImageSrc it is the grey arrow mipmap.
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowImageSrc, 0);
        arrowView.setCompoundDrawablePadding(ScreenUtils.dpToPx(this.context, 10));
        params1.leftMargin = leftMargin;
        params1.weight = 1;
        params2.leftMargin = leftMargin;
        if (hasBorderTop || hasBorderBottom) {
            borderPaint = new Paint();
            borderPath = new Path();
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true);
            // ViewGroups skip onDraw by default; clearing this flag lets the border lines be
            // drawn.
            setWillNotDraw(false);
        }
        addView(textView);
        addView(editView, params1);
        addView(arrowView, params2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The borders are drawn over the background but beneath the children, because children are
        // drawn after onDraw.
        super.onDraw(canvas);
        if (hasBorderTop) {
            borderPath.reset();
            float x1, y1, x2, y2;
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;
            if (borderStartPadding) {
                x1 += borderPadding;
            }
            // Offsetting by half the stroke keeps the whole line inside the view, so with a 2px
            // stroke the top line is centered at y=1 and covers 0 to 2.
            y1 += borderWidth / 2d;
            // End padding shortens the line from the right, so a 360px width with 15px padding
            // ends at 345. Start padding likewise starts the line at 15.
            if (borderEndPadding) {
                x2 = getWidth() - borderPadding;
            } else {
                x2 = getWidth();
            }
            y2 += borderWidth / 2d;
            borderPath.moveTo(x1, y1);
            borderPath.lineTo(x2, y2);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (hasBorderBottom) {
            // The same path object is reset and reused for each edge.
            borderPath.reset();
            float x1, y1, x2, y2;
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;
            if (borderStartPadding) {
                x1 += borderPadding;
            }
            // The bottom line is centered half a stroke above the bottom edge: y=47 for a 48px
            // height and a 2px stroke, covering 46 to 48.
            y1 += getHeight() - borderWidth / 2d;
            if (borderEndPadding) {
                x2 = getWidth() - borderPadding;
            } else {
                x2 = getWidth();
            }
            y2 += getHeight() - borderWidth / 2d;
            borderPath.moveTo(x1, y1);
            borderPath.lineTo(x2, y2);
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    public void setText(@StringRes int text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setEditText(@StringRes int text) {
        if (editView != null) {
            editView.setText(text);
        }
    }

    public void setEditText(String text) {
        if (editView != null) {
            editView.setText(text);
        }
    }

    public void setEditHintText(@StringRes int text) {
        if (editView != null) {
            editView.setHint(text);
        }
    }

    public void setEditHintText(String text) {
        if (editView != null) {
            editView.setHint(text);
        }
    }

    /**
     * This sets the type exactly as given, as is done at construction.
     */
    public void setEditInputType(int inputType) {
        if (editView != null) {
            editView.setInputType(inputType);
        }
    }

    /**
     * An empty or null text makes the trailing hint visible again.
     */
    public void setArrowText(String text) {
        if (arrowView != null) {
            arrowView.setText(text);
        }
    }

    /**
     * Never returns null and strips leading and trailing whitespace, so "  abc " gives "abc".
     */
    public String getEditText() {
        if (editView != null) {
            if (editView.getText() != null) {
                return editView.getText().toString().trim();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
