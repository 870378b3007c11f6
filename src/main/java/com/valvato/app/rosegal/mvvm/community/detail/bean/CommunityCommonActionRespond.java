package com.valvato.app.rosegal.mvvm.community.detail.bean;

import com.valvato.app.rosegal.entitys.RgBaseBean;

/**
 * Reply of a community action (like, follow) that only reports whether it was done.
 */
public class CommunityCommonActionRespond extends RgBaseBean {
}
