/*
 * A multi-type list item with a slot for a HottestPrivilegeJson.DataBean and a slot for a
 * ChosenRightsJson.DataBean. The adapterType value tells the adapter which view type to use.
 */
package com.eltator.world.entity.tab.privilege;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WelfareCenterData implements MultiItemEntity {
    /**
     * adapterType defaults to 0 and has no getter of its own, so getItemType is the only way to
     * read it. Nothing ties its value to which bean is filled, so the caller must set both to
     * match.
     */
    private int adapterType;
    private HottestPrivilegeJson.DataBean hottestPrivilege;
    private ChosenRightsJson.DataBean chosenRight;




    @Override
    public int getItemType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public HottestPrivilegeJson.DataBean getHottestPrivilege() {
        return hottestPrivilege;
    }

    public void setHottestPrivilege(HottestPrivilegeJson.DataBean hottestPrivilege) {
        this.hottestPrivilege = hottestPrivilege;
    }

    public ChosenRightsJson.DataBean getChosenRight() {
        return chosenRight;
    }

    public void setChosenRight(ChosenRightsJson.DataBean chosenRight) {
        this.chosenRight = chosenRight;
    }
}
