package com.valvato.app.rosegal.entitys;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseBean extends BaseObservable implements Serializable {
}
