package com.valvato.app.rosegal.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One article link of a settings group (item type 1), opened in the web view.
 */
public class SettingArticleBean extends BaseBean implements MultiItemEntity {

    private String id;
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
