package com.valvato.app.rosegal.mvvm.home.bean;

/**
 * The three CMS-driven home tabs of the main screen. pageName is what a HomeFragment keeps in its
 * arguments and what the CMS cache keys are built from.
 */
public enum CmsPage {
    DISCOVER("discover"),
    NEW("new"),
    INSPIRATION("inspiration");

    public final String pageName;

    CmsPage(String pageName) {
        this.pageName = pageName;
    }

    /** The page with this pageName; DISCOVER for null or an unknown name. */
    public static CmsPage parseSort(String pageName) {
        for (CmsPage page : values()) {
            if (page.pageName.equals(pageName)) {
                return page;
            }
        }
        return DISCOVER;
    }
}
