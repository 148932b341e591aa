/*
 * Judges whether the selected object qualifies as a move target. It returns a pair of the verdict
 * and a message, and the message is empty on success.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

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

/**
 * Validates if the target item can be moved.
 *
 */
class MoveTargetValidator implements EventModelResolver {

    final MoveActionComposite owner;

    MoveTargetValidator(final MoveActionComposite owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Pair<Boolean, String> resolve(EventActionData data, AbstractModel selectedObject) {
        // A missing selection is rejected before any type check, with the no-target message.
        if (selectedObject == null) {
            return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
        }

        // Accepts only a GraphicalLook that is not an ItemGroup, GridCell, AbstractCanvas or Tab
        // and whose positioning style is present and allows a position. The null test comes first,
        // so getCanHavePosition is never called on a missing style.
        if (!(selectedObject instanceof ItemGroup)
                && !(selectedObject instanceof GridCell)
                && !(selectedObject instanceof AbstractCanvas)
                && selectedObject instanceof GraphicalLook
                && !(selectedObject instanceof Tab)
                && ((GraphicalLook) selectedObject).getLookNFeel().getPositioningStyle() != null
                && ((GraphicalLook) selectedObject).getLookNFeel().getPositioningStyle().getCanHavePosition()) {
            return new Pair<Boolean, String>(true, "");
        }

        // Every other object, such as a Tab or a look whose style forbids a position, gets the
        // must-be-moveable message.
        return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbemoveable"));
    }

}
