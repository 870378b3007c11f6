/*
 * Maps one chat message row of the local chat_message table, reached through the SDK content
 * provider, to and from Android database types. A message is built from a server MessagesBean,
 * which also yields its Attachment list and AI template, or is read back from a Cursor;
 * createContentValues prepares it for insert or update. The AI template goes into the row as JSON
 * text and is parsed back when read.
 */
package com.im.sdk.bean.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.fz.common.utils.MessageIdUtil;
import com.fz.gson.GsonProvider;
import com.google.gson.Gson;
import com.im.sdk.IMSdk;
import com.im.sdk.bean.AttachmentBean;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.ai.AiTemplate;

import app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatMessage {
    /**
     * Table name, reused as the content path, so it also fixes the provider URI.
     */
    public static final String TABLE_NAME_CHAT_MASSAGE = "chat_message";

    public static final String ID = "_id";//本地id
    public static final String MESSAGE_ID = "message_Id";//消息 id
    public static final String MESSAGE = "message";//消息内容
    public static final String CREATE_TIME = "create_time";//创建时间
    public static final String RETRY_TIME = "retry_time";//重发时间
    public static final String SESSION_ID = "session_id";//当前会话 id
    public static final String SOURCE = "source";//消息来源
    public static final String FROM = "_from";//用户来源
    public static final String EMAIL = "email";//用户邮箱
    /**
     * Despite the name, this column holds the msgid field, which is separate from MESSAGE_ID and
     * the local ID.
     */
    public static final String MSG_ID = "msg_id";//消息类型
    public static final String AGENT_MSG_STATUS = "agent_msg_status";//客服消息状态
    public static final String VISITOR_MSG_STATUS = "visitor_msg_status";
    public static final String SEND_TYPE = "send_type";//消息同步状态
    public static final String FILE_PATH = "file_path";
    public static final String SAVE_TIME = "save_time";
    public static final String AI_TEMPLATE = "ai_template";

    public Long id;//本地id
    public String messageId;//消息 id
    public String message;//消息内容
    public long createTime;//创建时间
    public long retryTime;//重发时间
    public String curSessionId;//当前会话 id
    public int source;//消息来源
    public String from;//用户来源
    public String email;//用户邮箱
    public String msgid;//消息类型
    public int agentMsgStatus;//客服消息状态
    public int visitorMsgStatus;
    public int sendType;//消息同步状态
    public String filePath;
    public long saveTime;

    /**
     * Filled only by the MessagesBean constructor; attachments are not stored in this row but are
     * written as separate Attachment rows linked by msg_id.
     */
    public Collection<Attachment> attachments;
    public AiTemplate template;


    /**
     * "/#" is the UriMatcher pattern for one row chosen by numeric id, and PATH_MULTIPLE addresses
     * the whole table.
     */
    public static final String PATH_MULTIPLE = TABLE_NAME_CHAT_MASSAGE;
    public static final String PATH_SINGLE = TABLE_NAME_CHAT_MASSAGE + "/#";

    public static final String STR = "content://" + IMSdk.AUTHORITY + "/" + PATH_MULTIPLE;
    public static final Uri CONTENT_URI = Uri.parse(STR);

    public ChatMessage() {

    }

    /**
     * Default projection; the Cursor constructor reads every one of these columns, so a query that
     * feeds it must include all of them.
     */
    public static String[] getColumns() {
        return new String[]{
                ID,
                MESSAGE_ID,
                MESSAGE,
                CREATE_TIME,
                RETRY_TIME,
                SESSION_ID,
                SOURCE,
                FROM,
                EMAIL,
                MSG_ID,
                AGENT_MSG_STATUS,
                VISITOR_MSG_STATUS,
                SEND_TYPE,
                FILE_PATH,
                AI_TEMPLATE,
                SAVE_TIME,
        };
    }

    /**
     * id is put only when set, so an insert can let the database assign it; source, sendType and
     * both status ints go in as strings while times stay longs.
     */
    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put(ID, id);
        }
        values.put(MESSAGE_ID, messageId);
        values.put(MESSAGE, message);
        values.put(CREATE_TIME, createTime);
        values.put(RETRY_TIME, retryTime);
        values.put(SESSION_ID, curSessionId);
        values.put(SOURCE, MessageIdUtil.asString(source));
        values.put(FROM, from);
        values.put(EMAIL, email);
        values.put(MSG_ID, msgid);
        values.put(FILE_PATH, filePath);
        values.put(SAVE_TIME, saveTime);
        values.put(SEND_TYPE, MessageIdUtil.asString(sendType));
        values.put(AGENT_MSG_STATUS, MessageIdUtil.asString(agentMsgStatus));
        values.put(VISITOR_MSG_STATUS, MessageIdUtil.asString(visitorMsgStatus));
        // The template is saved as JSON only when present, so a null template puts no value at
        // all, and an update then leaves the stored column as it was.
        if (template != null) {
            values.put(AI_TEMPLATE, new Gson().toJson(template));
        }
        return values;
    }

    public AiTemplate getAiTemplate() {
        return template;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setAgentMsgStatus(int agentMsgStatus) {
        this.agentMsgStatus = agentMsgStatus;
    }

    public void setAiTemplate(AiTemplate aiTemplate) {
        this.template = aiTemplate;
    }

    public void setAttachments(Collection<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurSessionId(String curSessionId) {
        this.curSessionId = curSessionId;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setVisitorMsgStatus(int visitorMsgStatus) {
        this.visitorMsgStatus = visitorMsgStatus;
    }


    /**
     * messageId is assigned before the attachment loop because each new Attachment copies
     * this.messageId as its msgId; a null or empty attachment list leaves attachments null rather
     * than empty.
     */
    public ChatMessage(MessagesBean messagesBean) {
        this.email = messagesBean.getEmail();
        this.messageId = messagesBean.getId();
        this.curSessionId=messagesBean.getCurSessionId();
        this.createTime = messagesBean.getCreateTime();
        this.source=messagesBean.getSource();
        this.message = messagesBean.getMessage();
        this.msgid = messagesBean.getMsgid();
        this.agentMsgStatus = messagesBean.getAgnetMsgStatus();
        this.from=messagesBean.getFrom();
        this.sendType=messagesBean.getSendType();
        this.visitorMsgStatus = messagesBean.visitorMsgStatus;
        this.retryTime = messagesBean.retry_time;
        this.saveTime=messagesBean.getSaveTime();
        List<AttachmentBean> attachment = messagesBean.getAttachment();
        if (attachment != null && attachment.size() > 0) {
            List<Attachment> list = new ArrayList<>();
            for (AttachmentBean attachmentBean : attachment) {
                list.add(new Attachment(attachmentBean, this));
            }
            this.attachments = list;
        }
        // The template object is shared with the bean, not copied, so changes made through either
        // reference are seen by both.
        template = messagesBean.getTemplate();
    }


    /**
     * A null cursor leaves every field at its default; otherwise the cursor must sit on a row and
     * include each column of getColumns, as getColumnIndex gives -1 for a missing column.
     */
    public ChatMessage(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        setId(cursor.getLong(cursor.getColumnIndex(ID)));
        setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
        setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
        setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATE_TIME)));
        setRetryTime(cursor.getLong(cursor.getColumnIndex(RETRY_TIME)));
        setCurSessionId(cursor.getString(cursor.getColumnIndex(SESSION_ID)));
        // Integer fields stored as strings by createContentValues are read as strings and
        // converted back with toInt.
        setSource(MessageIdUtil.toInt(cursor.getString(cursor.getColumnIndex(SOURCE))));
        setFrom(cursor.getString(cursor.getColumnIndex(FROM)));
        setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
        setMsgid(cursor.getString(cursor.getColumnIndex(MSG_ID)));
        setFilePath(cursor.getString(cursor.getColumnIndex(FILE_PATH)));
        setSendType(MessageIdUtil.toInt(cursor.getString(cursor.getColumnIndex(SEND_TYPE))));
        setAgentMsgStatus(MessageIdUtil.toInt(cursor.getInt(cursor.getColumnIndex(AGENT_MSG_STATUS))));
        setVisitorMsgStatus(MessageIdUtil.toInt(cursor.getInt(cursor.getColumnIndex(VISITOR_MSG_STATUS))));
        setSaveTime(cursor.getLong(cursor.getColumnIndex(SAVE_TIME)));
        // Gson reads the template's untyped data field back as a String or a LinkedTreeMap, which
        // are the two shapes AiTemplate.getMessage handles. An empty column is skipped, and a
        // parse failure is printed, leaving the template null without failing the row.
        try {
            String aiTemplateStr = cursor.getString(cursor.getColumnIndex(AI_TEMPLATE));
            if (StringUtil.isNotEmpty(aiTemplateStr)) {
                AiTemplate template = GsonProvider.getGson().fromJson(aiTemplateStr, AiTemplate.class);
                setAiTemplate(template);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
