/*
 * Sends each event to the selector handler for the part it came from, by comparing the event's
 * widget by identity with the popup, text, list, arrow, the selector itself and its shell.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class ControlEventListener implements Listener {
    final CategorySelector selector;
    
    ControlEventListener(CategorySelector selector) {
        this.selector = selector;
    }

    /**
     * The checks run in order and the first match wins. An event from any other widget is ignored,
     * and an event on the shell is treated as a focus loss.
     */
    public void handleEvent(Event event) {
        Widget widget = event.widget;
        if(CategorySelector.popupOf(selector) == widget) {
            selector.handlePopupEvent(event);
        } else
        if(CategorySelector.textOf(selector) == widget) {
            selector.handleTextEvent(event);
        } else
        if(CategorySelector.listOf(selector) == widget) {
            selector.handleListEvent(event);
        } else
        if(CategorySelector.arrowOf(selector) == widget) {
            selector.handleArrowEvent(event);
        } else
        if(selector == widget) {
            selector.handleSelectorEvent(event);
        } else
        if(selector.getShell() == widget) {
            // 16 == SWT.FocusOut
            selector.handleFocus(16);
        }
    }
}
