/*
 * A MultiItem for grouped product lists that carries span size, position, label, and group id and
 * name. Each setter returns the item so calls can be chained, and only position and label have
 * getters.
 */
package ui.section;

import app.model.MultiItem;

/**
 * 商品分组列表专用Item
 */
public class SectionItem<T> extends MultiItem<T> {

    private int spanSize;
    private int position;
    private String label;
    private String groupId;
    private String groupName;

    public SectionItem(int itemType, T data) {
        super(itemType, data);
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The setters return the raw SectionItem type, so a chain of calls loses the type argument T.
     */
    public SectionItem setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    public SectionItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public SectionItem setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public SectionItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public SectionItem setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }
}
