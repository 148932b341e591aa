package com.synezo.evc.igu.main.editor;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Viewers given this factory get no edit part for any model object.
 */
public class MyEditPartFactory implements EditPartFactory {
    /**
     * This factory creates no controllers.
     *
     * @param ep The current EditPart (type of controller).
     * @param m  The model of the controller
     * @return always <code>null</code>
     */
    @Override
    public EditPart createEditPart(EditPart ep, Object m) {
        return null;
    }

}
