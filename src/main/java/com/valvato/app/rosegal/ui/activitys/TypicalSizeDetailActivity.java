/*
 * Displays the HTML table passed in the "typical_html" extra inside a WebView. onInit stretches
 * the window to full width and finds the WebView, and initData wraps the extra in a fixed
 * stylesheet and loads the result.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.valvato.app.rosegal.brower.BaseActivity;
import com.rosegal.R;

/**
 * 选择尺码的详情界面
 */
public class TypicalSizeDetailActivity extends BaseActivity {
    WebView webView;

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The window attributes are changed on a copy, so setAttributes is needed for the full
        // width to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        webView = (WebView) findViewById(R.id.type_size_detail_webview);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_typical_size_detail;
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StringBuilder styleBuilder = new StringBuilder();
        styleBuilder.append("<html><head>");
        // Tables take the full width with separate borders, and cells are drawn with their own
        // backgrounds over the table's background colour. Header cells use a bolder 14px font and
        // body cells a lighter 12px one, and all cells are centred and 37px high.
        styleBuilder.append("<style>*{margin:0;padding:0;}table{background:rgb(221,221,212);width:100%;display:table;border-top-color:gray;border-collapse:separate;}th{font:600 14px/24px Verdana, Arial, Helvetica, sans-serif;background:rgb(249,249,249);}td{font:300 12px/18px Verdana, Arial, Helvetica, sans-serif; background:#fff;}th,td{padding:0 5px;height:37px;text-align:center;}@media only screenand (-webkit-min-device-pixel-ratio:2){table{-webkit-border-horizontal-spacing:0.5px;-webkit-border-vertical-spacing:0.5px;}}@media only screenand (-webkit-min-device-pixel-ratio:1){table{-webkit-border-horizontal-spacing:1px;-webkit-border-vertical-spacing:1px;}}");
        styleBuilder.append("</style>");
        styleBuilder.append("</head><body>");
        // The extra is inserted as raw HTML, and a missing extra is appended by StringBuilder as
        // the text "null".
        styleBuilder.append(getIntent().getStringExtra("typical_html"));
        styleBuilder.append("</body></html>");

        // A null base URL is used, so the page loads with no base for relative links, and the
        // content is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, styleBuilder.toString(), "text/html", "utf-8", null);
    }
}
