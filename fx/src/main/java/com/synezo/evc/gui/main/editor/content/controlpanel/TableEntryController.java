/*
 * Holds the select and action callbacks and the selection helpers for the entries of one table
 * container. Selection goes through the container's table selection model, and a boolean records
 * whether selectEntry or deselectEntry was called last. fireAction runs the action handler only
 * when one is set and suppressAction is false. Refreshing reloads every entry in the container,
 * either always or only while a filter is active.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.ControlPanelTableEntry;

import java.util.function.Consumer;

public class TableEntryController < T extends ControlPanelTableEntry >
{
    private TableContainerPane tableContainer;
    private Consumer < T > selectHandler;
    private Runnable actionHandler;
    private boolean suppressAction = false;
    private boolean selected = false;

    public TableEntryController( TableContainerPane tableContainer )
    {
        this.tableContainer = tableContainer;
    }

    public Consumer < T > getSelectHandler()
    {
        return selectHandler;
    }

    public void setSelectHandler( Consumer < T > selectHandler )
    {
        this.selectHandler = selectHandler;
    }

    public void setActionHandler( Runnable actionHandler )
    {
        this.actionHandler = actionHandler;
    }

    /**
     * Does nothing when no select handler has been set.
     */
    public void fireSelect( T entry )
    {
        if ( selectHandler != null )
        {
            selectHandler.accept( entry );
        }
    }

    /**
     * The entry is not passed on, because the action handler is a plain Runnable.
     */
    public void fireAction( T entry )
    {
        if ( actionHandler != null )
        {
            if ( !suppressAction )
            {
                actionHandler.run();
            }
        }
    }

    public void refreshIfNotEmpty( T entry )
    {
        String textFilter = tableContainer.getFilterText();
        // Reloads only while filter text is present. For example, with filter "ab" the table
        // reloads, and with "" it does not. The container must not return a null filter text.
        if ( !textFilter.isEmpty() )
        {
            tableContainer.reloadAllEntries();
        }
    }

    public void refreshTableEntries( T entry )
    {
        tableContainer.reloadAllEntries();
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void selectEntry( T entry )
    {
        tableContainer.getTable().getSelectionModel().select( entry );
        // The flag is set from this call alone, not read back from the selection model.
        selected = true;
    }

    public void deselectEntry( T entry )
    {
        // Clears the whole table selection, not just the given entry.
        tableContainer.getTable().getSelectionModel().clearSelection();
        selected = false;
    }

    public TableContainerPane getTableContainer()
    {
        return tableContainer;
    }

    public void setSuppressAction( boolean suppressAction )
    {
        this.suppressAction = suppressAction;
    }
}
