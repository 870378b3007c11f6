package com.valvato.app.rosegal.entitys;

/**
 * 站内信接口响应，与 NetResult 同一结构
 */
public class MessageNetResult<T> extends NetResult<T> {
}
