package com.valvato.app.rosegal.entitys.enums;

/**
 * Which buyer-show list a page shows: the community home, the user's own posts or likes, or
 * another user's posts or likes.
 */
public enum BuyerShowListType {
    TYPE_BUYER_SHOW_HOME, TYPE_MY_SELF_SHOW, TYPE_MY_SELF_LIKES, TYPE_OTHERS_SHOW, TYPE_OTHERS_LIKES
}
