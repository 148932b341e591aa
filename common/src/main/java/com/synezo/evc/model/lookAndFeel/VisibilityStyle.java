package com.synezo.evc.model.lookAndFeel;

/**
 * Whether a container shows its content.
 */
public interface VisibilityStyle {

    boolean isContentVisible();
}
