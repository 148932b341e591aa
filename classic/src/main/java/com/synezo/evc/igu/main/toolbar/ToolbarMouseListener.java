/*
 * Forwards a mouse press on the toolbar to the widget returned by the owner's getColorCombo. It
 * fires a fresh SWT.MouseDown event whose widget field points at that widget; mouse releases and
 * double clicks are ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;

class ToolbarMouseListener implements MouseListener {

    final FontNameContributionItem owner;

    ToolbarMouseListener(FontNameContributionItem fontNameContributionItem) {
        this.owner = fontNameContributionItem;
    }

    public void mouseUp(MouseEvent e) {

    }

    public void mouseDown(MouseEvent e) {

        Event evt = new Event();
        evt.widget = FontNameContributionItem.getColorCombo(owner);
        FontNameContributionItem.getColorCombo(owner).fireEvent(SWT.MouseDown, evt);

    }

    public void mouseDoubleClick(MouseEvent e) {

    }
}
