package com.im.sdk.bean;

import java.util.List;

/**
 * Data of the message history answer.
 */
public class MessagesResponse {
    public List<MessagesBean> messages;
}
