/*
 * Carries one AppUpdateBean in a public field that callers can reassign.
 */
package app.events;

import com.valvato.app.rosegal.entitys.AppUpdateBean;

public final class AppUpdateHolder {

    public AppUpdateBean appUpdate;

    public AppUpdateHolder(AppUpdateBean appUpdate) {
        this.appUpdate = appUpdate;
    }
}
