/*
 * Holds a popup's size, position and window options as nullable wrapper values, with a default
 * set, a full constructor and a copy constructor. PopupParameterTranslator writes these values to
 * a popUp element only when isPopup is true, and rebuilds the object from that element.
 */
package com.synezo.evc.model.events.popup;

public class PopupParameter {

    private Integer width;
    private Integer height;
    private Integer top;
    private Integer left;
    private Boolean isPopup;
    private Boolean isCentered;
    private Boolean isResizable;
    private Boolean hasScrollbars;

    /**
     * The defaults describe a non-popup 200 by 200 at top 20 and left 20, not centered, resizable
     * and with scrollbars. PopupParameterTranslator returns this state whenever the XML has no
     * popUp attributes.
     */
    public PopupParameter() {
        this.width        = 200;
        this.height       = 200;
        this.top          = 20;
        this.left         = 20;
        this.isPopup      = false;
        this.isCentered   = false;
        this.isResizable  = true;
        this.hasScrollbars= true;
    }

    /**
     * The argument order is isPopup, then width, height, top and left, so it differs from the
     * field order. Values are stored as given, including null, but an object that is written as a
     * popup needs every value non-null because the translator unboxes each one.
     */
    public PopupParameter( Boolean isPopup, 
                           Integer width, 
                           Integer height, 
                           Integer top, 
                           Integer left,
                           Boolean isCentered,
                           Boolean isResizable,
                           Boolean hasScrollbars) {
        this.isPopup      = isPopup;
        this.width        = width;
        this.height       = height;
        this.top          = top;
        this.left         = left;
        this.isCentered   = isCentered;
        this.isResizable  = isResizable;
        this.hasScrollbars= hasScrollbars;
    }

    /**
     * Copies every field from original, which must be non-null. The wrappers are immutable, so the
     * copy and the original share no changeable state.
     */
    public PopupParameter( PopupParameter original ) {
        this.width        = original.width;
        this.height       = original.height;
        this.top          = original.top;
        this.left         = original.left;
        this.isPopup      = original.isPopup;
        this.isCentered   = original.isCentered;
        this.isResizable  = original.isResizable;
        this.hasScrollbars= original.hasScrollbars;
    }

    // GETTERS & SETTERS-------------------------------------------------------

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    /**
     * Returns the wrapper, so the result is null after setIsPopup(null) or after a null argument
     * to the full constructor. A caller that tests it in a condition unboxes it.
     */
    public Boolean isPopup() {
        return isPopup;
    }

    public void setIsPopup(Boolean isPopup) {
        this.isPopup = isPopup;
    }

    public Boolean isCentered() {
        return isCentered;
    }

    public void setIsCentered(Boolean isCentered) {
        this.isCentered = isCentered;
    }

    public Boolean isResizable() {
        return this.isResizable;
    }

    public void setIsResizable(Boolean isResizable) {
        this.isResizable = isResizable;
    }

    public Boolean hasScrollbars() {
        return this.hasScrollbars;
    }

    public void setHasScrollbars(Boolean hasScrollbars) {
        this.hasScrollbars = hasScrollbars;
    }
}
