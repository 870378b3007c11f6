/*
 * Builds an explicit ACTION_SEND intent for one component, carrying the MIME type, subject, text
 * and, when given, a stream; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
 */
package shareutil;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the ACTION_SEND intent that hands a share to one app's activity.
 */
public class ShareIntents {

    public static Intent createIntent(ComponentName component, String mimeType, Uri stream, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(component);
        intent.setType(mimeType);
        // A null stream leaves EXTRA_STREAM out entirely, so a text-only share carries no stream
        // extra.
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
