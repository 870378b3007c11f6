// Stand-in for the GrowingIO SDK (com.growingio.android.sdk, not served by any registry); analytics
// is not rebuilt: an error raised inside the SDK.
package com.growingio.android.sdk.common.exception;

public class GTouchSDKException extends RuntimeException {

    public GTouchSDKException(String message) {
        super(message);
    }
}
