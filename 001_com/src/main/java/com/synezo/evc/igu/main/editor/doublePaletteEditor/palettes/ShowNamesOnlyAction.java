package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

@SuppressWarnings("bundle")
class ShowNamesOnlyAction extends Action
{
    final ViewModeToolbar host;

    protected ShowNamesOnlyAction( ViewModeToolbar host )
    {
        super( "", Action.AS_PUSH_BUTTON ); //$NON-NLS-1$
        this.host = host;
        setImageDescriptor( ViewModeToolbar.getListIconActive() );
        setToolTipText( ViewModeToolbar.getMessages( host ).getString( "showNamesOnly" ) ); //$NON-NLS-1$
    }

    @Override
    public void runWithEvent( Event event )
    {

        // Clicking the mode that is already active does nothing, so the icons and the selected tab
        // are only touched on an actual switch into list mode.
        if ( ViewModeToolbar.getMode( host ) != PaletteKind.LIST )
        {

            host.namesButton.getAction().setImageDescriptor(
                    ViewModeToolbar.getListIconActive() );

            host.screenshotsButton
                    .getAction()
                    .setImageDescriptor(
                            ViewModeToolbar.getScreenshotsIcon() );

            // The mode is set before the selected tab refreshes, so the tab rebuilds for list
            // mode. Only these three tab types react, and other tabs are left as they are.
            ViewModeToolbar.setMode( host, PaletteKind.LIST );

            PaletteTab tab = host.palette.getSelectedItem();
            if ( tab instanceof ActionsPalette )
                ((ActionsPalette) tab).syncWithMode();
            else if ( tab instanceof TemplatesPalette )
                ((TemplatesPalette) tab).reloadTemplates();
            else if ( tab instanceof CustomComponentsPalette )
                ((CustomComponentsPalette) tab).refreshContent();
        }
    }
}
