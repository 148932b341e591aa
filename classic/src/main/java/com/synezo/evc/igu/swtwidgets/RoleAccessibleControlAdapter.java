/*
 * Reports a fixed label role for the accessible object it is attached to, whatever the selector's
 * state.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;

class RoleAccessibleControlAdapter extends AccessibleControlAdapter {
    final CategorySelector selector;
    
    RoleAccessibleControlAdapter(CategorySelector selector) {
        this.selector = selector;
    }

    public void getRole(AccessibleControlEvent event) {
        // 41 == ACC.ROLE_LABEL
        event.detail = 41;
    }
}
