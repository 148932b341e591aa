/*
 * Checks the element chosen to be inserted. A missing model fails with "no target selected".
 * Otherwise the model must be a GraphicalLook, and it is first mapped through the owner's
 * resolveContainer. It passes only when the mapped look is not an ItemGroup, GridCell, canvas or
 * Tab, and its look-and-feel has a non-null positioning style that allows a position.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

class InsertIntoTargetValidator implements EventModelResolver {

    final InsertIntoElementComposite owner;

    InsertIntoTargetValidator(InsertIntoElementComposite _owner) {
        owner = _owner;
    }

    @Override
    public Pair<Boolean, String> resolve(EventActionData data, AbstractModel model) {
        Pair<Boolean, String> result;
        if (model == null) {
            result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
        } else {
            // Because Tabs and canvases map to ItemGroups here, selecting one of them always
            // fails.
            final GraphicalLook modelMutated = owner.resolveContainer((GraphicalLook) model);
            // Both parts must hold. The type test rejects structural containers, and the
            // positioning test rejects elements that cannot be placed.
            if (!((modelMutated instanceof ItemGroup) || (modelMutated instanceof GridCell)
                    || (modelMutated instanceof AbstractCanvas) || (modelMutated instanceof Tab))
                    && ((modelMutated.getLookNFeel().getPositioningStyle() != null
                    && modelMutated.getLookNFeel().getPositioningStyle().getCanHavePosition()))) {
                result = new Pair<Boolean, String>(true, "");
            } else {
                result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbemoveable"));
            }
        }
        return result;
    }
}
