package com.im.sdk.bean;

import com.im.sdk.bean.ai.AiTemplate;
import com.im.sdk.bean.db.Attachment;
import com.im.sdk.bean.db.ChatMessage;
import com.im.sdk.bean.website.QuestionnaireBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One chat message as the IM server sends it (socket receiveMsg, message history) and as the chat
 * list shows it. source 2 is the visitor, other sources are the agent or the system; itemType
 * Integer.MIN_VALUE marks the pre-chat question item.
 */
public class MessagesBean {
    public static final int SEND_SUCCESS = 0;
    public static final int SENDING = 18;
    public static final int SEND_FAILURE = 19;

    private String _id;
    private String msgid;
    private long createTime;
    private int source;
    private String message;
    private String email;
    private String curSessionId;
    private String from;
    private int agentMsgStatus;
    public int visitorMsgStatus;
    public long retry_time;
    private long saveTime;
    private int sendType;
    private AiTemplate template;
    private List<AttachmentBean> Attachement;

    private transient int itemType;
    private transient QuestionnaireBean question;
    private transient boolean hasAttchment;
    private transient Object request;
    private transient File file;
    private transient List<String> messageList;
    private transient HashMap<String, Object> attachementHashMap;

    public MessagesBean() {
    }

    public MessagesBean(long createTime, int source, String message) {
        this.createTime = createTime;
        this.source = source;
        this.message = message;
    }

    public MessagesBean(long createTime, int itemType, QuestionnaireBean question) {
        this.createTime = createTime;
        this.itemType = itemType;
        this.question = question;
    }

    public MessagesBean(MessagesBean other) {
        this._id = other._id;
        this.msgid = other.msgid;
        this.createTime = other.createTime;
        this.source = other.source;
        this.message = other.message;
        this.email = other.email;
        this.curSessionId = other.curSessionId;
        this.from = other.from;
        this.agentMsgStatus = other.agentMsgStatus;
        this.visitorMsgStatus = other.visitorMsgStatus;
        this.retry_time = other.retry_time;
        this.saveTime = other.saveTime;
        this.sendType = other.sendType;
        this.template = other.template;
        this.Attachement = other.Attachement;
        this.itemType = other.itemType;
        this.question = other.question;
        this.hasAttchment = other.hasAttchment;
        this.request = other.request;
        this.file = other.file;
    }

    /** A stored row back as a message. */
    public MessagesBean(ChatMessage chatMessage) {
        this._id = chatMessage.messageId;
        this.msgid = chatMessage.msgid;
        this.createTime = chatMessage.createTime;
        this.source = chatMessage.source;
        this.message = chatMessage.message;
        this.email = chatMessage.email;
        this.curSessionId = chatMessage.curSessionId;
        this.from = chatMessage.from;
        this.agentMsgStatus = chatMessage.agentMsgStatus;
        this.visitorMsgStatus = chatMessage.visitorMsgStatus;
        this.retry_time = chatMessage.retryTime;
        this.saveTime = chatMessage.saveTime;
        this.sendType = chatMessage.sendType;
        this.template = chatMessage.template;
        if (chatMessage.filePath != null && chatMessage.filePath.length() > 0) {
            this.file = new File(chatMessage.filePath);
        }
        if (chatMessage.attachments != null) {
            List<AttachmentBean> list = new ArrayList<>();
            for (Attachment attachment : chatMessage.attachments) {
                list.add(new AttachmentBean(attachment));
            }
            this.Attachement = list;
        }
    }

    /** True when there is something to show: text, a file, a question or a template. */
    public boolean hasMessage() {
        return (message != null && message.length() > 0) || file != null || question != null || template != null;
    }

    /** The visitor's own messages (source 2) are shown on the right. */
    public boolean isSelf() {
        return source == 2;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public QuestionnaireBean getQuestion() {
        return question;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCurSessionId() {
        return curSessionId;
    }

    public void setCurSessionId(String curSessionId) {
        this.curSessionId = curSessionId;
    }

    public String getFrom() {
        return from;
    }

    public int getAgnetMsgStatus() {
        return agentMsgStatus;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /** true: the message reached the server; false: sending failed and it may be sent again. */
    public void setSendType(boolean success) {
        this.sendType = success ? SEND_SUCCESS : SEND_FAILURE;
    }

    public boolean isSendFailure() {
        return sendType == SEND_FAILURE;
    }

    public AiTemplate getTemplate() {
        return template;
    }

    public List<AttachmentBean> getAttachment() {
        return Attachement;
    }

    public boolean getHasAttchment() {
        return hasAttchment;
    }

    public void setHasAttchment(boolean hasAttchment) {
        this.hasAttchment = hasAttchment;
    }

    public Object getRequest() {
        return request;
    }

    public void setRequest(Object request) {
        this.request = request;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public List<String> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<String> messageList) {
        this.messageList = messageList;
    }

    public HashMap<String, Object> getAttachementHashMap() {
        return attachementHashMap;
    }

    public void setAttachementHashMap(HashMap<String, Object> attachementHashMap) {
        this.attachementHashMap = attachementHashMap;
    }

    @Override
    public String toString() {
        return "MessagesBean{_id='" + _id + "', msgid='" + msgid + "', createTime=" + createTime
                + ", source=" + source + ", message='" + message + "', sendType=" + sendType + '}';
    }
}
