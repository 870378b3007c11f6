/*
 * Lists the server environments, each paired with the string kept in settings; parseType turns a
 * stored string back into its constant.
 */
package com.valvato.app.rosegal.dialogs;

/**
 * 服务器环境；type 为保存在设置里的值
 */
public enum EnvironmentType {
    RELEASE("release"),
    PRE_RELEASE("pre_release"),
    MASTER("master"),
    CUSTOM("custom");

    public final String type;

    EnvironmentType(String type) {
        this.type = type;
    }

    /**
     * An unknown or null value gives RELEASE.
     */
    public static EnvironmentType parseType(String type) {
        for (EnvironmentType value : values()) {
            // The constant's own string calls equals, so a null argument is just unequal. Matching
            // is case-sensitive, so "Release" gives no match.
            if (value.type.equals(type)) {
                return value;
            }
        }
        return RELEASE;
    }
}
