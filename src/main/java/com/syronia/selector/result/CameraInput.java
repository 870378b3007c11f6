package com.syronia.selector.result;

import java.io.File;

/**
 * The file a camera capture writes to.
 */
public class CameraInput {

    final File file;

    CameraInput(File file) {
        this.file = file;
    }
}
