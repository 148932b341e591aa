/*
 * Switches the widgets palette viewer to view mode 1, sets the images on two tool items and
 * redraws the drawers. It mirrors FirstTabSelectListener, which sets mode 0, and the images passed
 * in decide which button appears selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * SelectionListener class that switches the palette view and updates both tool item images
 */

class SecondTabSelectListener extends SelectionAdapter
{
    /**
     * Host editor; its palette viewer is looked up again on every selection.
     */
    final WidgetsPaletteEditor owner;

    private final ToolItem toolItem;
    private final ImageDescriptor firstImage;
    private final ToolItem secondToolItem;
    private final ImageDescriptor secondImage;

    SecondTabSelectListener( WidgetsPaletteEditor owner, ToolItem toolItem, ImageDescriptor firstImage,
            ToolItem secondToolItem, ImageDescriptor secondImage )
    {
        this.owner = owner;
        this.toolItem = toolItem;
        this.firstImage = firstImage;
        this.secondToolItem = secondToolItem;
        this.secondImage = secondImage;
    }

    @Override
    public void widgetSelected( SelectionEvent e )

    {

        // Without a viewer the click is ignored, and both tool item images stay unchanged.
        if ( WidgetsPaletteEditor.getPaletteViewer( owner ) != null )
        {
            // Mode 1 is the value this listener selects, as opposed to mode 0 in
            // FirstTabSelectListener.
            WidgetsPaletteEditor.getPaletteViewer( owner )
                    .setViewMode( 1 );

            toolItem.setImage( ResourceManager.getImage( firstImage ) );
            secondToolItem.setImage( ResourceManager.getImage( secondImage ) );

            // Drawers are refreshed after the mode and images change so they redraw in the new
            // mode.
            WidgetsPaletteEditor.getPaletteViewer( owner ).refreshDrawer();
        }
    }
}
