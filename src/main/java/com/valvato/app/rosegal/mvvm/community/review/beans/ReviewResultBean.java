package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Payload of user.review.do_write_review: a review was saved. Callers only pass it on.
 */
public class ReviewResultBean extends BaseBean {
}
