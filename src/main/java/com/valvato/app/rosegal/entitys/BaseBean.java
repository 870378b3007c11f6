package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseBean implements Serializable {
}
