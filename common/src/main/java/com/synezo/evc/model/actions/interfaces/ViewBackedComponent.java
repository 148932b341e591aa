/*
 * Exposes a model component with its canvas model, whether the user can see it, and a setter for
 * its attached flag.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

public interface ViewBackedComponent {
    ActionComponent getComponent();

    CanvasComponentModel getSiteComponent();

    boolean isVisibleToUser();

    void setAttached2(boolean attached);

}
