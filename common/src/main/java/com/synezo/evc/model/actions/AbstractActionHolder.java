/*
 * Base for holders of actions that sit on a canvas. The action type comes from the owning canvas
 * that each subclass supplies, and a deep component listing puts the delegate first, then
 * everything the delegate reports beneath it. Subclasses also lay out their own children.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActionHolder extends ActionWrapper {

    public AbstractActionHolder() {
        super();
    }

    @Override
    public ComponentContainer getActionType() {
        // With no owning canvas there is no action type, so callers must handle null.
        if(getOwnerCanvas() != null){
            return getOwnerCanvas().getActionType();
        }else {
            return null;
        }
    }

    public abstract void layoutChildren(Size spaceForChildren, Size avoidRecursivity);

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeExtraModels) {
        List<CanvasComponentModel> toReturn = new ArrayList<CanvasComponentModel>();
        // The delegate must be a CanvasComponentModel, or this cast fails.
        toReturn.add((CanvasComponentModel)getDelegate());
        toReturn.addAll(getDelegate().getSiteComponentsDeep(includeExtraModels));
        return toReturn;
    }

    public abstract AbstractDataView getOwnerCanvas();
}
