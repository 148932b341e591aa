/*
 * Handles the URL radio button: it shows the URL section, relays out and updates the step. When
 * switching away from a screen link while the composite is blocking, it fires step_update with the
 * animation duration plus one. It records NAVIGATE_URL only after that check, because the check
 * needs the previous type.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.evc.model.events.EventActionType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NavigateUrlListener implements SelectionListener {
    final LinkToComposite composite;

    NavigateUrlListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        LinkToComposite.showUrlSection(composite);
        LinkToComposite.getContentComposite(composite).layout(true);
        composite.updateStep();

        if (LinkToComposite.getLastActionType(composite).equals(EventActionType.NAVIGATE_LINK)) {
            if (composite.isBlocking()) {
                composite.firePropertyChange("step_update", null, composite.getAnimationDuration() + 1);
            }
        }

        composite.layout2();
        LinkToComposite.setActionType(composite, EventActionType.NAVIGATE_URL);
    }
}
