package com.synezo.evc.igu.gef.form;

/**
 * Enum class representing the sides of a Form element.
 *
 */
public enum Side {

    /**
     * The four sides of a form element.
     */
    TOP, BOTTOM, LEFT, RIGHT;
    
}
