package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The visibility state of a viewer's looks. A look is visible unless it is a hidden item while
 * guides are off; a look set visible or hidden keeps that flag, and a revealed look shows even
 * when hidden, until it is covered again or the state is reset.
 */
public class GraphicalLookHandler {

    private Map<GraphicalLook, Boolean> flagsByLook = new HashMap<GraphicalLook, Boolean>();

    private Set<GraphicalLook> revealedLooks = new HashSet<GraphicalLook>();

    public void setLookVisible(GraphicalLook look, boolean isVisible) {
        flagsByLook.put(look, isVisible);
    }

    public void setLookRevealed(GraphicalLook look, boolean isRevealed) {
        if (isRevealed) {
            revealedLooks.add(look);
        } else {
            revealedLooks.remove(look);
        }
    }

    public boolean isLookVisible(GraphicalLook look) {
        if (revealedLooks.contains(look)) {
            return true;
        }
        Boolean flag = flagsByLook.get(look);
        if (flag != null) {
            return flag;
        }
        return !(look instanceof IItem && ((IItem) look).isHidden() && !GefUtilities.showGuides);
    }

    public void reset() {
        flagsByLook.clear();
        revealedLooks.clear();
    }
}
