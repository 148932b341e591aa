/*
 * Reports the accessible caret offset as the caret position of the text control returned by
 * CategorySelector.textOf for the selector.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.AccessibleTextAdapter;
import org.eclipse.swt.accessibility.AccessibleTextEvent;

class CaretAccessibleTextAdapter extends AccessibleTextAdapter {
    final CategorySelector selector;
    
    CaretAccessibleTextAdapter(CategorySelector selector) {
        this.selector = selector;
    }

    public void getCaretOffset(AccessibleTextEvent event) {
        event.offset = CategorySelector.textOf(selector).getCaretPosition();
    }
}
