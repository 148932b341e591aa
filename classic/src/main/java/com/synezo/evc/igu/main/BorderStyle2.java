/*
 * Defines two border styles, a full border and a line border, and keeps a private array holding
 * both.
 */
package com.synezo.evc.igu.main;

/**
 * Border styles.
 */
public enum BorderStyle2 {
    FULL_BORDER, LINE_BORDER;


    private static final BorderStyle2[] allStyles = new BorderStyle2[] { FULL_BORDER,
                                                                LINE_BORDER };

}
