package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for the Tab box. It contains a PComboBox to select the default tab.
 * 
 */
public class TabbedBoxCompo extends ContainerCompo implements PaletteRouter {
	

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.TabbedBoxCompo";
    private PComboBox<Pair<String, String>> defaultPanelCombo;

    /**
     * Constructor.
     */
    public TabbedBoxCompo(){
        super();
    }

    /** {@inheritDoc} */
    @Override
    public void refresh(){
    	VBox basicContainer = ComponentFactory.create( VBox.class );
        basicContainer.setSpacing( 8 );
        basicContainer.setAlignment( Pos.TOP_LEFT );
        this.getChildren().add( basicContainer );

        HBox defaultContainer = ComponentFactory.create( HBox.class );
        defaultContainer.setSpacing( 5 );
        defaultContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( defaultContainer );

        // Label.
        final PLabel defaultLabel = ComponentFactory.create( PLabel.class );
        defaultLabel.setText( Messages.getMessage( "TabbedBox.defaultPanel" ) );
        defaultLabel.setPrefWidth( 65 );

        // DEFAULT_TAB must match the key registered in initCallbacks for the change to become a
        // ModifyOperation.
        defaultPanelCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.DEFAULT_TAB.name() );
        defaultPanelCombo.setPrefWidth( 140 );
        defaultPanelCombo.setEditable( false );
        defaultPanelCombo.getProperties().put( "name", ID + ".defaultPanelValue" );

        Callback< ListView< Pair<String, String> >, ListCell< Pair<String, String> > > modelCellFactory = ( param ) -> {
            return new TabCell( this );
        };
        // The same factory builds the button cell, so the closed combo shows the tab title rather
        // than the pair. The null argument is ignored by the lambda.
        defaultPanelCombo.setButtonCell( modelCellFactory.call( null ) );
        defaultPanelCombo.setCellFactory( modelCellFactory );

        StyledTooltip pTooltip = ComponentFactory.create( StyledTooltip.class );
        pTooltip.setText( Messages.getMessage( "SpecificPropertiesCompo.17" ) );
        defaultPanelCombo.setTooltip( pTooltip );

        defaultContainer.getChildren().addAll( defaultLabel, defaultPanelCombo );
        
        // The overflow lines are added below the default tab line. This also sets the inherited
        // combo fields that super.setItems2 relies on.
        this.buildOverflowControls( basicContainer );
    }
    
    /** {@inheritDoc} */
    @Override
    public void setItems2( List< ModelElement > items ){
        // The parent updates the overflow controls first. Its rules on the first item apply here
        // too.
        super.setItems2( items );

        TabbedBox tabBox;
        // The first item must be either the tabbed box or one of its tabs; any other type fails
        // the cast.
        if ( items.get( 0 ) instanceof TabbedBox ){
            tabBox = (TabbedBox)items.get( 0 );
        } else{
            tabBox = ((TabPanel)items.get( 0 )).getDynamicPanel();
        }

        // Pairs are (uuid, title) in tab order. The list must not be empty, or get(0) below
        // throws.
        List< Pair<String, String> > tabs = tabPairs( tabBox );

        // Populate the combo box
        this.defaultPanelCombo.getItems().setAll( tabs );

        // Init with the first one
        Pair< String, String > defaultItem = tabs.get( 0 );

        // getDefaultTab() must not be null. If its uuid matches no pair, the first tab stays
        // selected.
        String selectedUuid = tabBox.getDefaultTab().getUuid();
        // There is no break, so with duplicate uuids the last match wins.
        for ( Pair< String, String > tab : tabs ){
            if ( tab.first.equals( selectedUuid ) ){
                defaultItem = tab;
            }
        }

        defaultPanelCombo.setValue( defaultItem );
    }

    /**
     * Returns a collection of values that are being used to populate the combo box with the names of the tabs
     * available for this property.
     * 
     * @param widget TabbedBox
     * @return List< Pair<String, String> > pairs of UUID and name of each tab.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private List< Pair<String, String> > tabPairs( TabbedBox widget ){
        List< Pair<String, String> > tabs = new ArrayList< Pair<String, String> >();

        for ( TabPanel tab : (List< TabPanel >)(List)widget.getTabs() ){
            tabs.add( new Pair<String, String>( tab.getUuid(), tab.getName() ) );
        }

        return tabs;
    }

    /**
     * Search and returns the tab with the specified UUID. If it is not found, returns the tabbed box's fallback tab.
     *
     * @param tabbedBox TabbedBox tabbed box to search into
     * @param selection pair whose first value is the UUID of the element to look for
     * @return TabPanel the tab found
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private TabPanel findTab( TabbedBox tabbedBox, Pair<String, String> selection ){
        for ( TabPanel tab : (List< TabPanel >)(List)tabbedBox.getTabs() ){
            // selection must not be null; it is the combo's current value.
            if ( tab.getUuid().equals( selection.getFirst() ) ){
                return tab;
            }
        }

        // Used when no tab has the selected uuid.
        return tabbedBox.getDefaultTab();
    }

    
    /**
    * Inits the callbacks for each value that could be modified.
    */
    @Override
    @SuppressWarnings( "unchecked" )
    protected void initCallbacks(){
    	// Keeps the overflow callbacks registered by ContainerCompo.
    	super.initCallbacks();
    	
        this.callbacks.put( ParameterKeyType.DEFAULT_TAB.name(), (Callback<ModelElement, Object>)(w) ->{
            TabPanel res = null;

            // The widget may be the tabbed box or one of its tabs; for a tab, its own box is
            // searched. The callback returns a TabPanel, not an index.
            if ( w instanceof TabbedBox ){
                TabbedBox tab = (TabbedBox)w;
                
                res = findTab( tab, defaultPanelCombo.getValue() );
            } else{
                TabPanel tab = (TabPanel)w;
                
                res = findTab( tab.getDynamicPanel(), defaultPanelCombo.getValue() );   
            }

            return res;
        } );
	}

}
