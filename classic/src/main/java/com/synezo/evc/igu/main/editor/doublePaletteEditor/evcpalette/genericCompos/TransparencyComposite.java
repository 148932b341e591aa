/*
 * Panel that edits a shape's transparency. A labelled slider and a numeric percentage field both
 * report under the transparency property. The constructors set the starting transparency, and
 * buildLayout creates the controls and loads that value into both of them silently. getStyles2
 * turns the field's current value into a TransparencyStyle. setStyle reloads both controls from a
 * given style. isModified reports true while the slider is pushing its value into the field, and
 * otherwise asks the field.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ZoomablePaletteComposite;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Composite that allows editing the transparency of a shape.
 * 
 */
public class TransparencyComposite extends PropertyChangeComposite implements
        StyleProvider {
    /** the transparency property */
    protected int transparency;

    /** controls for the transparency value */
    protected ZoomablePaletteComposite transparencySlider;
    /**
     * Numeric entry for the same value as the slider; getStyles2 reads its value when building the
     * output style.
     */
    protected NumericTextField opacityField;
    /**
     * Written by the slider each time it fires; it stays 0 until the slider first moves.
     */
    protected int opacity;
    
    /** true while the slider is pushing its value into the opacity field */
    protected boolean syncing = false;
    
    
    /** Class name. */
    private static final String CLASS_NAME = "com.synezo.evc.igu." //$NON-NLS-1$
    + "main.editor.doublePaletteEditor" //$NON-NLS-1$
    + ".evcpalette.genericCompos.mc"; //$NON-NLS-1$
    
    /**
     * Constructor
     * @param parent parent composite
     * @param transparencyStyle initial transparency value
     * 
     */
    public TransparencyComposite(final PComposite parent,
            final TransparencyStyle transparencyStyle) {
        super(parent);
        // The value must be set before buildLayout, because the controls read it when they are
        // created.
        transparency = transparencyStyle.getTransparency();
        buildLayout();
    }
    /**
     * Default constructor
     * @param parent parent composite
     * 
     */
    public TransparencyComposite(final PComposite parent) {
       
        super(parent);
        // Without a style, the controls start at 0.
        transparency = 0;
        buildLayout();
        
    }

    
    
    /**
     * Initializes controls.
     * 
     */
    protected void buildLayout() {
        
        
        // Label strings come from the "locale.Operations" bundle for the current locale.
        final ResourceBundle rb = ResourceBundle.getBundle(
                "locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
        
        
        
        
        
        // Two columns with no margins: the label fills the first row, and the slider and field
        // share the second.
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

            final PLabel transparencyLabel = new PLabel(this);
            transparencyLabel.setText(rb.getString("Transparency")); //$NON-NLS-1$

            GridData gridData = new GridData(GridData.BEGINNING,
                    GridData.CENTER, false, false);
            // Spanning both columns puts the label on its own row above the slider.
            gridData.horizontalSpan = 2;
            transparencyLabel.setLayoutData(gridData);
        // This composite is the slider's owner, parent and property host all at once, so the
        // slider can write back into opacity, opacityField and syncing.
        transparencySlider = new TransparencySlider(this, this, SWT.HORIZONTAL, this,
                (StyleProperty.P_TRANSPARENCY.getPropertyName()));
        
        transparencySlider.setData("name", //$NON-NLS-1$
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo.slider"); //$NON-NLS-1$
        // The slider covers 0 to 100, and each page step moves it 25, so four page steps cross the
        // full range.
        transparencySlider.setMinimum(0);
        transparencySlider.setMaximum(100);
        transparencySlider.setPageIncrement(25);
        gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        gridData.widthHint = 150;
        transparencySlider.setLayoutData(gridData);
        // The initial value is set silently so that building the panel fires no change event.
        transparencySlider.setScaleSilently(transparency);
        

        // The field uses the same property name as the slider, so edits from either control arrive
        // as the same property.
        opacityField = new NumericTextField(this, "%", 100, 0, this,
                (StyleProperty.P_TRANSPARENCY.getPropertyName()));
        
        opacityField.setData("name", //$NON-NLS-1$
                "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo.opacityValue"); //$NON-NLS-1$
        // solo admito 3 digitos, que en todo caso pueden ser tapados por el %
        opacityField.setTextLimit(3);
        // At this point opacity still holds its initial value; the call two steps below decides
        // what the field shows after construction.
        opacityField.setSelectionSilently(opacity);
        gridData = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        gridData.widthHint = 50;
        opacityField.setLayoutData(gridData);

        // The field ends up showing the transparency value, the same value just given to the
        // slider.
        opacityField.setSelectionSilently(transparency);
    }

    

    
    
    @Override
	public List<CssStyle> getStyles2() {
    	// A new list holding exactly one TransparencyStyle is returned on each call.
    	List<CssStyle> styles = new ArrayList<CssStyle>();
    	TransparencyStyle transparencyStyle = new TransparencyStyle();
    	// The value is taken from the text field rather than from the transparency member, so
    	// anything typed or pushed into the field is what gets reported.
    	transparencyStyle.setTransparency(opacityField.getValue());
    	styles.add(transparencyStyle);
    	return styles;
	}


	/**
     * Sets the style.
     * @param transparencyStyle style to set 
     * 
     */
    public void setStyle(final TransparencyStyle transparencyStyle) {
        transparency = transparencyStyle.getTransparency();
        
        // Both controls are updated silently, so loading a style does not fire a property change
        // back.
        transparencySlider.setScaleSilently(transparency);
        opacityField.setSelectionSilently(transparency);
    }
    
    @Override
    public boolean isModified() {
    	// While the slider is syncing, this always reports true, so a slider change is treated as
    	// a user edit even though the field was set programmatically.
    	if (syncing)
    		return true;
    	else
    		return opacityField.isFirstKeyInput();
    }
    
    
}
