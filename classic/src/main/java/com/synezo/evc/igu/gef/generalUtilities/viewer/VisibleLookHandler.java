package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * The state of a viewer that shows every look, hidden ones included, as the outline does.
 */
public class VisibleLookHandler extends GraphicalLookHandler {

    @Override
    public boolean isLookVisible(GraphicalLook look) {
        return true;
    }
}
