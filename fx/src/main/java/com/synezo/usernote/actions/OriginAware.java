package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;

/**
 * This interface allows setting the "where" the action was called from.
 *
 */
public interface OriginAware {

    /**
     * Sets the origin of the action.
     *
     * @param origin Action origin.
     */
    void setOrigin(ActionOriginEnum origin);

    /**
     * Gets the origin of the action.
     *
     * @return Action origin.
     */
    ActionOriginEnum getOrigin();

}
