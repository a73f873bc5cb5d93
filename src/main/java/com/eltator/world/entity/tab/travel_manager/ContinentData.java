/*
 * Describes one continent, the first level of the destination grouping, by id, display name and
 * image URL. The constructor sets all three together, and the setters allow later changes. Nothing
 * checks for null or empty values.
 */
package com.eltator.world.entity.tab.travel_manager;

/**
 * 大洲（目的地一级分类）
 */
public class ContinentData {

    private String continentId;
    private String continentName;
    /**
     * The image address is stored exactly as given, with no URL validation.
     */
    private String continentImageUrl;

    public ContinentData(String continentId, String continentName, String continentImageUrl) {
        this.continentId = continentId;
        this.continentName = continentName;
        this.continentImageUrl = continentImageUrl;
    }

    public String getContinentId() {
        return continentId;
    }

    public void setContinentId(String continentId) {
        this.continentId = continentId;
    }

    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public String getContinentImageUrl() {
        return continentImageUrl;
    }

    public void setContinentImageUrl(String continentImageUrl) {
        this.continentImageUrl = continentImageUrl;
    }
}
