/*
 * A list item for a MultiItemEntity adapter, holding a title and a KeyValue, with adapterType
 * choosing which view the adapter uses.
 */
package com.eltator.world.entity.tab.post;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.dialog.KeyValue;

/**
 * 多类型item
 */
public class MultiCodeValueBean implements MultiItemEntity {

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    private KeyValue codeValue;

    public MultiCodeValueBean() {
    }

    /**
     * adapterType defaults to 1, and getItemType returns it. An item never given setAdapterType
     * therefore reports view type 1, and getItemType and getAdapterType always return the same
     * value.
     */
    private int adapterType = 1;

    @Override
    public int getItemType() {
        return adapterType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public KeyValue getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(KeyValue codeValue) {
        this.codeValue = codeValue;
    }
}
