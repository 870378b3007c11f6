/*
 * Static helpers convert dp to pixels, turn US-dollar price text into the current currency, read
 * and append URL query parameters, hide the keyboard, show a tip bubble, open the store page and
 * read or write fields by reflection. The price methods all go through parse and formatCurrency,
 * and read the sign and rate from AppSettingsCache on each call. The dp helpers fall back to
 * system resources when no context is available. One eagerly built instance carries the device,
 * text and layout helpers, and its Random is shared by every caller of getRandomColor.
 */
package com.valvato.app.rosegal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.fenvatec.library.BaseApplication;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.currency.AppSettingsCache;
import app.utils.LogUtil;
import cache.CacheManager;

/**
 * 通用工具：尺寸换算、价格格式化、URL 参数、键盘与提示气泡。
 * 价格以美元为基准，按当前币种的汇率换算并加上币种符号。
 */
public class CommonUtils {
    /**
     * Created eagerly, so getInstance needs no locking and every caller gets the same object.
     */
    private static final CommonUtils INSTANCE = new CommonUtils();
    /**
     * Palette for getRandomColor; its length bounds the random index.
     */
    private static final int[] RANDOM_COLORS = {0xFFF2E6E6, 0xFFE6EEF2, 0xFFEEF2E6, 0xFFF2EEE6, 0xFFECE6F2};
    /**
     * One generator per instance; with the single INSTANCE it is shared by all callers.
     */
    private final Random random = new Random();

    public static CommonUtils getInstance() {
        return INSTANCE;
    }

    // ---- 尺寸 ----

    public static int dpToPx(float dp) {
        // The application context goes through dpToPxContext, so a null one falls back to system
        // resources like any other.
        return dpToPxContext(BaseApplication.getAppContext(), dp);
    }

    public static int dpToPxContext(Context context, float dp) {
        // A null context falls back to Resources.getSystem(), so the conversion does not fail for
        // lack of a context.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // applyDimension multiplies dp by the display density and Math.round rounds half up, e.g.
        // 3dp at density 1.5 is 4.5 and becomes 5px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; an id of 0 means it was not found and 0 is
        // returned. The context must be non-null.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- 价格 ----

    public static String getCurrencySymbol() {
        String sign = AppSettingsCache.INSTANCE.getCurrencySign();
        // Only a null sign becomes "$"; an empty sign is kept, and the price then shows with no
        // symbol.
        return sign == null ? "$" : sign;
    }

    /**
     * 美元价格按当前汇率换算，保留两位小数并加上币种符号，如 "$12.50"。
     */
    public static String formatPrice(double usdPrice) {
        // Sign and rate are read on every call, so a currency switch shows on the next format.
        return formatCurrency(getCurrencySymbol(), AppSettingsCache.INSTANCE.getCurrencyRate(), usdPrice);
    }

    public static String formatPrice(String usdPrice) {
        // Unparseable text becomes 0, so bad input shows as the sign plus "0.00" and does not
        // throw.
        return formatPrice(parse(usdPrice));
    }

    /**
     * 接口返回的价格文本（美元）格式化为当前币种价格。
     */
    public static String formatPriceFromJson(String usdPrice) {
        return formatPrice(parse(usdPrice));
    }

    public static String formatPriceText(String usdPrice) {
        return formatPrice(parse(usdPrice));
    }

    public static String formatCurrency(String currencySign, double rate, double usdPrice) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 10.005 stays 10.005 and
        // HALF_UP gives 10.01; 19.99 at rate 0.9 is 17.991 and formats as 17.99.
        BigDecimal value = BigDecimal.valueOf(usdPrice).multiply(BigDecimal.valueOf(rate)).setScale(2, RoundingMode.HALF_UP);
        // toPlainString keeps very large or small values out of exponent notation; a null sign
        // adds nothing.
        return (currencySign == null ? "" : currencySign) + value.toPlainString();
    }

