/*
 * Forwards only mouse-down presses to the owning combo's handleClick; the mouse-up and
 * double-click handlers are left empty.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class ComboMouseListener implements MouseListener {

    final AbstractComboComposite owner;

    protected ComboMouseListener(AbstractComboComposite owner)
    {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e)
    {
    }

    public void mouseDown(MouseEvent e)
    {
        owner.handleClick(e);
    }

    public void mouseDoubleClick(MouseEvent e)
    {
    }
}
