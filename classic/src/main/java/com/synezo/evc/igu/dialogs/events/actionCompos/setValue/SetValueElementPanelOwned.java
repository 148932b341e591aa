/*
 * Variant of SetValueElementPanel that also keeps a reference to the SetValueActionComposite that
 * builds it in createViewerStep. That composite passes itself as both the owner and the parent.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;

class SetValueElementPanelOwned extends SetValueElementPanel {

    final SetValueActionComposite owner;

    SetValueElementPanelOwned(SetValueActionComposite setValueActionComposite,
                              PComposite pComposite, int none,
                              int viewerStepIndex, EventModelResolver resolver,
                              StepInfo type, boolean isEditable) {
        super(pComposite, none, viewerStepIndex, resolver, type, isEditable);

        owner = setValueActionComposite;
    }
}
