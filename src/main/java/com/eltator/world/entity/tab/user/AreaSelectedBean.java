/*
 * All three values are set together in the constructor. The level is an int, unlike the string
 * codes in the other beans, so steps of a path can be compared or ordered numerically, for example
 * 1 before 2 before 3.
 */
package com.eltator.world.entity.tab.user;

/**
 * 地区选择路径中的一级：显示的名称、id 和级别（1 省 2 市 3 区）。
 */
public class AreaSelectedBean {

    private String selectedValue;
    private String id;
    private int level;

    public AreaSelectedBean(String selectedValue, String id, int level) {
        this.selectedValue = selectedValue;
        this.id = id;
        this.level = level;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
