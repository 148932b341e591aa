/*
 * Reports a focus loss to the selector when the event's widget sits in the selector's own shell;
 * widgets in other shells are ignored.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class ShellEventListener implements Listener {
    final CategorySelector selector;
    
    ShellEventListener(CategorySelector selector) {
        this.selector = selector;
    }

    public void handleEvent(Event event) {
        // The cast requires every event delivered here to come from a Control.
        Control control = (Control)event.widget;
        Shell shell = control.getShell();
        if(shell == selector.getShell())
            // 16 == SWT.FocusOut
            selector.handleFocus(16);
    }
}
