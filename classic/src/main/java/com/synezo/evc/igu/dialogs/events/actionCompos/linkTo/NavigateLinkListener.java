/*
 * Handles the Screen radio button. If the palette section is hidden, it shows it and relays it
 * out. It then activates at once when a screen is still selected in the palette, or else only
 * updates the step and layout. It always records NAVIGATE_LINK as the last action type.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.evc.model.events.EventActionType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NavigateLinkListener implements SelectionListener {
    final LinkToComposite composite;

    NavigateLinkListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent arg0) {
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        if (!LinkToComposite.getLinkComposite(composite).isVisible()) {
            LinkToComposite.showScreenSection(composite);
            LinkToComposite.getContentComposite(composite).layout(true);

            if (!"".equals(composite.getTargetScreenName())) {
                composite.activate();
            } else {
                composite.updateStep();
                composite.layout2();
            }
        }
        LinkToComposite.setActionType(composite, EventActionType.NAVIGATE_LINK);
    }
}
