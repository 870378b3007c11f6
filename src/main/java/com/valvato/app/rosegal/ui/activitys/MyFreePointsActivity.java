package com.valvato.app.rosegal.ui.activitys;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;

/**
 * The check-in (free points) web page: WEB_VIEW_URL and WEB_VIEW_TITLE as for every web page.
 */
public class MyFreePointsActivity extends BaseWebViewActivity {
}
