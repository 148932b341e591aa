/*
 * The kinds of animation a control can use: none, resize or fade.
 */
package com.synezo.pcontrols.animatable.animation;

public enum AnimationType {

    NONE,
    RESIZE,
    FADE;

    private final static AnimationType[] ALL_VALUES = {NONE, RESIZE, FADE};

}
