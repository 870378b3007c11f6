/*
 * One selectable value inside a filter group, carrying its attribute name, display keyword, sent
 * value, optional color and a selection flag that can be saved with backups and put back with
 * restore.
 */
package com.valvato.app.rosegal.categories;

public class FilterItem implements FilterEntry {

    private String key;
    private String attrName;
    private String keyword;
    private String value;
    private String colorHex;
    private int position;
    private int type;
    private boolean selected;
    /**
     * Holds the single saved copy of selected; each backups call overwrites it, and a restore
     * before any backups sets selected to false.
     */
    private final SelectedState savedState = new SelectedState();


    /**
     * Joins key and value with an underscore; a key never set becomes the text null, so service
     * entries read like null_<value>.
     */
    public String getUniqueKey() {
        return key + "_" + value;
    }

    public String getColorHex() {
        return colorHex;
    }

    @Override
    public void backups() {
        savedState.backupSelected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void restore() {
        setSelected(savedState.backupSelected);
    }

    @Override
    public void unSl() {
        setSelected(false);
    }

    final class SelectedState {
        private boolean backupSelected;
    }
}
