/*
 * Holds one settings row's icon id, label text and int type code. All three are set once in the
 * constructor and only read back, since the class has no setters.
 */
package com.eltator.world.entity.tab.custom_entity;

public class UserPageEntity {

    //前面的图标
    private int imageId;
    //设置项文本
    private String settingText;
    //设置项的用处
    private int type;

    public UserPageEntity(int imageId, String settingText, int type) {
        this.imageId = imageId;
        this.settingText = settingText;
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public String getSettingText() {
        return settingText;
    }

    public int getType() {
        return type;
    }
}
