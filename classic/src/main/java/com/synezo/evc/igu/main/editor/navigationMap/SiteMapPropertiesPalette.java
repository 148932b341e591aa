/*
 * Builds a side palette that edits how the site-map tree view is laid out and shown, and keeps its
 * controls in step with the selected node. createPaletteControl builds an expand bar with two
 * sections: a display section for orientation, spacing, compression and tooltips, and a
 * selected-item section for mode, alignment and the canvas button. Every control handler reads the
 * view lazily through getTreeView, so the editor must be a SiteMapEditor when events fire.
 * onActivate registers the palette as a property listener on the tree view and refreshes the
 * control states; propertyChange re-runs that refresh on "_selected" events; dispose unregisters
 * it.
 */
package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.PaletteTreeView;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeItem2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandBarItem;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pscale.PScale;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.theme.ThemeResources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Palette tab that listens to the tree view for selection changes so that the "Selected Item"
 * controls mirror the selected node.
 */
public class SiteMapPropertiesPalette extends BasePalette implements PropertyChangeListener {
	public static final String paletteId = "SiteMapPropertiesPalette";
	
	private ExpandBar scrollExpandBar;
	private Listener radioListener;
	
	private static final String treeViewPropertiesClassName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeViewProperties";
	
	protected ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	/**
	 * Selected-item controls are kept in fields, unlike the display-section controls, because
	 * updateControlStates and the shared adapters reach them after construction.
	 */
	PButton alignCenterButton;
	PButton alignTopLeftButton;
	PButton normalButton;
	PButton hangingButton;
	PButton expandCollapseButton;
	
	@Override
	protected Control createPaletteControl(PComposite parent) {
		PComposite paletteContainer = new PComposite(parent);
		
		GridLayout containerLayout = new GridLayout( ); 
		containerLayout.verticalSpacing = 0;
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		paletteContainer.setLayout( containerLayout );
		paletteContainer.setLayoutData( new GridData( 
			SWT.FILL, 
			SWT.FILL, 
			true, 
			true ) );
		
		// The expand bar fills the container and holds both sections; dispose releases it
		// directly.
		scrollExpandBar = new ExpandBar( paletteContainer );
		scrollExpandBar.setLayoutData( new GridData( 
			SWT.FILL, 
			SWT.FILL, 
			true, 
			true ) );
		scrollExpandBar.setData("name", "SiteMapPropertiesPalette.scrollExpandBar");
		
		// Makes the clicked button the only selected one among its sibling buttons
		radioListener = new Listener() {
			
			public void handleEvent(Event event) {
				Button button = ((Button) event.widget);
				// Siblings are every child of the clicked button's parent, so the exclusivity is
				// limited to that one composite.
				Control[] brothers = button.getParent().getChildren();
				for(int i=0; i< brothers.length; i++) {
					Control brother = brothers[i];
					// A sibling is cleared only if it is a Button other than the source and its
					// style has the bit with value 2 set; other children are left alone.
					if(event.widget != brother && brother instanceof Button && (brother.getStyle() & 2) != 0){
						((Button)brother).setSelection(false);
					}
				}
				((Button) event.widget).setSelection(true);
			}
			
		};
		
		createDisplaySection();
		createSelectedItemSection();
		
		return paletteContainer;
	}
	
