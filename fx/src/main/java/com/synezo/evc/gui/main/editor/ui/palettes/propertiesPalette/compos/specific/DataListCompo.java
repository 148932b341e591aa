package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.datamaster.ModifyDataMasterAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BusinessObjectLookup;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for the DataList. It contains a PComboBox to select the DataMaster associated to the list,
 * a gear button to edit the selected DataMaster and a spinner for the number of rows per page, the
 * two values ModifyDataRowsOperation applies.
 */
public class DataListCompo extends BasePropertiesCompo implements BusinessObjectLookup {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.DataListCompo";
    /** The gear button opens the edition of the DataMaster associated to the DataList. */
    protected IconButton gearButton;
    /** Component to select the DataMaster of the DataList. */
    protected PComboBox<String> datamasterCombo;
    /** Spinner to select the number of rows per page of the DataList. */
    protected PXSpinner rowsPageSpinner;

    /** {@inheritDoc} */
    @Override
    public void refresh(){
        VBox basicContainer = ComponentFactory.create( VBox.class );
        basicContainer.setSpacing( 8 );
        basicContainer.setAlignment( Pos.TOP_LEFT );
        this.getChildren().add( basicContainer );

        HBox datamasterContainer = ComponentFactory.create( HBox.class );
        datamasterContainer.setSpacing( 5 );
        datamasterContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( datamasterContainer );

        final PLabel datamasterLabel = ComponentFactory.create( PLabel.class );
        datamasterLabel.setText( Messages.getMessage( "DataListCompo.datamaster" ) );
        datamasterLabel.setPrefWidth( 65 );

        this.datamasterCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.DATAMASTER.name() );
        datamasterCombo.setPrefWidth( 118 );
        this.datamasterCombo.setEditable( false );
        this.datamasterCombo.getProperties().put( "name", ID + ".datamasterComboValue" );

        gearButton = ComponentFactory.create( IconButton.class );
        gearButton.addImageStyle( ImageResources.EFFECTS_GEAR_ICON.name() );
        gearButton.setMaxSize( 17, 17 );

        datamasterContainer.getChildren().addAll( datamasterLabel, datamasterCombo, gearButton );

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

        this.datamasterCombo.setItems( FXCollections.observableArrayList( getClassNames() ) );
        this.datamasterCombo.setDisable( false );

        if ( dataList.getBusinessObject() != null ){
            this.datamasterCombo.getSelectionModel().select( dataList.getBusinessObject().getName() );
            this.gearButton.setDisable( false );
            this.gearButton.setOnAction( ( event ) ->{
                new ModifyDataMasterAction( dataList.getBusinessObject() ).executeNow();
            } );

            // A data master the current project does not hold under its uuid cannot be changed here.
            if ( EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObject( dataList.getBusinessObject().getUuid() ) == null
                    || !EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObject( dataList.getBusinessObject().getUuid() ).equals( dataList.getBusinessObject() )
                    ){
                this.datamasterCombo.setDisable( true );
                this.gearButton.setDisable( true );
            }
        } else{
            this.gearButton.setDisable( true );
        }

        rowsPageSpinner.setIntValue( dataList.getInstancesPerPage() );
    }

    /**
     * Inits the callbacks for each value that could be modified.
     */
    @Override
    @SuppressWarnings( "unchecked" )
    protected void initCallbacks(){
        // The selected name is turned back into a data master object through findClass.
        this.callbacks.put( ParameterKeyType.DATAMASTER.name(), (Callback<ModelElement, Object>)(w) ->{
            return findClass( datamasterCombo.getValue() );
        } );

        // ModifyDataRowsOperation reads the rows per page as a Double.
        this.callbacks.put( ParameterKeyType.ROWS_PAGE.name(), (Callback<ModelElement, Object>)(w) ->{
            return this.rowsPageSpinner.getValue();
        } );
    }

}
