/*
 * Lets an activity override only the setup steps it needs; every default body is empty, so a
 * skipped step does nothing.
 */
package initializer;

import android.os.Bundle;

/**
 * Activity 的初始化步骤，按声明顺序调用：initVariables 在 onCreate 中，
 * 其余在第一次 onStart 时依次调用。
 */
public interface ActivityInitializer {

    /**
     * @return 内容布局，0 表示不使用布局资源
     */
    default int getLayoutId() {
        // Returning 0 means no layout resource is used unless the activity overrides this method.
        return 0;
    }

    default void initVariables(Bundle savedInstanceState) {
    }

    default void onInit(Bundle savedInstanceState) {
    }

    default void initViews(Bundle savedInstanceState) {
    }

    default void initData(Bundle savedInstanceState) {
    }

    default void bindListeners(Bundle savedInstanceState) {
    }

    default void onLoadData(Bundle savedInstanceState) {
    }
}
