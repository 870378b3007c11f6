package com.valvato.app.rosegal.entitys;

/**
 * 即将过期的积分
 */
public class UserExpirePointBean {
}
