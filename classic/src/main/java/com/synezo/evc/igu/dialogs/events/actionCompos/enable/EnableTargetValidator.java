/*
 * Checks the target chosen for an enable action. The result is a (valid, message) pair: a missing
 * model or one that is neither an AttributeForm nor a RadioButtonDataView fails with a localized
 * message, and anything else passes with an empty message.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.enable;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

class EnableTargetValidator implements EventModelResolver {

    final EnableElementComposite owner;

    EnableTargetValidator(EnableElementComposite _owner) {
        owner = _owner;
    }

    @Override
    public Pair<Boolean, String> resolve(EventActionData data, AbstractModel model) {

        Pair<Boolean, String> result;
        // The null check comes first, so an empty selection reports "no target selected" instead
        // of the type error.
        if (model == null) {
            result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.notargetselected"));
        } else if (!((model instanceof AttributeForm) || (model instanceof RadioButtonDataView))) {
            result = new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.mustbeinput"));
        } else {
            result = new Pair<Boolean, String>(true, "");
        }
        return result;
    }
}
