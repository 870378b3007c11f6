package com.im.sdk.bean;

/**
 * Answer of p/check_upload and p/upload: status 0 the server lacks the file, 1 it holds it under _id.
 */
public class FileExistBean {
    public String _id;
    public int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "FileExistBean{_id='" + _id + "', status=" + status + '}';
    }
}
