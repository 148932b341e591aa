/*
 * A search field that forwards each text change to a table container as its filter text. The
 * suppressed flag blocks both forwarding and clearing. While it is set, typed text never reaches
 * the table and clearFilter does nothing. Nothing is forwarded until setTableContainer has been
 * called.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pfilter.SearchFilterBox;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class FilterBox extends HBox implements Attachable
{
    private static final String ID = "FilterBox";

    private TableContainerPane tableContainer;

    private SearchFilterBox filterField;

    private boolean suppressed = false;

    @Override
    public void buildUi()
    {
        getStyleClass().add( ID );
        setAlignment( Pos.CENTER );
        filterField = ComponentFactory.create( SearchFilterBox.class );
        filterField.setPrefWidth( 200 );

        // Fires on every text edit, including the empty string set by clearFilter.
        filterField.textProperty().addListener(
                ( observable, oldText, newText ) -> applyFilter( newText ) );

        getChildren().addAll( filterField );
    }

    private void applyFilter( String text )
    {
        if ( tableContainer != null )
        {
            if ( !suppressed )
            {
                // Text typed while suppressed is not resent once suppression ends, so it reaches
                // the table only after a later edit.
                tableContainer.setFilterText( text );
            }
        }
    }

    public SearchFilterBox getFilterField()
    {
        return filterField;
    }

    public void setTableContainer( TableContainerPane tableContainer )
    {
        this.tableContainer = tableContainer;
    }

    public void clearFilter()
    {
        if ( !suppressed )
        {
            // Setting empty text fires the text listener, which resets the table filter to empty
            // as well.
            filterField.setText( "" );
            filterField.setOpen( false );
        }
    }

    public void setSuppressed( boolean suppressed )
    {
        this.suppressed = suppressed;
    }

    public boolean isSuppressed()
    {
        return suppressed;
    }
}
