/*
 * Declaration order matters, because the filter converter maps selected indexes back through
 * values().
 */
package com.synezo.pcontrols.pcombo.font;

public enum FontFilterType
{
    ALL,

    GOOGLE,

    SYSTEM,

    SHARED;
}
