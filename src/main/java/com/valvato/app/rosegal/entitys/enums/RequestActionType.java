package com.valvato.app.rosegal.entitys.enums;

/**
 * Which user list to load: the followers of a user or the users they follow.
 */
public enum RequestActionType {
    TYPE_FOLLOWER, TYPE_FOLLOW
}
