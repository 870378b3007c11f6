package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * One group of the article_group settings list (item type 0); its articles are the rows shown
 * below it while it is expanded.
 */
public class SettingBean extends AbstractExpandableItem<SettingArticleBean> {

    private String group_name;
    private List<SettingArticleBean> list;

    public String getGroupName() {
        return group_name;
    }

    public List<SettingArticleBean> getList() {
        return list;
    }

    @Override
    public List<SettingArticleBean> getSubItems() {
        return list;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
