/*
 * Converts a legacy table element into a Table. It reads the column and row counts, loads the
 * cells through CellLoader, sets the table as each cell's parent, and arranges the cells into an
 * ncol by nrow Matrix. It then applies the id and the look and feel of the style child, and
 * registers the table with utils under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.MatrixItem;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;

import java.util.List;

import org.jdom2.Element;

public class TableLoader
{

    public static Table loadObject( Element me, Object parentObject, TranslatorsUtilities utils )
    {
        // Both counts are required integer attributes; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        int ncol = Integer.valueOf( me.getAttributeValue( "numColumns" ) );
        int nrow = Integer.valueOf( me.getAttributeValue( "numRows" ) );

        // parentObject must be an AbstractItemGroup, or the cast fails.
        Table t = new Table( (AbstractItemGroup) parentObject, ncol, nrow );
        t.setContentEditable( true );
        List<Cell> cells = CellLoader.loadObjectList( me, t, utils );
        
        // setting the new parent to the cells
        for ( Cell c : cells )
        {
            c.setParent( t );
        }

        // A List<Cell> cannot be cast straight to List<MatrixItem>, so the cast goes through
        // List<?>. It is unchecked and relies on each Cell being a MatrixItem.
        Matrix m = MatrixTranslator.getMatrix( (List<MatrixItem>) (List<?>) cells, ncol, nrow );
        t.setCells( m );

        t.setUuid( me.getAttributeValue( "id" ) );

        t.setLookNFeel( LookNFeelLoader.loadObject( me.getChild( "style" ), t, utils ) );

        utils.addElementToCurrentProject( me.getAttributeValue( "id" ), t );

        return t;
    }

}
