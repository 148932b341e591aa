/*
 * Push-button action that switches the host double palette to the CAPTURES display mode. It marks
 * the screenshots button as selected, stores the mode, and refreshes the selected tab according to
 * its type. If the mode is already CAPTURES it does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

@SuppressWarnings("bundle")
class ShowScreenshotsAction extends Action
{

    final DoublePalette2 host;

    protected ShowScreenshotsAction( DoublePalette2 host )
    {
        // Empty text makes this an icon-only button described by its tooltip.
        super( "", Action.AS_PUSH_BUTTON ); //$NON-NLS-1$
        this.host = host;
        setImageDescriptor( DoublePalette2.getScreenshotsIcon() );
        setToolTipText( DoublePalette2.bundleOf( host ).getString( "showScreenshots" ) ); //$NON-NLS-1$
    }

    @Override
    public void runWithEvent( Event event )
    {
        // Clicking while already in CAPTURES mode changes nothing.
        if ( DoublePalette2.displayModeOf( host ) != PaletteKind.CAPTURES )
        {
            // Names-only gets its plain icon and screenshots its selected one, marking CAPTURES as
            // active.
            host.namesOnlyItem.getAction().setImageDescriptor( DoublePalette2.getScreensListIcon() );

            host.screenshotsItem.getAction().setImageDescriptor( DoublePalette2.getScreenshotsSelectedIcon() );

            DoublePalette2.setDisplayMode( host, PaletteKind.CAPTURES );

            // Only ActionsPalette, TemplatesPalette and CustomComponentsPalette tabs are
            // refreshed; other tabs keep their current view.
            Object tab = host.palette.getSelectedItem();
            if ( tab instanceof ActionsPalette )
                ( ( ActionsPalette )tab ).syncWithMode();
            else if ( tab instanceof TemplatesPalette )
                ( ( TemplatesPalette )tab ).refreshTemplates();
            else if ( tab instanceof CustomComponentsPalette )
                ( ( CustomComponentsPalette )tab ).refreshViewer();
        }
    }
}
