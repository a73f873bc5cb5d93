/*
 * Serializable set of dialog settings: type, title and content text with their colors, sizes and
 * gravity, button texts, visibility and clickability flags, and an extra params string. Setters
 * return this so calls can chain, except setCancelAble, which returns void and must be called on
 * its own.
 */
package com.melrovel.library.dialog;

import android.support.annotation.ColorInt;
import android.view.Gravity;

import java.io.Serializable;

public class DialogConfig implements Serializable {
    /**
     * Stays -1 until setType is called.
     */
    private int type = -1;
    private String title = "提示";
    /**
     * Held as a CharSequence, so styled text can be passed; it is null until set.
     */
    private CharSequence content;
    /**
     * A color int that stays 0 until setContentColor is called, as titleColor does until
     * setTitleColor.
     */
    @ColorInt private int contentColor;
    /**
     * Free-form extra string carried with the config; nothing in this class reads or parses it.
     */
    private String params;
    private int contentGravity = Gravity.START;
    /**
     * All four flags start true, so the title, the cancel button, centred content and cancelling
     * are on unless turned off.
     */
    private boolean showTitle = true, showCancel = true, contentCenter = true, cancelAble = true;
    /**
     * Both button texts stay null until set.
     */
    private String cancelText, sureText;
    @ColorInt private int titleColor;
    /**
     * Default sizes are 16 for the title and 13 for the content.
     */
    private int titleSize = 16, contentSize = 13;
    private boolean sureBtnClickable = true;
    /**
     * Held as a hex color string rather than a color int, unlike titleColor and contentColor.
     */
    private String sureBtnColor = "#333333";

    public int getType() {
        return type;
    }

    public DialogConfig setType(int type) {
        this.type = type;
        return this;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public boolean isCancelAble() {
        return cancelAble;
    }

    public String getTitle() {
        return title;
    }

    public DialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getContentGravity() {
        return contentGravity;
    }

    public DialogConfig setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public CharSequence getContent() {
        return content;
    }

    public DialogConfig setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public String getParams() {
        return params;
    }

    public DialogConfig setParams(String params) {
        this.params = params;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public DialogConfig setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public String getSureText() {
        return sureText;
    }

    public DialogConfig setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public DialogConfig setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public DialogConfig setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public boolean isContentCenter() {
        return contentCenter;
    }

    public DialogConfig setContentCenter(boolean contentCenter) {
        this.contentCenter = contentCenter;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DialogConfig setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getContentColor() {
        return contentColor;
    }

    public DialogConfig setContentColor(@ColorInt int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public DialogConfig setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    public DialogConfig setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /**
     * Controls whether the sure button reacts to taps; it is true by default.
     */
    public DialogConfig setSureBtnClickable(boolean sureBtnClickable) {
        this.sureBtnClickable = sureBtnClickable;
        return this;
    }

    public DialogConfig setSureBtnColor(String sureBtnColor) {
        this.sureBtnColor = sureBtnColor;
        return this;
    }

    public String getSureBtnColor() {
        return sureBtnColor;
    }

    public boolean isSureBtnClickable() {
        return sureBtnClickable;
    }
}
