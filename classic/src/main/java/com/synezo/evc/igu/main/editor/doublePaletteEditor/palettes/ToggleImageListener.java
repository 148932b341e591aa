/*
 * Selection adapter for the collapse button. It flips the owner's collapsed flag, expands or
 * collapses all palette drawers to match, and shows offImage or onImage on the tool item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * SelectionListener class to capture events in the collapsible buttons
 */

class ToggleImageListener extends SelectionAdapter
{

    /**
     * Host editor holding the collapsed flag and the palette viewer, both read through static
     * accessors.
     */
    final WidgetsPaletteEditor owner;

    private final ToolItem toolItem;
    private final ImageDescriptor offImage;
    private final ImageDescriptor onImage;

    ToggleImageListener( WidgetsPaletteEditor owner, ToolItem toolItem, ImageDescriptor offImage,
                         ImageDescriptor onImage )
    {
        this.owner = owner;
        this.toolItem = toolItem;
        this.offImage = offImage;
        this.onImage = onImage;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {

        // With no palette viewer the flag is not flipped, so the flag and the drawers stay in
        // step.
        if ( WidgetsPaletteEditor.getPaletteViewer( owner ) != null )
        {
            // The flag is flipped first and the drawers take its inverse: if collapsed was false
            // it becomes true, setAllExpanded(false) runs and onImage is shown.
            WidgetsPaletteEditor.setCollapsed( owner, !WidgetsPaletteEditor.isCollapsed( owner ) );
            WidgetsPaletteEditor.getPaletteViewer( owner ).setAllExpanded( !WidgetsPaletteEditor.isCollapsed( owner ) );

            // offImage marks the expanded state, onImage the collapsed one.
            if ( !WidgetsPaletteEditor.isCollapsed( owner ) )
            {
                toolItem.setImage( ResourceManager.getImage( offImage ) );
            }
            else
            {
                toolItem.setImage( ResourceManager.getImage( onImage ) );
            }
        }
    }
}
