package sharecallback;

import android.content.Context;
import android.view.View;

import sharemodel.ShareChannelInfo;

/**
 * What the share sheet asks of the page that opened it: the link for a channel, the loading view
 * while the installed apps are read, the rewards row, and the chosen channel.
 */
public interface ShareActionListener {
    void getShareUrl(ShareChannelInfo channelInfo, ShareResultCallback callback);

    View createHeaderView(Context context);

    void onShareClick(View header, ShareChannelInfo shareAppInfo, String url);

    void onLoadFinished();

    boolean isShowInvite();

    void onLoadStart(View spaceView);

    void onRequestInviteCode();
}
