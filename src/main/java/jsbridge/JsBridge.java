package jsbridge;

/**
 * The object that H5 pages reach as window.gwAndroid. The pages' commands to the app go through
 * webaction:// links (see BaseWebViewActivity); this object carries the page it serves.
 */
public class JsBridge {

    private final WebViewHelper helper;

    public JsBridge(WebViewHelper helper) {
        this.helper = helper;
    }
}
