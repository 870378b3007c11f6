/*
 * Groups unrelated UI and device helpers: the action bar height from the theme, first and last
 * visible RecyclerView positions across layout managers, and the default notification channel id
 * from manifest metadata. It also detects EMUI and the availability of Google or Huawei services,
 * and fades the toolbar and status bar. The methods keep no shared state; isEmui builds on
 * getEmuiApiLevel, and the visible-position methods build on minOf and maxOf.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;

import logging.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;

public class UiUtil {
    /**
     * 获取actionBar高度
     *
     * @param realContext
     * @return
     */
    public static float getActionBarSize(Context realContext) {
        Context context = realContext;
        // A null context falls back to the application context, whose theme may differ from an
        // activity's.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Resolves the theme's actionBarSize attribute in pixels, or 0 if the theme doesn't define
        // it. Recycle must come after reading.
        float actionBarSize = styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return actionBarSize;
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int firstVisibleItem;
        if (lm instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one first visible position per span, and the smallest is
            // the first visible item. For example, spans reporting [4, 2, 3] give 2.
            int[] lastPositions = new int[((StaggeredGridLayoutManager) lm).getSpanCount()];
            int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(lastPositions);
            firstVisibleItem = UiUtil.minOf(firstVisibleItemPositions);
        } else {
            // Other layout managers yield the last adapter index, which is -1 when the adapter is
            // empty.
            firstVisibleItem = lm.getItemCount() - 1;
        }
        return firstVisibleItem;
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int lastVisibleItem;
        if (lm instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) lm).getSpanCount()];
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(lastPositions);
            // For spans reporting [7, 9, 8], the last visible item is 9.
            lastVisibleItem = UiUtil.maxOf(lastVisibleItemPositions);
        } else {
            lastVisibleItem = lm.getItemCount() - 1;
        }
        return lastVisibleItem;
    }

    public static int maxOf(int[] itemPositions) {
        // An empty array returns Integer.MIN_VALUE.
        int maxPosition = Integer.MIN_VALUE;
        for (int position : itemPositions) {
            maxPosition = Math.max(maxPosition, position);
        }
        return maxPosition;
    }

    public static int minOf(int[] itemPositions) {
        // An empty array returns Integer.MAX_VALUE.
        int minPosition = Integer.MAX_VALUE;
        for (int position : itemPositions) {
            minPosition = Math.min(minPosition, position);
        }
        return minPosition;
    }

    public static String getDefaultNotificationChannelId(Context mContext) {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the Firebase Messaging default channel meta-data. A missing or empty value
            // falls back to the literal default.
            String channelId = applicationInfo.metaData.getString("com.google.firebase.messaging.default_notification_channel_id");
            if (StringUtils.isNotEmpty(channelId)) {
                return channelId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static int getEmuiApiLevel() {
        int emuiApiLevel = 0;
        try {

            // SystemProperties is a hidden framework class, so it is reached by reflection. The
            // property read defaults to 0 when the property is absent, and any reflection failure
            // also yields 0.
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("getInt", String.class, int.class);
            emuiApiLevel = (int) method.invoke(clz, "ro.build.hw_emui_api_level", 0);
            Logger.error("hw_emui_api_level" + "====" + emuiApiLevel);

        } catch (Exception e) {
            // 非 EMUI 系统读取失败时按 0 处理
            return 0;
        }

        return emuiApiLevel;
    }

    public static boolean isGmsAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Besides SUCCESS, a service that is updating or needs a version update still counts as
        // available.
        return Arrays.asList(ConnectionResult.SUCCESS, ConnectionResult.SERVICE_UPDATING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED).contains(isAvailable);
    }

    public static boolean isHmsAvailable(Context context) {
        HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
        int isAvailable = huaweiApiAvailability.isHuaweiMobileServicesAvailable(context);
        // Three specific result codes count as available, and any other code means unavailable.
        return Arrays.asList(0, 9004, 2).contains(isAvailable);
    }

    public static boolean isEmui() {
        try {
            // A positive EMUI API level marks the device as EMUI.
            return UiUtil.getEmuiApiLevel() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setToolbarAlpha(Activity activity, Toolbar toolbarLayout, float alpha) {
        // Alpha above 1 is capped at 1 before scaling by 255. For example, 0.5 gives transGap 127,
        // so the title color is 0x7F000000 (black at half opacity) and the status bar color is
        // 0x7FFFFFFF (white at half opacity). At 1, both become fully opaque.
        float gap = alpha > 1 ? 1 : alpha;
        int transGap = (int) (255 * gap);
        LogUtil.logDebug(UiUtil.class.getSimpleName(), "alpha=" + transGap + ",transGap=" + (transGap << 24));
        // ORing with 0 leaves only the alpha byte, so the title stays black, while ORing with
        // 0x00ffffff keeps white under the alpha byte.
        int barGap = 0x00000000 | (transGap << 24);
        int statusBarGap = 0x00ffffff | (transGap << 24);
        if (toolbarLayout != null) {
            // mutate gives this toolbar its own drawable state, so the alpha change doesn't spread
            // to other views that share the drawable.
            toolbarLayout.getBackground().mutate().setAlpha(transGap);
            toolbarLayout.setTitleTextColor(barGap);
        }

        if (activity != null) {
            Window window = activity.getWindow();
            window.setStatusBarColor(statusBarGap);
            // Below Android M, the v_status_bar view is also painted with the same color if the
            // layout has one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                View view = activity.findViewById(R.id.v_status_bar);
                if (view != null) {
                    view.setBackgroundColor(statusBarGap);
                }
            }
        }
    }
}
