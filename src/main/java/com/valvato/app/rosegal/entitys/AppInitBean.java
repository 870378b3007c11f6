package com.valvato.app.rosegal.entitys;

/**
 * What the splash waits for: the exchange-rate settings (get_huilv, raw JSON text) and the
 * check_update answer, requested together at start.
 */
public class AppInitBean {
    private final String huiLv;
    private final AppUpdateBean appUpdate;

    public AppInitBean(String huiLv, AppUpdateBean appUpdate) {
        this.huiLv = huiLv;
        this.appUpdate = appUpdate;
    }

    public String getHuiLv() {
        return huiLv;
    }

    public AppUpdateBean getAppUpdate() {
        return appUpdate;
    }

}
