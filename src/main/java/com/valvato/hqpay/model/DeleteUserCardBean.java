package com.valvato.hqpay.model;

/**
 * Reply data of a saved-card delete; the code of the BaseResponse tells the outcome.
 */
public class DeleteUserCardBean {
}
