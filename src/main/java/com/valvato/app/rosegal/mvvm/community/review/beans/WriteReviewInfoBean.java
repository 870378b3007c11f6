package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Payload of user.review.write_review_info: what the write-review page is given. Callers only pass it on.
 */
public class WriteReviewInfoBean extends BaseBean {
}
