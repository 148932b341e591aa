package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for the DataList. It contains a PComboBox to select the DataMaster associated to the list,
 * a gear button to edit the selected DataMaster and a spinner for the number of rows per page, the
 * two values ModifyDataRowsOperation applies.
 */
public class DataListCompo extends DataGridCompo {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.DataListCompo";
    /** Spinner to select the number of rows per page of the DataList. */
    protected PXSpinner rowsPageSpinner;

    /** {@inheritDoc} */
    @Override
    public void refresh(){
        VBox basicContainer = buildDataMasterRow( "DataListCompo.datamaster", ID );

        HBox rowsPageContainer = ComponentFactory.create( HBox.class );
        rowsPageContainer.setSpacing( 5 );
        rowsPageContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( rowsPageContainer );

        final PLabel rowsPageLabel = ComponentFactory.create( PLabel.class );
        rowsPageLabel.setText( Messages.getMessage( "DataListCompo.rowsPage" ) );
        rowsPageLabel.setPrefWidth( 65 );

        this.rowsPageSpinner = ComponentFactory.createBound( PropertiesSpinner.class, this, ParameterKeyType.ROWS_PAGE.name() );
        rowsPageSpinner.setMaximum( 999.0 );
        rowsPageSpinner.setMinimum( 1.0 );
        this.rowsPageSpinner.getProperties().put( "name", ID + ".rowsPageSpinner" );
        rowsPageSpinner.setPrefWidth( 67 );

        rowsPageContainer.getChildren().addAll( rowsPageLabel, rowsPageSpinner );
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2( List< ModelElement > items ){
        // The first item must be a DataList; only that list drives the controls.
        DataList dataList = (DataList)items.get( 0 );

        showDataMaster( dataList.getBusinessObject() );

        rowsPageSpinner.setIntValue( dataList.getInstancesPerPage() );
    }

    /**
     * Inits the callbacks for each value that could be modified.
     */
    @Override
    @SuppressWarnings( "unchecked" )
    protected void initCallbacks(){
        putDataMasterCallback();

        // ModifyDataRowsOperation reads the rows per page as a Double.
        this.callbacks.put( ParameterKeyType.ROWS_PAGE.name(), (Callback<ModelElement, Object>)(w) ->{
            return this.rowsPageSpinner.getValue();
        } );
    }

}
