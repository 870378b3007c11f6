package com.im.sdk.bean;

import android.graphics.drawable.Drawable;

import com.im.sdk.bean.db.Attachment;

/**
 * A file attached to a message: its server id, name, type and a base64 thumbnail
 * ("data:image/jpeg;base64,...").
 */
public class AttachmentBean {
    public String id;
    public String name;
    public String thumbnail;
    public String type;
    public int width;
    public int height;
    public transient Drawable thumDrawable;

    public AttachmentBean() {
    }

    public AttachmentBean(Attachment attachment) {
        this.id = attachment.attachmentId;
        this.name = attachment.name;
        this.thumbnail = attachment.thumbnail;
        this.type = attachment.type;
        this.width = attachment.width;
        this.height = attachment.height;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getThumDrawable() {
        return thumDrawable;
    }

    public void setThumDrawable(Drawable thumDrawable) {
        this.thumDrawable = thumDrawable;
    }
}
