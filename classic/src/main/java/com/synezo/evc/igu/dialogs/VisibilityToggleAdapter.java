/*
 * On selection, marks the owner's link-to button as selected and shows the screen link panel if it
 * is hidden; an already visible panel is left as it is.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilityToggleAdapter extends SelectionAdapter {
    final OptionsPanel2 owner;

	VisibilityToggleAdapter(OptionsPanel2 owner) { this.owner = owner; }

	@Override
    public void widgetSelected(SelectionEvent e)
    {
		OptionsPanel2.selectButton(owner, OptionsPanel2.getLinkToButton(owner));
        if (!OptionsPanel2.getScreenLinkPanel(owner).isVisible())
            OptionsPanel2.showPanel(owner, OptionsPanel2.getScreenLinkPanel(owner));
    }
}
