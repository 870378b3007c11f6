package com.im.sdk.bean.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fz.common.utils.MessageIdUtil;
import com.im.sdk.bean.MessagesBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the chat's local store through ImContentProvider. A message is keyed by its
 * msgid: storing it again updates the stored row.
 */
public class DBManager {

    /** Stores the message, or updates the stored one with the same msgid. */
    public static void insertMsg(Context context, ChatMessage message) {
        if (context == null || message == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = message.createContentValues();
        int updated = 0;
        if (message.msgid != null) {
            updated = resolver.update(ChatMessage.CONTENT_URI, values, ChatMessage.MSG_ID + " = ?",
                    new String[]{message.msgid});
        }
        if (updated == 0) {
            resolver.insert(ChatMessage.CONTENT_URI, values);
        }
    }

    /** Stores the attachments, replacing those already stored for the same message and id. */
    public static void insertAttachment(Context context, Collection<Attachment> attachments) {
        if (context == null || attachments == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (Attachment attachment : attachments) {
            resolver.delete(Attachment.CONTENT_URI, Attachment.MSG_ID + " = ? AND " + Attachment.ATTACHMENT_ID + " = ?",
                    new String[]{String.valueOf(attachment.msgId), String.valueOf(attachment.attachmentId)});
            resolver.insert(Attachment.CONTENT_URI, attachment.createContentValues());
        }
    }

    /** Marks the stored message as sent or failed. */
    public static void updateChatMessage(Context context, String msgid, boolean success) {
        if (context == null || msgid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ChatMessage.SEND_TYPE, MessageIdUtil.asString(success ? MessagesBean.SEND_SUCCESS : MessagesBean.SEND_FAILURE));
        context.getContentResolver().update(ChatMessage.CONTENT_URI, values, ChatMessage.MSG_ID + " = ?", new String[]{msgid});
    }

    /** Messages of one session of one visitor, newest first. */
    public static List<ChatMessage> queryMessageBySessionId(Context context, String sessionId, String email) {
        return query(context, ChatMessage.CONTENT_URI,
                ChatMessage.SESSION_ID + " = ? AND " + ChatMessage.EMAIL + " = ?",
                new String[]{String.valueOf(sessionId), String.valueOf(email)});
    }

    /**
     * One page (page from 1) of the visitor's messages created before startTime, newest first.
     */
    public static List<ChatMessage> queryMessage(Context context, String email, long startTime, int page, int pageSize) {
        int offset = Math.max(page - 1, 0) * pageSize;
        Uri uri = ChatMessage.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", offset + "," + pageSize).build();
        return query(context, uri,
                ChatMessage.EMAIL + " = ? AND " + ChatMessage.CREATE_TIME + " < ?",
                new String[]{String.valueOf(email), String.valueOf(startTime)});
    }

    private static List<ChatMessage> query(Context context, Uri uri, String selection, String[] args) {
        List<ChatMessage> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, ChatMessage.getColumns(), selection, args,
                ChatMessage.CREATE_TIME + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ChatMessage message = new ChatMessage(cursor);
                message.setAttachments(queryAttachments(resolver, message.messageId));
                list.add(message);
            }
        }
        return list;
    }

    private static List<Attachment> queryAttachments(ContentResolver resolver, String messageId) {
        if (messageId == null) {
            return null;
        }
        List<Attachment> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(Attachment.CONTENT_URI, Attachment.getColumns(),
                Attachment.MSG_ID + " = ?", new String[]{messageId}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                list.add(new Attachment(cursor));
            }
        }
        return list.isEmpty() ? null : list;
    }
}
