package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.StringConverter;

/**
 * Properties pane for containers, with the horizontal and vertical overflow selectors.
 * 
 */
public class ContainerCompo extends BasePropertiesCompo{
	
    /** Indicates the vertical overflow. */
	private int vOverflowIndex;
	/** Indicates the horizontal overflow. */ 
	private int hOverflowIndex;

	/** Constant for the identifier of the ContainerCompo. */
	private static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.ContainerCompo"; 

	/** Component to select the horizontal overflow. */
    protected PComboBox<Pair<String, Boolean>> hOverflowCombo;
	/** Component to select the vertical overflow. */
    protected PComboBox<Pair<String, Boolean>> vOverflowCombo;

    /** {@inheritDoc} */
    @Override
    public void refresh(){
        // Each call appends a new box and builds new combos, replacing the combo fields.
        VBox basicContainer = ComponentFactory.create( VBox.class );
        basicContainer.setSpacing( 8 );
        basicContainer.setAlignment( Pos.TOP_LEFT );
        this.getChildren().add( basicContainer );

        buildOverflowControls( basicContainer );
    }
    
    /**
     * Builds the overflow controls (horizontal and vertical).
     *
     * @param basicContainer Pane component where the comps will be added.
     */
    protected void buildOverflowControls( Pane basicContainer ){
        // Horizontal overflow
        HBox hOverflowContainer = ComponentFactory.create( HBox.class );
        hOverflowContainer.setSpacing( 5 );
        hOverflowContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( hOverflowContainer );

        // Label.
        final PLabel hOverflowLabel = ComponentFactory.create( PLabel.class );
        hOverflowLabel.setText( Messages.getMessage( "ContainerCompo.hOverflow" ) );
        hOverflowLabel.setPrefWidth( 65 );

        // This key name must equal the one registered in initCallbacks. Otherwise firePropertyChange
        // treats the change as unknown and forwards it without a ModifyOperation.
        hOverflowCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.H_OVERFLOW.name() );
        hOverflowCombo.setPrefWidth( 140 );
        hOverflowCombo.setEditable( false );
        hOverflowCombo.getProperties().put( "name", ID + ".hOverflowValue" );
        hOverflowCombo.setConverter( new StringConverter< Pair<String, Boolean> >()
        {
            @Override
            public Pair< String, Boolean > fromString( String str ){
                // Expects "label=flag" text, e.g. "Never=false" gives ("Never", false). Text
                // without "=" throws ArrayIndexOutOfBoundsException on tokens[1].
                String[] tokens = str.split( "=" );
                return new Pair< String, Boolean >( tokens[0], Boolean.parseBoolean( tokens[1] ) );
            }

            @Override
            public String toString( Pair< String, Boolean > pair ){
                // The value is null when nothing is selected, e.g. right after applyLayoutStyle
                // clears the selection.
                if ( pair == null ){
                    return "";
                }
                // Only the label is shown; the Boolean flag never appears in the combo.
                return pair.getKey();
            }
        } );

        StyledTooltip overflowTooltip = ComponentFactory.create( StyledTooltip.class );
        overflowTooltip.setText( Messages.getMessage( "ContainerCompo.hOverflowTooltip" ) );
        hOverflowCombo.setTooltip( overflowTooltip );

        hOverflowContainer.getChildren().addAll( hOverflowLabel, hOverflowCombo );

        // Vertical overflow
        HBox vOverflowContainer = ComponentFactory.create( HBox.class );
        vOverflowContainer.setSpacing( 5 );
        vOverflowContainer.setAlignment( Pos.CENTER_LEFT );
        basicContainer.getChildren().add( vOverflowContainer );

        // Label.
        final PLabel vOverflowLabel = ComponentFactory.create( PLabel.class );
        vOverflowLabel.setText( Messages.getMessage( "ContainerCompo.vOverflow" ) );
        vOverflowLabel.setPrefWidth( 65 );

        vOverflowCombo = ComponentFactory.createBound( PComboBox.class, this, ParameterKeyType.V_OVERFLOW.name() );
        vOverflowCombo.setPrefWidth( 140 );
        vOverflowCombo.setEditable( false );
        vOverflowCombo.getProperties().put( "name", ID + ".vOverflowValue" );

        vOverflowCombo.setConverter( new StringConverter< Pair<String, Boolean> >()
        {

            @Override
            public Pair< String, Boolean > fromString( String str ){
                String[] tokens = str.split( "=" );
                return new Pair< String, Boolean >( tokens[0], Boolean.parseBoolean( tokens[1] ) );
            }

            @Override
            public String toString( Pair< String, Boolean > pair ){
                if ( pair == null ){
                    return "";
                }
                return pair.getKey();
            }

        } );

        StyledTooltip vOverflowTooltip = ComponentFactory.create( StyledTooltip.class );
        vOverflowTooltip.setText( Messages.getMessage( "ContainerCompo.vOverflowTooltip" ) );
        vOverflowCombo.setTooltip( vOverflowTooltip );

