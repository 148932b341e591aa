/*
 * Properties panel for a data grid element: refresh builds the controls, setItems2 loads them from
 * the first selected DataGridComponent, and initCallbacks registers one reader per parameter key.
 * The base class runs initCallbacks from its constructor, so the callbacks exist before any
 * control does; they only read the controls when called. When a bound control reports a change
 * under a registered key, the inherited firePropertyChange marks that key and emits a
 * ModifyOperation, and resolveOperation then calls only the callbacks of the marked keys. refresh
 * must run before setItems2 or any callback, because those read the control fields it assigns.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.datamaster.ModifyDataMasterAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BusinessObjectLookup;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for the DataGrid. It contains a PComboBox to select the DataMaster associated to the component,
 * a combo for its orientation, spinners for the number of columns and cells per page, and a gear button
 * to edit the selected DataMaster. 
 * 
 */
public class DataGridCompo extends BasePropertiesCompo implements BusinessObjectLookup {
	
    /**
     * Prefix for the "name" property of each control, for example ID + ".columnsSpinner".
     */
    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.DataGridCompo";
    /** Label shown for the number of columns or rows. */
    private PLabel columnsLabel;
	/** The gear button opens the edition of the DataMaster associated to the DataGrid. */
    protected IconButton gearButton;
	/** Component to select the DataMaster of the DataGrid. */
    protected PComboBox<String> datamasterCombo;
	/** Component to select the orientation of the DataGrid. */
    protected PComboBox<String> orientationCombo;
	/** Spinner to select the number of columns of the DataGrid. */
    protected PXSpinner columnsSpinner;
	/** Spinner to select the number of cells per page of the DataGrid. */
    protected PXSpinner cellsPageSpinner;
	
    /**
     * Constructor.
     */
    public DataGridCompo() {
        // The super constructor already filled the callbacks map through initCallbacks; no control
        // exists yet at this point.
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void refresh(){
        VBox basicContainer = ComponentFactory.create( VBox.class );
        basicContainer.setSpacing( 8 );
        basicContainer.setAlignment( Pos.TOP_LEFT );
        this.getChildren().add( basicContainer );

        // Create the container for the datamaster selector line
        HBox datamasterContainer = ComponentFactory.create( HBox.class );
        datamasterContainer.setSpacing( 5 );
        datamasterContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( datamasterContainer );

        // Label.
        final PLabel datamasterLabel = ComponentFactory.create( PLabel.class );
        datamasterLabel.setText( Messages.getMessage( "DataGridCompo.datamaster" ) );
        datamasterLabel.setPrefWidth( 65 );

        // Combo box
        this.datamasterCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.DATAMASTER.name() );
        datamasterCombo.setPrefWidth( 118 );
        this.datamasterCombo.setEditable( false );
        this.datamasterCombo.getProperties().put( "name", ID + ".datamasterComboValue" );

        // Gear button
        gearButton = ComponentFactory.create( IconButton.class );
        gearButton.addImageStyle( ImageResources.EFFECTS_GEAR_ICON.name() );
        // Caps the gear button at 17 by 17 so it fits on the datamaster line.
        gearButton.setMaxSize( 17, 17 );

        datamasterContainer.getChildren().addAll( datamasterLabel, datamasterCombo, gearButton );

        // Create the container for the orientation line.
        HBox orientationContainer = ComponentFactory.create( HBox.class );
        orientationContainer.setSpacing( 5 );
        orientationContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( orientationContainer );

        // Label.
        final PLabel orientationLabel = ComponentFactory.create( PLabel.class );
        orientationLabel.setText( Messages.getMessage( "DataGridCompo.orientation" ) );
        orientationLabel.setPrefWidth( 65 );

        // Combo box
        this.orientationCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.ORIENTATION.name() );
        orientationCombo.setItems( FXCollections.observableArrayList( 
                Messages.getMessage( "Orientation.horizontal" ),
                Messages.getMessage( "Orientation.vertical")));
        orientationCombo.setPrefWidth( 140 );
        this.orientationCombo.setEditable( false );
        this.orientationCombo.getProperties().put( "name", ID + ".orientationCombo" );

