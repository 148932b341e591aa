/*
 * Forwards a mouse press on a toolbar control to the colour combo of a FontNameContributionItem3.
 * It builds an SWT Event whose widget is that combo and fires it on the combo with type 3.
 * Double-clicks and releases do nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;

class ToolItemMouseListener implements MouseListener {
    final FontNameContributionItem3 item;

    ToolItemMouseListener(
        FontNameContributionItem3 fontnamecontributionitem3) {
        item = fontnamecontributionitem3;
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }

    public void mouseDown(MouseEvent mouseevent) {
        Event event = new Event();
        event.widget = FontNameContributionItem3.getColorCombo(item);
        FontNameContributionItem3.getColorCombo(item)
                                 .fireEvent(3, event);
    }

    public void mouseUp(MouseEvent mouseevent) {
    }
}
