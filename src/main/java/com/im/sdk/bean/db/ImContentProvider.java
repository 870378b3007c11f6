package com.im.sdk.bean.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.im.sdk.IMSdk;

/**
 * Local store of the chat: the chat_message and attachment tables, reached through
 * ChatMessage.CONTENT_URI and Attachment.CONTENT_URI (authority IMSdk.AUTHORITY).
 */
public class ImContentProvider extends ContentProvider {
    private static final String DB_NAME = "im_sdk.db";
    private static final int DB_VERSION = 1;

    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final int ATTACHMENTS = 3;
    private static final int ATTACHMENT_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(IMSdk.AUTHORITY, ChatMessage.PATH_MULTIPLE, MESSAGES);
        MATCHER.addURI(IMSdk.AUTHORITY, ChatMessage.PATH_SINGLE, MESSAGE_ID);
        MATCHER.addURI(IMSdk.AUTHORITY, Attachment.PATH_MULTIPLE, ATTACHMENTS);
        MATCHER.addURI(IMSdk.AUTHORITY, Attachment.PATH_SINGLE, ATTACHMENT_ID);
    }

    private DbHelper dbHelper;

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + ChatMessage.TABLE_NAME_CHAT_MASSAGE + " ("
                    + ChatMessage.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ChatMessage.MESSAGE_ID + " TEXT, "
                    + ChatMessage.MESSAGE + " TEXT, "
                    + ChatMessage.CREATE_TIME + " INTEGER, "
                    + ChatMessage.RETRY_TIME + " INTEGER, "
                    + ChatMessage.SESSION_ID + " TEXT, "
                    + ChatMessage.SOURCE + " TEXT, "
                    + ChatMessage.FROM + " TEXT, "
                    + ChatMessage.EMAIL + " TEXT, "
                    + ChatMessage.MSG_ID + " TEXT, "
                    + ChatMessage.AGENT_MSG_STATUS + " TEXT, "
                    + ChatMessage.VISITOR_MSG_STATUS + " TEXT, "
                    + ChatMessage.SEND_TYPE + " TEXT, "
                    + ChatMessage.FILE_PATH + " TEXT, "
                    + ChatMessage.AI_TEMPLATE + " TEXT, "
                    + ChatMessage.SAVE_TIME + " INTEGER)");
            db.execSQL("CREATE TABLE " + Attachment.TABLE_NAME_ATTACHMENT + " ("
                    + Attachment.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Attachment.ATTACHMENT_ID + " TEXT, "
                    + Attachment.MSG_ID + " TEXT, "
                    + Attachment.NAME + " TEXT, "
                    + Attachment.THUMBNAIL + " TEXT, "
                    + Attachment.TYPE + " TEXT, "
                    + Attachment.WIDTH + " TEXT, "
                    + Attachment.HEIGHT + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MESSAGES:
            case MESSAGE_ID:
                return ChatMessage.TABLE_NAME_CHAT_MASSAGE;
            case ATTACHMENTS:
            case ATTACHMENT_ID:
                return Attachment.TABLE_NAME_ATTACHMENT;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /** A single-row uri narrows the selection to its _id. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match == MESSAGE_ID || match == ATTACHMENT_ID) {
            String byId = "_id = " + ContentUris.parseId(uri);
            return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String limit = uri.getQueryParameter("limit");
        return dbHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }
}
