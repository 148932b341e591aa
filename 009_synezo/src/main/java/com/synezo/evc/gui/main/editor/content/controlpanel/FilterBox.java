package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pfilter.FilterField;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

/**
 * Filter field whose text is pushed to the attached table container.
 */
public class FilterBox extends HBox implements Attachable
{
    private static final String ID = "FilterBox";

    private TableContainerPane tableContainer;

    private FilterField filterField;

    private boolean suppressed = false;

    @Override
    public void build()
    {
        getStyleClass().add( ID );
        setAlignment( Pos.CENTER );
        filterField = ComponentFactory.create( FilterField.class );
        filterField.setPrefWidth( 200 );

        filterField.filterTextProperty().addListener(
                ( observable, oldText, newText ) -> applyFilter( newText ) );

        getChildren().addAll( filterField );
    }

    /**
     * Text changes are dropped while no container is set or while suppressed. Dropped text is not
     * replayed later, when a container is attached or suppression ends.
     */
    private void applyFilter( String text )
    {
        if ( tableContainer != null )
        {
            if ( !suppressed )
            {
                tableContainer.setFilterText( text );
            }
        }
    }

    public FilterField getFilterField()
    {
        return filterField;
    }

    public void setTableContainer( TableContainerPane tableContainer )
    {
        this.tableContainer = tableContainer;
    }

    /**
     * Does nothing while suppressed, so the field keeps its text and active state.
     */
    public void clearFilter()
    {
        if ( !suppressed )
        {
            filterField.setFilterText( "" );
            filterField.setActive( false );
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
