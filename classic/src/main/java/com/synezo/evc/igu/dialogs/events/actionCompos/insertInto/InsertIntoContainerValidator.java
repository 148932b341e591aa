/*
 * Checks the container chosen for an insert action. A missing model fails at once. Otherwise the
 * model is mapped to its real container through the owner, must be an IItemContainer, and, when an
 * element to insert is already set in data.model, must accept that element under the owner's
 * insertion rules.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.insertInto;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

class InsertIntoContainerValidator implements EventModelResolver {

    final InsertIntoElementComposite owner;

    InsertIntoContainerValidator(InsertIntoElementComposite _owner) {
        owner = _owner;
    }

    @Override
    public Pair<Boolean, String> resolve(EventActionData data, AbstractModel model) {
        Pair<Boolean, String> result;
        if (model == null) {
            result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
        } else {
            // The model must be a GraphicalLook or this cast throws. A Tab or canvas is replaced
            // by its ItemGroup before the type check.
            final GraphicalLook modelMutated = owner.resolveContainer((GraphicalLook) model);
            if (!(modelMutated instanceof IItemContainer)) {
                result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbecontainer"));
            } else {
                AbstractModel targetM = data.model;
                // When no element to insert is set yet, the insertion rules are skipped and the
                // container passes.
                if (targetM != null && !InsertIntoElementComposite.canInsert(owner, targetM, modelMutated)) {
                    result = new Pair<Boolean, String>(false,
                            Messages2.getMessage("EventsDialog.impossibleinsert"));
                } else {
                    result = new Pair<Boolean, String>(true, "");
                }
            }
        }
        return result;

    }
}
