/*
 * Maps one attachment row of the local attachment table, served by the SDK's content provider, to
 * and from Android database types. Rows are built from a server AttachmentBean tied to its
 * ChatMessage, or read back from a Cursor. They are written through createContentValues.
 */
package com.im.sdk.bean.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fz.common.utils.MessageIdUtil;
import com.im.sdk.IMSdk;
import com.im.sdk.bean.AttachmentBean;

public class Attachment {
    /**
     * Table name, reused as the content path below, so renaming it changes the provider URI too.
     */
    public static final String TABLE_NAME_ATTACHMENT = "attachment";

    public static final String ID = "_id";
    public static final String ATTACHMENT_ID = "attachment_id";//附件 id
    public static final String MSG_ID = "msg_id";//消息 id
    public static final String NAME = "name";//文件名
    public static final String THUMBNAIL = "thumbnail";//缩略图
    public static final String TYPE = "type";//文件类型
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";


    public String attachmentId;//附件 id
    public String msgId;//消息 id
    public String name;//文件名
    public String thumbnail;//缩略图
    public String type;//文件类型
    public int width;
    public int height;

    public Long id;

    /**
     * The "/#" suffix is the UriMatcher pattern for one row addressed by numeric id, while
     * PATH_MULTIPLE addresses the whole table.
     */
    public static final String PATH_MULTIPLE = TABLE_NAME_ATTACHMENT;
    public static final String PATH_SINGLE = TABLE_NAME_ATTACHMENT + "/#";

    public static final String STR = "content://" + IMSdk.AUTHORITY + "/" + PATH_MULTIPLE;
    public static final Uri CONTENT_URI = Uri.parse(STR);

    public Attachment() {

    }

    /**
     * Default projection; the Cursor constructor looks up every one of these columns, so a query
     * meant for it must request them all.
     */
    public static String[] getColumns() {
        return new String[]{
                ID,
                ATTACHMENT_ID,
                MSG_ID,
                NAME,
                THUMBNAIL,
                TYPE,
                WIDTH,
                HEIGHT
        };
    }

    /**
     * The local id is put only when set, so a new row can be given its id by the database; width
     * and height are stored as strings and turned back into ints with toInt when read.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put(ID, id);
        }
        values.put(ATTACHMENT_ID, attachmentId);
        values.put(MSG_ID, msgId);
        values.put(NAME, name);
        values.put(THUMBNAIL, thumbnail);
        values.put(TYPE, type);
        values.put(WIDTH, MessageIdUtil.asString(width));
        values.put(HEIGHT, MessageIdUtil.asString(height));
        return values;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * msgId is taken from the owning ChatMessage, so that message's messageId must already be set
     * when this runs; the ChatMessage bean constructor assigns it before building attachments.
     */
    public Attachment(AttachmentBean attachmentBean, ChatMessage chatMessage) {
        this.attachmentId = attachmentBean.id;
        this.name = attachmentBean.name;
        this.thumbnail = attachmentBean.thumbnail;
        this.type = attachmentBean.type;
        this.width = attachmentBean.width;
        this.height = attachmentBean.height;
        this.msgId =chatMessage.messageId;
    }


    /**
     * A null cursor leaves every field at its default, with id null; otherwise the cursor must
     * already sit on a row that has all the columns of getColumns.
     */
    public Attachment(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        setId(cursor.getLong(cursor.getColumnIndex(ID)));
        setAttachmentId(cursor.getString(cursor.getColumnIndex(ATTACHMENT_ID)));
        setMsgId(cursor.getString(cursor.getColumnIndex(MSG_ID)));
        setName(cursor.getString(cursor.getColumnIndex(NAME)));
        setThumbnail(cursor.getString(cursor.getColumnIndex(THUMBNAIL)));
        setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        setWidth(MessageIdUtil.toInt(cursor.getString(cursor.getColumnIndex(WIDTH))));
        setHeight(MessageIdUtil.toInt(cursor.getString(cursor.getColumnIndex(HEIGHT))));
    }

}
