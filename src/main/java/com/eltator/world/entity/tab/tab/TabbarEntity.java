/*
 * Holds what one tab of a tab bar needs: text and image resource ids for the normal and selected
 * states, a red-dot flag, an optional big image id and the text view bound to the tab. Callers
 * build it from resource ids and may attach the view and the big image afterwards through setters.
 */
package com.eltator.world.entity.tab.tab;

import com.eltator.world.ui.view.MainTabTextView;

public class TabbarEntity {

    private int imageSrcResId;
    private int textResId;
    private int imageSelectSrcResId;
    /**
     * Stays false when the three-argument constructor is used; only the four-argument constructor
     * or setHasRedDot sets it.
     */
    private boolean hasRedDot;
    /**
     * No constructor assigns this, so it reads 0 until setBigImageSrcResId is called.
     */
    private int bigImageSrcResId;
    /**
     * Null until setTabTextView attaches a view, so getTabTextView returns null before then.
     */
    private MainTabTextView tabTextView;

    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
    }

    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId, boolean hasRedDot) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
        this.hasRedDot = hasRedDot;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getImageSrcResId() {
        return imageSrcResId;
    }

    public void setImageSrcResId(int images) {
        this.imageSrcResId = images;
    }

    public int getImageSelectSrcResId() {
        return imageSelectSrcResId;
    }

    public void setImageSelectSrcResId(int selectImages) {
        this.imageSelectSrcResId = selectImages;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public MainTabTextView getTabTextView() {
        return tabTextView;
    }

    public void setTabTextView(MainTabTextView tabTextView) {
        this.tabTextView = tabTextView;
    }

    public int getBigImageSrcResId() {
        return bigImageSrcResId;
    }

    public void setBigImageSrcResId(int bigImageSrcResId) {
        this.bigImageSrcResId = bigImageSrcResId;
    }
}
