/*
 * Holds a background picture reference and a level name as Strings. They are set together in the
 * constructor and can be changed through setters.
 */
package com.eltator.world.entity.tab.privilege;

public class PrivilegeDetailData {

    /**
     * The parameter order is backgroundPic, then levelName. Both are Strings, so swapping them
     * still compiles.
     */
    public PrivilegeDetailData( String backgroundPic,String levelName) {
        this.backgroundPic = backgroundPic;
        this.levelName = levelName;
    }

    private String backgroundPic;
    private String levelName;

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
