/*
 * Selection listener that enables the given button each time its widget is selected; a default
 * selection changes nothing.
 */
package com.synezo.evc.igu.Commands.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class FirstOptionListener implements SelectionListener {

    final SimulateEventCommand owner;

    private final Button button;

    FirstOptionListener(SimulateEventCommand parent_owner, Button button) {
        owner = parent_owner;

        this.button = button;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        button.setEnabled(true);

    }
}
