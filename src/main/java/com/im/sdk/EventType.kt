/*
 * Integer codes naming each event a Callback receives as its type argument; ActiveCallbackEvent
 * switches on them to choose how a result is decoded.
 */
package com.im.sdk

object EventType {

    /**
     * Codes 90 to 93 report socket connection state; the 111 to 132 range covers messaging events
     * and requests, with no code assigned to 117.
     */
    const val TYPE_SOCKET_CONNECT = 90
    const val TYPE_SOCKET_DISCONNECT = 91
    const val TYPE_CONNECT_ERROR = 92
    const val TYPE_CONNECT_TIMEOUT = 93
    const val TYPE_RECEIVE_COMMON = 111
    const val TYPE_RECEIVE_TYPING = 112
    const val TYPE_RECEIVE_MSG = 113
    const val TYPE_CONFIRM_JOIN = 114
    const val TYPE_RECEIVE_END_TALK = 115
    const val TYPE_SEND_MSG = 116
    const val TYPE_REGISTER = 118
    const val TYPE_ABANDON = 119
    const val TYPE_SEND_TYPING = 120
    const val TYPE_WEB_HEART_BEAT = 121
    const val TYPE_SEND_RECEIVE_MSG = 122
    const val TYPE_SEND_READ_MSG = 123
    const val TYPE_REQUEST_WEB_SITE_INFO = 124
    const val TYPE_REQUEST_ACCESS_TOKEN = 125
    const val TYPE_REQUEST_VISITOR_TYPE = 126
    const val TYPE_REQUEST_FILE_EXIST = 127
    const val TYPE_SEND_HISTORY_TO_EMAIL = 128
    const val TYPE_CHECK_VISITOR_SURVEY = 129
    const val TYPE_REQUEST_EVALUATE = 130
    const val TYPE_REQUEST_INIT_WEBSITE = 131
    const val TYPE_REQUEST_ORDER_LIST = 132
}
