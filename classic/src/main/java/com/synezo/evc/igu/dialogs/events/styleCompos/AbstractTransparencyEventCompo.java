/*
 * Builds the transparency panel used by event dialogs. An outer one-column grid holds a two-column
 * row; the subclass hook createOpacityHost fills the start of that row, followed by a 0 to 100
 * slider and a percentage text field. Both controls start from the inherited transparency value
 * and are tied to the transparency style property. The static accessors let this package's
 * listeners reach the field and slider and set the opacity and syncing state.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public abstract class AbstractTransparencyEventCompo extends TransparencyComposite {

	//All the names of the widgets contained in this element are prefixed with this String.
	private static final String NAME_PREFIX = "com.synezo.evc.igu.dialogs.events.styleCompos" +
	"." + "TransparencyEventCompo";
	
	/**
	 * The outer layout is kept as a field so subclasses can adjust its margins or spacing after
	 * buildLayout.
	 */
	protected GridLayout layout;
	
	public AbstractTransparencyEventCompo( PComposite parent,
			TransparencyStyle tran ) {
		super( parent, tran );
	}
	
	public AbstractTransparencyEventCompo( PComposite parent ) {
		super( parent );
	}
	
	/**
	 * Replaces the superclass layout step. GridLayout places children in creation order, so
	 * whatever createOpacityHost adds lands before the slider and the percent field in the
	 * two-column row.
	 */
	@Override
	protected void buildLayout() {
		layout = new GridLayout( 1, false );
		layout.marginWidth = 0;
		layout.marginTop = 0;
		layout.marginHeight = 0;
		this.setLayout( layout );
		this.setLayoutData( new GridData(SWT.FILL, SWT.BEGINNING, false, false) );

		PComposite parent  = new PComposite(this);
		parent.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
		GridLayout parentLayout = new GridLayout( 2, false );
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parentLayout.marginTop = 0;
		parent.setLayout( parentLayout );

		createOpacityHost( parent );
		
		//SLIDER
		transparencySlider = new FontSizeRefreshItem(this, parent, 256, this, StyleProperty.P_TRANSPARENCY.getPropertyName());
		transparencySlider.setData( "name", NAME_PREFIX + "." + "slider" );
		// The slider runs from 0 to 100 in steps of 25, the same scale the percent field shows.
		transparencySlider.setMinimum(0);
		transparencySlider.setMaximum(100);
		transparencySlider.setIncrement(25);
		GridData sliderGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		sliderGridData.widthHint = 100;
		transparencySlider.setLayoutData(sliderGridData);
		// The silent setter loads the start value, setValue then sets it again, and the scale
		// listener is added only afterwards.
		transparencySlider.setScaleSilently((float) transparency);
		transparencySlider.setValue((float) transparency); 
		transparencySlider.addScaleListener( new TransparencySelectionListener(this) );

		// Event Opacity spinner
		opacityField = new NumericTextField(parent,"%", 100, SWT.NONE, this, StyleProperty.P_TRANSPARENCY.getPropertyName());
		opacityField.setData( "name", NAME_PREFIX + "." + "opacityValue" );
		// Three characters are enough for any value up to 100.
		opacityField.setTextLimit(3);
		opacityField.setSelectionSilently(opacity);
		
		GridData spinnerGD = new GridData(SWT.BEGINNING,  GridData.CENTER, false, false);
		spinnerGD.widthHint = 50;
		opacityField.setLayoutData(spinnerGD);

		// The field's final start value is transparency, which replaces the opacity value set a
		// few lines above.
		opacityField.setSelectionSilently( transparency );
	}

	/**
	 * Subclasses fill the start of the two-column row here; it runs before the slider and the
	 * field are created in buildLayout.
	 */
	protected abstract void createOpacityHost(PComposite parent);

	//*****************************************************************
	//ACCESSOR METHODS FOR LISTENERS
	//*****************************************************************
	//GETTERS and SETTERS
	
	static void setOpacityValue( AbstractTransparencyEventCompo parent, int opacity ) {
		// Package-private accessors for the transparency listeners. setOpacityValue stores the
		// number only and updates neither the field nor the slider.
		parent.opacity = opacity;
	}
	
	static NumericTextField getOpacitySpinner( AbstractTransparencyEventCompo parent ) {
		return parent.opacityField;
	}
	static void setUpdating( AbstractTransparencyEventCompo parent, boolean syncing ) {
		parent.syncing = syncing;
	}
	static ZoomablePaletteComposite getOpacitySlider ( AbstractTransparencyEventCompo parent ) {
		return parent.transparencySlider;
	}

	public NumericTextField getOpacitySpinner() {
		return opacityField;
	}

	public ZoomablePaletteComposite getOpacitySlider() {
		return transparencySlider;
	}
}
