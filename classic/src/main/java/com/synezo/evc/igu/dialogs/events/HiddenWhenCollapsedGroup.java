/*
 * A Group whose visibility follows the owner's options group rather than its own widget state.
 * While that group is hidden, both size queries answer 0x0, so any layout gives this group no
 * room.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

// Takes no space while the options group is hidden
class HiddenWhenCollapsedGroup extends Group{
    final LinkToComposite owner;

    HiddenWhenCollapsedGroup(LinkToComposite zis, Composite composite, int i) {
        super(composite, i);
        owner = zis;
    }

    public Point computeSize(int i, int j) {
        if (isVisible())
            return super.computeSize(i, j);
        else
            return new Point(0, 0);
    }

    public Point computeSize(int i, int j, boolean flag) {
        if (isVisible())
            return super.computeSize(i, j, flag);
        else
            return new Point(0, 0);
    }

    /**
     * Reads getVisible of the owner's options group, not of this widget, so both computeSize
     * overloads depend on that group.
     */
    public boolean isVisible() {
        return LinkToComposite.getOptionsGroup(owner).getVisible();
    }

    /**
     * Left empty so SWT allows this subclass of Group, since its default check rejects subclasses
     * outside SWT.
     */
    protected void checkSubclass() {
    }
}