        // Keeps the spinner caption in step with the orientation; it also fires when setItems2
        // selects the grid's orientation, so the caption follows the loaded element.
        orientationCombo.getSelectionModel().selectedItemProperty().addListener( new ChangeListener< String >() {

            @Override
            public void changed( ObservableValue< ? extends String > observable, String oldValue,
                    String newValue ){
                // The match is on localized text, so the items above and this check must use the
                // same message keys.
                if ( newValue.equals( Messages.getMessage( "Orientation.horizontal" ) ) ){
                    columnsLabel.setText( Messages.getMessage( "DataGridCompo.columns" ) );
                } else{
                    columnsLabel.setText( Messages.getMessage( "DataGridCompo.rows" ) );
                }
            }
        } );

        orientationContainer.getChildren().addAll( orientationLabel, orientationCombo );

        // Spinners go in a third line under the datamaster and orientation lines.
        buildSpinners( basicContainer );
    }

    /**
     * Creates the spinners for number of rows or columns and the spinner for number of cells per page of the DataGrid.
     *
     * @param pane Pane where the spinners will be added to.
     */
    private void buildSpinners( Pane pane )
    {
        // Create the container for the columns spinner
        HBox spinnersContainer = ComponentFactory.create( HBox.class );
        spinnersContainer.setSpacing( 5 );
        spinnersContainer.setAlignment( Pos.CENTER_LEFT );
        pane.getChildren().add( spinnersContainer );

        // Columns spinner and label.
        VBox columnsSpinnerContainer = ComponentFactory.create( VBox.class );
        columnsSpinnerContainer.setSpacing( 3 );
        columnsSpinnerContainer.setAlignment( Pos.TOP_CENTER );
        spinnersContainer.getChildren().add( columnsSpinnerContainer );
        // The number of columns or rows is kept between 1 and 999.
        this.columnsSpinner = ComponentFactory.createBound( PropertiesSpinner.class, this, ParameterKeyType.COLUMNS.name() );
        columnsSpinner.setMaximum( 999.0 );
        columnsSpinner.setMinimum( 1.0 );
        columnsSpinner.setOrientation( PXSpinner.SpinnerOrientation.VERTICAL );
        this.columnsSpinner.getProperties().put( "name", ID + ".columnsSpinner" );
        columnsSpinner.setPrefWidth( 67 );

        this.columnsLabel = ComponentFactory.create( PLabel.class );
        this.columnsLabel.setText( Messages.getMessage( "DataGridCompo.columns" ) );
        this.columnsLabel.getStyleClass().add( "font-small" );

        columnsSpinnerContainer.getChildren().addAll( columnsSpinner, columnsLabel );

        // Cells per page spinner and label.
        VBox cellsPageSpinnerContainer = ComponentFactory.create( VBox.class );
        cellsPageSpinnerContainer.setSpacing( 3 );
        cellsPageSpinnerContainer.setAlignment( Pos.TOP_CENTER );
        spinnersContainer.getChildren().add( cellsPageSpinnerContainer );
        this.cellsPageSpinner = ComponentFactory.createBound( PropertiesSpinner.class, this, ParameterKeyType.CELLS_PAGE.name() );
        // Only the maximum is set here; the minimum stays at the spinner's own default.
        cellsPageSpinner.setMaximum( 999.0 );
        cellsPageSpinner.setOrientation( PXSpinner.SpinnerOrientation.VERTICAL );
        this.cellsPageSpinner.getProperties().put( "name", ID + ".cellsPageSpinner" );
        cellsPageSpinner.setPrefWidth( 67 );

        PLabel cellsPageLabel = ComponentFactory.create( PLabel.class );
        cellsPageLabel.setText( Messages.getMessage( "DataGridCompo.cellsPage" ) );
        cellsPageLabel.getStyleClass().add( "font-small" );

        cellsPageSpinnerContainer.getChildren().addAll( cellsPageSpinner, cellsPageLabel );

        // The 70 pixel left margin equals the 65 pixel label width plus the 5 pixel spacing, so
        // the spinners line up under the combos of the lines above.
        HBox.setMargin( columnsSpinnerContainer, new Insets( 0, 0, 0, 70 ) );
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2( List< ModelElement > items ){
        // Only the first selected item is read, and it must be a DataGridComponent or the cast
        // fails.
        DataGridComponent dataGrid = (DataGridComponent)items.get( 0 );

        // Update the datamaster list
        this.datamasterCombo.setItems( FXCollections.observableArrayList( getClassNames() ) );
        // Enabled again on each load because an earlier item may have left the combo disabled.
        this.datamasterCombo.setDisable( false );

        // Update the datamaster selection and the gear button
        if ( dataGrid.getDataMaster() != null ){
            // Selection is by name, so it only matches if getClassNames returned that name.
            this.datamasterCombo.getSelectionModel().select( dataGrid.getDataMaster().getName() );
            this.gearButton.setDisable( false );
            // Each load replaces the previous handler, so the gear always edits the datamaster of
            // the item loaded last.
            this.gearButton.setOnAction( ( event ) ->{
                new ModifyDataMasterAction( dataGrid.getDataMaster() ).executeNow();
            } );

            // If the current project has no business object with the datamaster's UUID, or has one
            // that is not equal to it, both the combo and the gear are disabled.
            if ( EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObject( dataGrid.getDataMaster().getUuid() ) == null
                    || !EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObject( dataGrid.getDataMaster().getUuid() ).equals( dataGrid.getDataMaster() )
                    ){
                // The combo is still filled and its selection set, so the value stays visible
                // while locked.
                this.datamasterCombo.setDisable( true );
                this.gearButton.setDisable( true );
            }
        } else{
            // Without a datamaster there is nothing to edit, but the combo stays enabled so one
            // can be chosen.
            this.gearButton.setDisable( true );
        }

        // Selecting here triggers the orientation listener, which sets the spinner caption to
        // columns or rows.
        orientationCombo.getSelectionModel().select( dataGrid.isHorizontal()
                ? Messages.getMessage( "Orientation.horizontal" )
                : Messages.getMessage( "Orientation.vertical" ) );

        // Update spinners
        columnsSpinner.setIntValue( dataGrid.getInstancesPerRowOrColumn() );
        // Both spinners show the grid's stored counts; a load sets values but does not mark any
        // key as modified.
        cellsPageSpinner.setIntValue( dataGrid.getInstancesPerPage() );
    }
    
    /**
    * Inits the callbacks for each value that could be modified.
    */
    @Override
    @SuppressWarnings( "unchecked" )
    protected void initCallbacks(){
        // Each callback ignores the widget passed in and returns the current value of its control;
        // findClass maps the chosen name back to its business object.
        this.callbacks.put( ParameterKeyType.DATAMASTER.name(), (Callback<ModelElement, Object>)(w) ->{
            return findClass( datamasterCombo.getValue() );
        } );

        this.callbacks.put( ParameterKeyType.ORIENTATION.name(), (Callback<ModelElement, Object>)(w) ->{
            // ORIENTATION is sent as a Boolean: true when the horizontal text is selected, false
            // for vertical.
            return orientationCombo.getValue().equals( Messages.getMessage( "Orientation.horizontal" ) );
        } );

        this.callbacks.put( ParameterKeyType.COLUMNS.name(), (Callback<ModelElement, Object>)(w) ->{
            // COLUMNS and CELLS_PAGE are sent as the spinner's current value, not as an index.
            return this.columnsSpinner.getValue();
        } );
        
        this.callbacks.put( ParameterKeyType.CELLS_PAGE.name(), (Callback<ModelElement, Object>)(w) ->{
            return this.cellsPageSpinner.getValue();
        } );

    }
    
}
