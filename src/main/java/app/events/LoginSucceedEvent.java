package app.events;

/**
 * Posted after a login: the page to open next (none when pageType is empty) and whether screens that show the cart or user must reload.
 */
public final class LoginSucceedEvent {

    public final boolean isRegister;
    public final String pageType;
    public final android.os.Parcelable pageParams;
    public final boolean skipOpenPage;
    public final boolean needRefresh;

    public LoginSucceedEvent(boolean isRegister, String pageType, android.os.Parcelable pageParams, boolean needRefresh) {
        this.isRegister = isRegister;
        this.pageType = pageType;
        this.pageParams = pageParams;
        this.skipOpenPage = pageType == null || pageType.isEmpty();
        this.needRefresh = needRefresh;
    }
}
