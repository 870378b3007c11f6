/*
 * Static helpers that build a CameraInput and read its file back from outside the package.
 */
package com.syronia.selector.result;

import java.io.File;

public final class CameraInputs {

    private CameraInputs() {
    }

    public static CameraInput create(File file) {
        return new CameraInput(file);
    }

    public static File fileOf(CameraInput input) {
        return input.file;
    }
}
