// Stand-in for Huawei Mobile Services (com.huawei.hms, not served by any registry): a failed ML analysis, with its error code.
package com.huawei.hms.mlsdk.common;

public class MLException extends Exception {

    public static final int INTERNAL = 2;

    private final int errCode;

    public MLException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
