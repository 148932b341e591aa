/*
 * Holds display options for a mobile prototype. The only constructor is protected and empty and
 * there are no setters, so a subclass or same-package code must fill in the fields, and each
 * getter returns whatever was assigned before the read.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

/**
 * Model for mobile prototype options
 */
public class ModelMobileOptions extends ContextModel {

    /**
     * Every flag is a boxed Boolean, so a flag that was never assigned reads as null rather than
     * false.
     */
    protected transient Boolean showTopPanel;
    protected transient Boolean showRotateButton;
    protected transient Boolean showToolButton;
    protected transient Boolean showZoomButton;
    protected transient Boolean mobilePrototype;
    protected transient Boolean mobileCustomSize;
    protected transient Boolean mobilePortrait;
    protected transient String device;
    

    protected ModelMobileOptions() {
       
    }

    public Boolean getShowTopPanel() {
        return showTopPanel;
    }

    public Boolean getShowRotateButton() {
        return showRotateButton;
    }

    public Boolean getShowToolButton() {
        return showToolButton;
    }

    public Boolean getShowZoomButton() {
        return showZoomButton;
    }

    public Boolean getIsMobilePrototype(){
        return mobilePrototype;
    }

    public Boolean getIsMobileCustomSize(){
        return mobileCustomSize;
    }

    public Boolean getIsMobilePortrait(){
        return mobilePortrait;
    }

    public String getDevice(){
        return device;
    }
}
