/*
 * Push-button action that switches the host double palette to the LIST display mode. It updates
 * both button icons, stores the mode, and then refreshes the selected tab in the way that suits
 * its type. If the mode is already LIST it does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

@SuppressWarnings("bundle")
class ShowNamesOnlyAction extends Action
{
    final DoublePalette2 host;

    protected ShowNamesOnlyAction( DoublePalette2 host )
    {
        // Empty text makes this an icon-only button; the label is carried by the tooltip.
        super( "", Action.AS_PUSH_BUTTON ); //$NON-NLS-1$
        this.host = host;
        setImageDescriptor( DoublePalette2.getScreensListSelectedIcon() );
        setToolTipText( DoublePalette2.bundleOf( host ).getString( "showNamesOnly" ) ); //$NON-NLS-1$
    }

    @Override
    public void runWithEvent( Event event )
    {

        // Repeated clicks while already in LIST mode change nothing.
        if ( DoublePalette2.displayModeOf( host ) != PaletteKind.LIST )
        {

            // Names-only shows its selected icon and screenshots its plain one, marking LIST as
            // active.
            host.namesOnlyItem.getAction().setImageDescriptor(
                    DoublePalette2.getScreensListSelectedIcon() );

            host.screenshotsItem
                    .getAction()
                    .setImageDescriptor(
                            DoublePalette2.getScreenshotsIcon() );

            // The mode is stored before the selected tab is refreshed below.
            DoublePalette2.setDisplayMode( host, PaletteKind.LIST );

            // Only the three tab types below are refreshed; any other selected tab is left as it
            // is.
            Object tab = host.palette.getSelectedItem();
            if ( tab instanceof ActionsPalette )
                ((ActionsPalette) tab).syncWithMode();
            else if ( tab instanceof TemplatesPalette )
                ((TemplatesPalette) tab).refreshTemplates();
            else if ( tab instanceof CustomComponentsPalette )
                ((CustomComponentsPalette) tab).refreshViewer();
        }
    }
}
