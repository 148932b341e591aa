/*
 * Presents a CategorySelector to assistive technology as one childless combo box. Hit tests and
 * location both use the selector's bounds, translated between parent and display coordinates, and
 * its value is its text.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class BoundsAccessibleControlAdapter extends AccessibleControlAdapter {
    final CategorySelector selector;
    
    BoundsAccessibleControlAdapter(CategorySelector selector) {
        this.selector = selector;
    }

    /**
     * The display point is converted to the parent's coordinates before testing it against getBounds.
     * childID is changed only when the point is inside.
     */
    public void getChildAtPoint(AccessibleControlEvent event) {
        Point point = selector.getParent().toControl(event.x, event.y);
        Rectangle rectangle = selector.getBounds();
        if(rectangle.contains(point))
            // -1 == ACC.CHILDID_SELF
            event.childID = -1;
    }

    /**
     * Only the bounds origin is converted from parent to display coordinates, because width and
     * height are the same in both. Example: bounds at (10, 20) in a parent whose origin is at
     * display (100, 200) give x=110, y=220.
     */
    public void getLocation(AccessibleControlEvent event) {
        Rectangle rectangle = selector.getBounds();
        Point point = selector.getParent().toDisplay(rectangle.x, rectangle.y);
        event.x = point.x;
        event.y = point.y;
        event.width = rectangle.width;
        event.height = rectangle.height;
    }

    /**
     * A count of zero reports the selector as a leaf with no accessible children.
     */
    public void getChildCount(AccessibleControlEvent event) {
        event.detail = 0;
    }

    public void getRole(AccessibleControlEvent event) {
        // 46 == ACC.ROLE_COMBOBOX
        event.detail = 46;
    }

    /**
     * Zero leaves every state flag cleared.
     */
    public void getState(AccessibleControlEvent event) {
        event.detail = 0;
    }

    public void getValue(AccessibleControlEvent event) {
        event.result = selector.getText();
    }
}