    private static double parse(String price) {
        // Null and empty text both give 0 before any parsing.
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            // Thousands separators are removed first, so "1,299.00" parses as 1299.0; trim handles
            // surrounding spaces.
            return Double.parseDouble(price.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static CharSequence createStrikethroughText(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end must lie within the text with start <= end, or setSpan throws; with
        // EXCLUSIVE_EXCLUSIVE, text later inserted at either edge is not struck.
        spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void setStrikethroughPrice(TextView textView, CharSequence price) {
        if (textView == null) {
            return;
        }
        // A null price becomes empty text, so the span covers 0 to 0 and nothing is struck.
        String text = price == null ? "" : price.toString();
        textView.setText(createStrikethroughText(text, 0, text.length()));
    }

    /**
     * "Color:Red,Size:M" 得到 "Red,M"：每项只保留冒号后的值。
     */
    public static String extractValues(String attrs) {
        if (attrs == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // split drops trailing empty pieces, so "Color:Red," gives "Red", and an empty input gives
        // an empty string.
        for (String part : attrs.split(",")) {
            // Only the first colon splits, so "Note:a:b" keeps "a:b"; a piece with no colon is
            // kept whole.
            int index = part.indexOf(':');
            // The comma goes before every piece but the first, so no leading or trailing separator
            // is written.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append((index >= 0 ? part.substring(index + 1) : part).trim());
        }
        return builder.toString();
    }

    // ---- URL ----

    /**
     * URL 中名为 name 的查询参数（名称不区分大小写），没有时为空串。
     */
    public static String getUrlParam(String name, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        // The name must directly follow ?, & or #, so "id" does not match "pid=3", and
        // Pattern.quote keeps dots or brackets in the name literal. For example, "id" in
        // "/p?ID=5&b=2" gives "5". Only the first occurrence counts, and the value stays encoded.
        Matcher matcher = Pattern.compile("(?i)[?&#]" + Pattern.quote(name) + "=([^&#]*)").matcher(url);
        // A present but empty value, as in "?id=&x=1", also gives an empty string.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String getUrlParamDecoded(String name, String url, boolean needDecode) {
        String value = getUrlParam(name, url);
        if (needDecode && !TextUtils.isEmpty(value)) {
            try {
                // URLDecoder also turns + into a space; a malformed % escape throws, and the raw
                // value comes back instead.
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    public static String getQueryParam(Uri uri, String name) {
        if (uri == null) {
            return "";
        }
        try {
            // getQueryParameter returns the decoded value; it throws for non-hierarchical URIs
            // such as mailto:, which ends up as an empty string here.
            String value = uri.getQueryParameter(name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 在 url 末尾加上 key=value（value 需已编码）。
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        // "a" gives "a?k=v" and "a?x=1" gives "a?x=1&k=v", while "a?" and "a?x=1&" get "k=v" with
        // no extra separator.
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + key + "=" + value;
    }

    // ---- 键盘与提示 ----

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view's window token identifies the window whose keyboard is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前有焦点的输入框时收起键盘。
     */
    public static void hideKeyboardIfActive(Context context) {
        // Only an Activity has a current focus to look up; any other context does nothing.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideKeyboard(context, focus);
            }
        }
    }

    public static boolean isValidEmail(String email) {
        // Surrounding spaces are trimmed only for the check; the caller keeps its own text.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static void showPwdTips(Context context, View anchor, int textRes) {
        if (context != null) {
            // textRes must be a string resource id, since getString throws for an unknown one.
            showBubbleTip(context, anchor, context.getString(textRes));
        }
    }

    /**
     * 在 anchor 下方显示一个点击外部即消失的文字气泡。
     */
    public static void showBubbleTip(Context context, View anchor, String text) {
        // An anchor not yet attached to a window has no token, and showing a popup against it
        // would fail, so the tip is skipped.
        if (context == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView textView = new TextView(context);
        // The 8dp padding and the 260dp maximum width use this context's density.
        int padding = dpToPxContext(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE6333333);
        textView.setText(text);
        textView.setMaxWidth(dpToPxContext(context, 260));
        // A focusable popup takes touches first, so a tap outside closes it and does not reach the
        // screen below.
        PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // On older platform versions a background drawable is needed for outside touches to
        // dismiss the popup; a transparent one keeps the text view's own background visible.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown just below the anchor, aligned to its start edge.
        popup.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public static void copyText(Context context, String text) {
        // The context must be non-null.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ---- 系统 ----

    public static void openAppStore(Context context, String packageName) {
        if (context == null) {
            return;
        }
        // The market: scheme is tried first; it resolves only when a store app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-Activity context start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app, the same package page opens in a browser; if nothing handles
            // that either, the call ends silently.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Reports the app-wide notification switch for this package.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Signs the user out: the LogoutEvent lets MainActivity clear the session (UserSessionHelper.logout)
     * and the open screens refresh.
     */
    public static void refreshData() {
        app.events.EventBusManager.getInstance().notifyLogout();
    }

    /**
     * 通过反射给 target（或其父类）中名为 fieldName 的字段赋值；找不到字段时不做任何事。
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        // Walks from the runtime class up to Object, so the first class declaring the name wins
        // and a subclass field shadows a superclass field of the same name; target must be
        // non-null.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                // A value of the wrong type throws IllegalArgumentException, which reaches the
                // caller.
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // keep looking in the superclass
            } catch (IllegalAccessException e) {
                // Refused access ends the search without trying the superclasses.
                return;
            }
        }
    }

    /**
     * 通过反射读取 target（或其父类）中名为 fieldName 的字段；找不到字段时返回 null。
     */
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                // A field holding null and a missing field both give null, so callers cannot tell
                // them apart; primitive values come back boxed.
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // keep looking in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    // ---- 实例方法 ----

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getVersionName(Context context) {
        try {
            // Flags 0 asks only for the basic package info; any failure, including one from a null
            // context, gives an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 首次安装时间（毫秒），取不到时为 0。
     */
    public long getFirstInstallTime(Context context) {
        try {
            // firstInstallTime is in milliseconds since the epoch; any failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean containsDigit(String text) {
        // (?s) lets the dot match line breaks, so matches() on the whole string finds a digit on
        // any line, e.g. "ab\n1" gives true.
        return text != null && text.matches("(?s).*\\d.*");
    }

    public boolean containsLetter(String text) {
        // Only ASCII letters count, so "é" alone gives false.
        return text != null && text.matches("(?s).*[a-zA-Z].*");
    }

    /**
     * 商品图占位用的浅色背景之一。
     */
    public int getRandomColor() {
        // nextInt returns an index from 0 up to but not including the length, so every palette
        // entry can be picked and none is out of range.
        return RANDOM_COLORS[random.nextInt(RANDOM_COLORS.length)];
    }

    public boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        // The view position and the raw event coordinates are both screen-relative, so the check
        // holds whatever window offset or parent the view has.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Rect.contains includes the left and top edges and excludes the right and bottom: a 50x30
        // view at (100,200) covers x 100..149 and y 200..229.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * 让 ListView 的高度等于所有条目高度之和（用于嵌在滚动视图中）。
     */
    public void setListViewHeight(ListView listView) {
        // A null list or a list with no adapter is left unchanged.
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Items may be at most as wide as the list's current width, which is 0 before layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh view for every
            // position on each call.
            View item = adapter.getView(i, null, listView);
            // An UNSPECIFIED height lets each item report its full natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 40px with a 1px divider give 120 + 2 = 122,
        // and an empty adapter gives 0. The list must already have layout params.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 记录设备信息（机型、系统版本、应用版本），供请求与日志使用。
     */
    public void uploadDeviceInfo(Context context) {
        // Each value overwrites its key in the group_device cache group.
        CacheManager.put("group_device", "device_model", getDeviceModel());
        CacheManager.put("group_device", "os_version", getOsVersion());
        CacheManager.put("group_device", "app_version", getVersionName(context));
        // Locale.getDefault() is the device's default locale at the time of the call.
        LogUtil.logInfo("device:" + getDeviceModel() + " android " + getOsVersion() + " app " + getVersionName(context)
                + " locale " + Locale.getDefault());
    }
}