	/**
	 * Builds the section already expanded, and its initial control values match the defaults
	 * chosen here: vertical orientation, 50% spacing, compression off and tooltips on.
	 */
	private void createDisplaySection() {
		ExpandBarItem section2 = new ExpandBarItem( scrollExpandBar );
		section2.setTitle(Messages2.getMessage("SiteMapPropertiesPalette.0")); //$NON-NLS-1$
		section2.getContent().setBackgroundMode( SWT.INHERIT_DEFAULT );
		section2.setExpanded(true);
		((GridLayout) section2.getContent().getLayout()).verticalSpacing = 7;
		
			PButton horizontalRadio = new PButton( section2.getContent(), SWT.RADIO, ToggleImageType.RADIO );
			horizontalRadio.setText( "Horizontal" ); //$NON-NLS-1$
	
			PButton verticalRadio = new PButton( section2.getContent(), SWT.RADIO, ToggleImageType.RADIO );
			verticalRadio.setText( "Vertical" ); //$NON-NLS-1$
			verticalRadio.setSelection( true );
			
			// Both orientation radios share this adapter, which reads horizontalRadio rather than
			// the event source, so either button gives the same result; choosing Horizontal calls
			// setVertical(false).
			SelectionAdapter adapter = new SelectionAdapter() {
	
				public void widgetSelected( SelectionEvent e ) {
					getTreeView().getRootNode().setVertical(! horizontalRadio.getSelection() );
				};
			};
	
			PComposite separador = new PComposite( section2.getContent() );
			separador.setBackground( ThemeResources.colorHex313334 );
			separador.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false ) );
			((GridData) separador.getLayoutData()).heightHint = 1;
	
			horizontalRadio.addSelectionListener( adapter );
			verticalRadio.addSelectionListener( adapter );
			
			// Horizontal spacing row first, then vertical; each row is independent and writes only
			// its own axis.
			createSpacingRow( false , section2.getContent() );
			createSpacingRow( true , section2.getContent() );
			
			PComposite inferiorRow = new PComposite( section2.getContent() );
			inferiorRow.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false ) );
			GridLayout inferiorRowLayout = new GridLayout( 2 , false);
			inferiorRowLayout.marginWidth = 0;
			inferiorRowLayout.marginHeight = 0;
			inferiorRowLayout.verticalSpacing = 1;
			inferiorRowLayout.horizontalSpacing = 15;
			inferiorRow.setLayout( inferiorRowLayout );
			final PLabel compactLabel = new PLabel( inferiorRow );
			compactLabel.setText( "Compress" ); //$NON-NLS-1$
			compactLabel.setLayoutData( new GridData( 
				SWT.BEGINNING, 
				SWT.CENTER, 
				false, 
				false ) );
			
			final PButton compactButton = new PButton( inferiorRow, SWT.CHECK, ToggleImageType.CHECK_ONOFF);
			compactButton.setSelection( false );
			compactButton.setLayoutData( new GridData( 
				SWT.BEGINNING, 
				SWT.CENTER, 
				false, 
				false ) );
			compactButton.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected( SelectionEvent e ) {
					// The compressed flag is set before invalidateTree and revalidate, so the
					// rebuild that follows runs after the new value is in place.
					getTreeView().getRootNode().setCompressed(compactButton.getSelection());
					getTreeView().getRootNode().invalidateTree();
					getTreeView().getRootNode().revalidate();
				};
			} );
			
			final PLabel tooltipsLabel = new PLabel( inferiorRow );
			tooltipsLabel.setText( "Tooltips" ); //$NON-NLS-1$
			tooltipsLabel.setLayoutData( new GridData( 
				SWT.BEGINNING, 
				SWT.CENTER, 
				false, 
				false ) );
			
			final PButton tooltipsButton = new PButton( inferiorRow, SWT.CHECK, ToggleImageType.CHECK_ONOFF);
			tooltipsButton.setLayoutData( new GridData( 
				SWT.BEGINNING, 
				SWT.CENTER, 
				false, 
				false ) );
			tooltipsButton.setSelection( true );
			tooltipsButton.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected( SelectionEvent e ) {
					// Enables or disables the tree view's popup to match the checkbox, which
					// starts checked.
					getTreeView().getPopup().setEnabled(tooltipsButton.getSelection() );
				};
			} );
			
	}
	
	/**
	 * Adds one labelled row: a slider and a percentage field, both ranging 0 to 100, that track
	 * each other; only slider changes reach the root node's spacing for the chosen axis.
	 */
	private void createSpacingRow( boolean vertical , PComposite parent) {
		
		PComposite fila = new PComposite( parent );
		fila.setLayoutData( new GridData( SWT.FILL, SWT.BEGINNING, true, false ) );
		GridLayout rowLayout = new GridLayout( 2 , false );
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;
		rowLayout.verticalSpacing = 1;
		rowLayout.horizontalSpacing = 4;
		fila.setLayout( rowLayout );
		
		PLabel spacingLabel = new PLabel( fila );
		spacingLabel.setText( vertical ? "Vertical spacing" : "Horizontal spacing" ); //$NON-NLS-1$
		GridData layoutData2 = new GridData( 
			SWT.FILL, 
			SWT.BEGINNING, 
			false, 
			false );
		// The label spans both columns, so the slider and the number field share the second grid
		// row.
		layoutData2.horizontalSpan = 2;
		spacingLabel.setLayoutData( layoutData2 );
		
		// Both branches give 50, the midpoint of the 0–100 range, so both axes start at the same
		// value.
		final int initial = vertical ? 
				50 :
				50;
		
		final PScale scale = new PScale( fila, SWT.HORIZONTAL );
		scale.setMinimum( 0 );
		// With increment 5 the slider steps 0, 5, 10 … 100.
		scale.setIncrement( 5 );
		scale.setMaximum( 100 );
		scale.setValue( initial );
		
		scale.setLayoutData( new GridData( 
			SWT.FILL, 
			SWT.CENTER, 
			true, 
			false ) );
		
		final NumericText valueText = new NumericText( 
			fila, 
			0, 
			"%" ); //$NON-NLS-1$
		
		valueText.setMin( 0 );
		valueText.setMax( 100 );
		
		valueText.setLayoutData( new GridData( 
			SWT.BEGINNING, 
			SWT.CENTER, 
			false, 
			false ) );
		((GridData) valueText.getLayoutData()).widthHint = 45;
		
		
		// The field is seeded with the same initial value as the slider so the pair agree before
		// any event fires.
		valueText.setSelection( initial );
		scale.addScaleListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				// A slider change pushes the value to the root node first, then echoes it into the
				// field; for example, dragging to 35 on the vertical row calls
				// setVerticalSpacing(35) and shows 35 in the field.
				int value = ( int )scale.getValue();
				if( vertical )
					getTreeView().getRootNode().setVerticalSpacing(value);
				else getTreeView().getRootNode().setHorizontalSpacing(value);
				valueText.setSelection( value );							
			};
		} );
		valueText.addModifyListener( new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				// Typing in the field only moves the slider; no spacing setter is called from here
				// directly.
				int value = valueText.getValue();
				scale.setValue(value);
			}
		});
	}
	
	/**
	 * Builds a two-column section: Normal/Hanging radios on the left, alignment radios on the
	 * right and the canvas button spanning both below.
	 */
	private void createSelectedItemSection() {
		ExpandBarItem section3 = new ExpandBarItem( scrollExpandBar );
		section3.setTitle( "Selected Item" ); //$NON-NLS-1$
		section3.getContent().setBackgroundMode( SWT.INHERIT_DEFAULT );
		((GridLayout) section3.getContent().getLayout()).numColumns = 2;
		((GridLayout) section3.getContent().getLayout()).horizontalSpacing = 15;
		((GridLayout) section3.getContent().getLayout()).verticalSpacing = 10;
		
		section3.setExpanded(true);
		
			PComposite mode = new PComposite( section3.getContent() );
			mode.setLayoutData( new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false) );
			GridLayout modeLayout = new GridLayout();
			modeLayout.marginWidth = 0;
			modeLayout.marginHeight = 0;
			modeLayout.verticalSpacing = 5;
			modeLayout.horizontalSpacing = 0;
			mode.setLayout( modeLayout );
			normalButton = new PButton( mode, SWT.RADIO, ToggleImageType.RADIO );
			normalButton.setText( "Normal" ); //$NON-NLS-1$
			normalButton.setSelection( true );
			hangingButton = new PButton( mode, SWT.RADIO, ToggleImageType.RADIO );
			hangingButton.setText( "Hanging" ); //$NON-NLS-1$
			
			SelectionAdapter adapter2 = new SelectionAdapter() {
	
				// Shared by both mode radios; it reads normalButton instead of the event source,
				// so the outcome depends only on the current selection.
				public void widgetSelected( SelectionEvent e ) {
					if( normalButton.getSelection() )
						getTreeView().collapseAll();
					else getTreeView().collapseOne();
					// The alignment radios are enabled only in Normal mode, matching the rule
					// updateControlStates applies from the node's layout mode.
					alignCenterButton.setEnabled( normalButton.getSelection() );
					alignTopLeftButton.setEnabled( normalButton.getSelection() );
				};
			};
	
			normalButton.addSelectionListener( adapter2 );
			hangingButton.addSelectionListener( adapter2 );
			
			PComposite position = new PComposite( section3.getContent() );
			position.setLayoutData( new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false) );
			GridLayout positionLayout = new GridLayout();
			positionLayout.marginWidth = 0;
			positionLayout.marginHeight = 0;
			positionLayout.verticalSpacing = 5;
			positionLayout.horizontalSpacing = 0;
			position.setLayout( positionLayout );
			alignCenterButton = new PButton( position, SWT.RADIO, ToggleImageType.RADIO );
			alignCenterButton.setText( "Align center" ); //$NON-NLS-1$
			alignCenterButton.setSelection( true );
			alignTopLeftButton = new PButton( position, SWT.RADIO, ToggleImageType.RADIO );
			alignTopLeftButton.setText( "Align top-left" ); //$NON-NLS-1$
			
			SelectionAdapter adapter3 = new SelectionAdapter() {
	
				// Shared by both alignment radios: Align center calls expandAll and Align top-left
				// calls expandOne.
				public void widgetSelected( SelectionEvent e ) {
					if( alignCenterButton.getSelection() )
						getTreeView().expandAll();
					else getTreeView().expandOne();
				};
			};
	
			alignCenterButton.addSelectionListener( adapter3 );
			alignTopLeftButton.addSelectionListener( adapter3 );
			
			
			expandCollapseButton = new PButton( section3.getContent(), 2 );
			expandCollapseButton.setText( "Expand / Collapse" ); //$NON-NLS-1$
			expandCollapseButton.setLayoutData( new GridData( 
				SWT.BEGINNING, 
				SWT.BEGINNING, 
				false, 
				false ) );
			((GridData) expandCollapseButton.getLayoutData()).horizontalSpan = 2;
			expandCollapseButton.addSelectionListener( new SelectionAdapter() {
				
				public void widgetSelected( SelectionEvent e ) {
					// Uses the selected node without a null check; updateControlStates disables
					// this button when no node is selected.
					getTreeView().showCanvas(getTreeView().getSelectedNode().getCanvas());
				};
			} );
			
	}
	
	/**
	 * Disables all five selected-item controls when nothing is selected; otherwise sets the radios
	 * from the selected item's parent node.
	 */
	protected void updateControlStates() {
		
		TreeItem2 selected = getTreeView().getSelectedNode();
		
		boolean enab = selected != null;
		
		expandCollapseButton.setEnabled( enab );
		alignCenterButton.setEnabled( enab );
		alignTopLeftButton.setEnabled( enab );
		normalButton.setEnabled( enab );
		hangingButton.setEnabled( enab );
		
		if( selected != null ){
			// Mode and alignment are read from the selected item's parent, cast to TreeNode, not
			// from the item itself.
			TreeNode data = (TreeNode) selected.getParent();
			// A layout mode of 1 selects Hanging and any other value selects Normal; an alignment
			// of 2 selects Align center and any other value selects Align top-left.
			boolean hanging = ( data.getLayoutMode() == 1 ) ;
			boolean alignCenter = ( data.getAlignment() == 2 );
			
			alignCenterButton.setSelection( alignCenter );
			alignTopLeftButton.setSelection( ! alignCenter );
			normalButton.setSelection( ! hanging );
			hangingButton.setSelection( hanging );
			
			// This runs after the enabling at the top, so in Hanging mode the alignment radios end
			// up disabled even with a node selected.
			alignCenterButton.setEnabled( !hanging );
			alignTopLeftButton.setEnabled( !hanging );
		}
		
	}
	
	/**
	 * Casts the editor on every call; any other editor type throws ClassCastException here.
	 */
	public PaletteTreeView getTreeView() {
		return ((SiteMapEditor) getEditor()).getTreeView();
	}

	public String getID() {
		return paletteId;
	}

	/**
	 * Tab text and tooltip both come from the same bundle key.
	 */
	public String getTabText() {
		return resourceBundle.getString("prproperties"); //$NON-NLS-1$
	}

	public String getTabTooltip() {
		return resourceBundle.getString("prproperties"); //$NON-NLS-1$
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events that arrive while the palette is hidden are dropped; onActivate catches up by
		// calling updateControlStates itself.
		if( isVisible2() ){
			if( evt.getPropertyName().equals( "_selected")  ){
				updateControlStates();
			}
		}
		
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Registration comes before the initial refresh, so a selection change during activation
		// still reaches the palette.
		getTreeView().addPropertyChangeListener(this);
		updateControlStates();
	}

	@Override
	public void dispose() {
		
		if( scrollExpandBar != null )
			scrollExpandBar.dispose();
		
		if( radioListener != null )
			radioListener = null;
			
		// The listener is removed before super.dispose so the tree view no longer calls back into
		// a disposed palette.
		getTreeView().removePropertyChangeListener(this);
		
		super.dispose();
		
	}
	
}
