package sharemodel;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the share sheet. Item types: 0 rewards block, 1 shared product, 2 section header
 * (headerTitle), 3 share target (an app's activity, or a custom channel when isCustom).
 */
public class ShareChannelInfo implements MultiItemEntity {
    private final int itemType;
    public String headerTitle;
    public String appName;
    /** Empty for a custom channel, which names no app: ShareManager.getChannelName switches on it for every entry. */
    public String packageName = "";
    public String className;
    public Drawable icon;
    public boolean isCustom;

    public ShareChannelInfo(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "ShareChannelInfo{itemType=" + itemType + ", appName=" + appName + ", packageName=" + packageName
                + ", className=" + className + ", isCustom=" + isCustom + "}";
    }
}
