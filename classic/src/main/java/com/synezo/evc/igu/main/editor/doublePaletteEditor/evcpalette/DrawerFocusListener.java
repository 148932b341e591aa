/*
 * Selects the given drawer edit part in its viewer when the attached figure, such as DrawerPart's
 * collapse toggle, gains focus.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;

class DrawerFocusListener extends FocusListener.Stub
{
    DrawerFocusListener(DrawerPart drawerPart)
    {
        super();
        this.drawerPart = drawerPart;
    }

    public void focusGained(FocusEvent focusevent)
    {
        drawerPart.getViewer().select(drawerPart);
    }

    final DrawerPart drawerPart;
}
