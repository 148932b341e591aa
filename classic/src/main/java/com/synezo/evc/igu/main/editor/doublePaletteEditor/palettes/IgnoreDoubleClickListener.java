/*
 * Mouse listener whose double click handler does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Mouse adapter to ignore double click action.
 */
class IgnoreDoubleClickListener extends MouseAdapter
{

    final DoublePalette owner;

    IgnoreDoubleClickListener( DoublePalette owner )
    {
        this.owner = owner;
    }

    /**
     * Empty on purpose, so this listener responds to no double click.
     */
    @Override
    public void mouseDoubleClick( MouseEvent e )
    {
    }

}
