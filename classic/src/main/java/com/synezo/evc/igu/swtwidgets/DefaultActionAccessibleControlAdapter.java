/*
 * Names the accessible default action from whether the selector is dropped. It returns SWT's
 * localized open message while the selector is not dropped and its close message while it is.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;

class DefaultActionAccessibleControlAdapter extends AccessibleControlAdapter {
    final CategorySelector selector;
    
    DefaultActionAccessibleControlAdapter(CategorySelector selector) {
        this.selector = selector;
    }

    public void getDefaultAction(AccessibleControlEvent event) {
        event.result = !selector.isDropped() ? SWT.getMessage("SWT_Open") : SWT.getMessage("SWT_Close");
    }
}
