/*
 * On selection, gets the user widget manager of the current project and runs a
 * RemoveAllWidgetsOperation on it, wrapped in an OperationCommand.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.operations.widgets.RemoveAllWidgetsOperation;
import com.synezo.evc.vp.model.VpProjectModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * SelectionListener class that removes all user widgets of the current project
 */

class RemoveAllWidgetsListener extends SelectionAdapter
{

    final WidgetsPaletteEditor owner;

    RemoveAllWidgetsListener( WidgetsPaletteEditor owner )
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // The current project must be a VpProjectModel, or the cast throws ClassCastException; a
        // null project causes NullPointerException.
        UserWidgetManager um = ( ( VpProjectModel )EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() ).getUserWidgetManager();
        // The command is executed at once on each selection.
        new OperationCommand( null, new RemoveAllWidgetsOperation( um ) ).execute();
    }

}
