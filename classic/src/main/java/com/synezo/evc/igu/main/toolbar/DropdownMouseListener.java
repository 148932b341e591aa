/*
 * Forwards a mouse press on a toolbar control to the colour combo of a
 * BackgroundColorContributionItem. It builds a new SWT Event whose widget is that combo and fires
 * it on the combo with type 3. Double-clicks and releases do nothing.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;

class DropdownMouseListener implements MouseListener {
    final BackgroundColorContributionItem item;

    DropdownMouseListener(
        BackgroundColorContributionItem backgroundcolorcontributionitem) {
        item = backgroundcolorcontributionitem;
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }

    public void mouseDown(MouseEvent mouseevent) {
        Event event = new Event();
        event.widget = BackgroundColorContributionItem.getColorCombo(item);
        BackgroundColorContributionItem.getColorCombo(item)
                                       .fireEvent(3, event);
    }

    public void mouseUp(MouseEvent mouseevent) {
    }
}
