package com.synezo.util.metrics;

/**
 * Trailing comments note which side emits each type. Inserting constants before the end shifts
 * later ordinals.
 */
public enum MetricTypes {
    STARTED,    //engine
    ACTIVATED, //activation
    CLOSED, //engine
    CRASH, //engine
    UNEXPECTED_EXIT, //engine
    JP_OP, //engine
    JP_PREF, //engine
    TW_OP, //engine
    USERNOTE_OP, //активность, коммент.
    PC_INFO, //engine
    TUTORIAL_COMPLETE, //engine+web
    TUTORIAL_SKIP, //engine+web
    TUTORIAL_START, //engine+web
    SAVE_ERROR, //engine
    OPENED, // backend
    OPEN_ERROR, // backend
    SIGN_IN_CLICK, // web
    SET_EDITOR

}