        vOverflowContainer.getChildren().addAll( vOverflowLabel, vOverflowCombo );
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2( List< ModelElement > items ){
        // items must not be empty. Only the first item drives the controls.
        ModelElement firstItem = items.get( 0 );

        // A group neither rebuilds the option lists nor applies a layout style; only its first
        // child is used to read the overflow values below.
        if ( firstItem instanceof ActionWrapper ){
            applyLayoutStyle( firstItem );
        } else if ( firstItem instanceof GroupContainer ){
            firstItem = (ModelElement)((GroupContainer)firstItem).getSiteComponentsShallow( false ).get( 0 );
        } else{
            applyLayoutStyle( firstItem );
        }

        // The combos exist only after refresh has built them.
        if ( this.hOverflowCombo != null ){
            ActionWrapper container = null;

            if (firstItem instanceof TabbedBox) {
                TabbedBox br = (TabbedBox) firstItem;
                container = br.getActiveTab().getPanelContent();
            }else if (firstItem instanceof TabPanel) {
                TabPanel tab = (TabPanel) firstItem;
                container = tab.getPanelContent();
            } else if (firstItem instanceof ActionWrapper) {
                container = (ActionWrapper) firstItem;
            }
            
            // container is null unless firstItem is a TabbedBox, TabPanel or ActionWrapper.
            // The stored overflow values are indexes into the option list: 0 never, 1 automatic, 2
            // always, 3 wrap.
            vOverflowIndex = container.getVerticalOverflow();
            hOverflowIndex = container.getHorizontalOverflow();

            // Select the value pertaining to this widget
            if( hOverflowCombo.getSelectionModel().getSelectedIndex() != hOverflowIndex ){
                hOverflowCombo.getSelectionModel().select( hOverflowIndex );
            }

            if( vOverflowCombo.getSelectionModel().getSelectedIndex() != vOverflowIndex ){
                vOverflowCombo.getSelectionModel().select( vOverflowIndex );
            }
        }
    }

    /**
     * Will apply the layout's overflows (enable/disable) in respect to the type of layout from the selected item.
     *
     * @param firstItem ModelElement first element in the list's original item.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    private void applyLayoutStyle( ModelElement firstItem ){
        // Raw cast: every entry of getStyles() is assumed to be a CssStyle.
        List< CssStyle > styles = (List< CssStyle >)(List)((AbstractStyledComponent) firstItem).getStyles();

        // If there are several LayoutStyles, the last one decides the option lists. If there are
        // none, the lists keep their previous contents.
        for ( CssStyle currentStyle : styles ){
            if ( currentStyle instanceof LayoutStyle ){
                LayoutStyle piv = (LayoutStyle)currentStyle;

                // Clear the current layout selection
                hOverflowCombo.getSelectionModel().clearSelection();
                vOverflowCombo.getSelectionModel().clearSelection();

                // The axis matching the layout direction gets scrollbarOptions(true), so its wrap
                // flag is false. The other axis gets true. Example: a horizontal layout has
                // hOverflow wrap=false and vOverflow wrap=true.
                if ( piv.getLayoutType().equals( LayoutStyle.LayoutType.HORIZONTAL ) ){
                    hOverflowCombo.getItems().setAll( scrollbarOptions( true ) );
                    vOverflowCombo.getItems().setAll( scrollbarOptions( false ) );
                } else if ( piv.getLayoutType().equals( LayoutStyle.LayoutType.VERTICAL ) ){
                    hOverflowCombo.getItems().setAll( scrollbarOptions( false ) );
                    vOverflowCombo.getItems().setAll( scrollbarOptions( true ) );
                } else{
                    hOverflowCombo.getItems().setAll( scrollbarOptions( false ) );
                    vOverflowCombo.getItems().setAll( scrollbarOptions( false ) );
                }
            }
        }
    }

    /**
     * Returns the collection of values of type Pair<String,Boolean> that represent the possible values
     * for inserting into the overflow combo boxes.
     * 
     * The boolean of each pair is false for every option except the scroll bar "wrap" option, which takes
     * the negation of the parameter.
     * 
     * @param isVertical Flag whose negation is set on the "wrap" option.
     * @return List<Pair<String,Boolean>> options for an overflow combo.
     */
    private List< Pair<String, Boolean> > scrollbarOptions( boolean isVertical ){
        List< Pair<String, Boolean> > res = new ArrayList< Pair<String, Boolean> >();
        // The order of these four entries defines the indexes saved to and read from the model, 0
        // to 3.
        res.add( new Pair<String, Boolean>( Messages.getMessage( "ContainerCompo.scrollbarNever" ), false) );
        res.add( new Pair<String, Boolean>( Messages.getMessage( "ContainerCompo.scrollbarAutomatic" ), false) );
        res.add( new Pair<String, Boolean>( Messages.getMessage( "ContainerCompo.scrollbarAlways" ), false) );
        res.add( new Pair<String, Boolean>( Messages.getMessage( "ContainerCompo.scrollbarWrap" ), !isVertical) );
        return res;
    }

    /**
    * Inits the callbacks for each value that could be modified.
    */
    @Override
    protected void initCallbacks(){
        // The saved value is the selected index, or -1 when nothing is selected. The lambda reads
        // the combo only when called, so registering it before the combos exist works.
        this.callbacks.put( ParameterKeyType.H_OVERFLOW.name(), (Callback<ModelElement, Object>)(w) ->{
            return this.hOverflowCombo.getSelectionModel().getSelectedIndex();
        } );

        this.callbacks.put( ParameterKeyType.V_OVERFLOW.name(), (Callback<ModelElement, Object>)(w) ->{
            return this.vOverflowCombo.getSelectionModel().getSelectedIndex();
        } );
    }

}
