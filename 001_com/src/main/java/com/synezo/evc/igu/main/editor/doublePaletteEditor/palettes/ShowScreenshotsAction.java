package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

@SuppressWarnings("bundle")
class ShowScreenshotsAction extends Action
{

    final ViewModeToolbar host;

    protected ShowScreenshotsAction( ViewModeToolbar host )
    {
        super( "", Action.AS_PUSH_BUTTON ); //$NON-NLS-1$
        this.host = host;
        setImageDescriptor( ViewModeToolbar.getScreenshotsIcon() );
        setToolTipText( ViewModeToolbar.getMessages( host ).getString( "showScreenshots" ) ); //$NON-NLS-1$
    }

    @Override
    public void runWithEvent( Event event )
    {
        // Acts only on an actual switch into captures mode. The names icon gets its inactive image
        // and the screenshots icon its active one.
        if ( ViewModeToolbar.getMode( host ) != PaletteKind.CAPTURES )
        {
            host.namesButton.getAction().setImageDescriptor( ViewModeToolbar.getListIcon() );

            host.screenshotsButton.getAction().setImageDescriptor( ViewModeToolbar.getScreenshotsIconActive() );

            // The mode is set before the selected tab refreshes, so the tab rebuilds for captures.
            // Other tab types are left as they are.
            ViewModeToolbar.setMode( host, PaletteKind.CAPTURES );

            PaletteTab tab = host.palette.getSelectedItem();
            if ( tab instanceof ActionsPalette )
                ( ( ActionsPalette )tab ).syncWithMode();
            else if ( tab instanceof TemplatesPalette )
                ( ( TemplatesPalette )tab ).reloadTemplates();
            else if ( tab instanceof CustomComponentsPalette )
                ( ( CustomComponentsPalette )tab ).refreshContent();
        }
    }
}
