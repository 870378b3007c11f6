package com.valvato.app.rosegal.entitys;

/**
 * 积分使用记录的响应
 */
public class PointsBean extends RgBaseBean {
}
