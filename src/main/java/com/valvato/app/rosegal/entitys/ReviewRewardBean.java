package com.valvato.app.rosegal.entitys;

/**
 * The review reward block of a user or order goods response.
 */
public class ReviewRewardBean extends BaseBean {
}
