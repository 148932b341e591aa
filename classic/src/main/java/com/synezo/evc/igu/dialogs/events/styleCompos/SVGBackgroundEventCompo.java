/*
 * Provides one colour picker for an SVG background in event dialogs. initComponents lays out a
 * one-column grid with a 10-pixel right margin, creates a background-palette ColorCombo around one
 * ColorChangeListener, and starts with no selection. setColor either clears the combo or loads the
 * colour's RGB into it. Static and instance accessors expose the combo and the inherited selected
 * RGB.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SVGBackgroundCompo;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class SVGBackgroundEventCompo extends SVGBackgroundCompo
{
    private static final String SVG_BACKGROUND_COMPO_NAME = "com.synezo.evc.igu.dialogs.events.styleCompos.hb";

	public SVGBackgroundEventCompo(PComposite parent)
	{
		super(parent);
	}

    /**
     * Initializes the components for the background section.
     */
    @Override
    public void initComponents()
    {
        setLayout(new GridLayout(1, false));
        GridLayout gl = (GridLayout)getLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.marginTop  = 0;
        gl.marginRight = 10;
        
        // The same listener instance is passed to the combo's constructor and also registered for
        // Selection events below.
        ColorChangeListener colorChangeListener = new ColorChangeListener(this);
             
        colorCombo = new ColorCombo(this, 0, colorChangeListener, PaletteConfig.BACKGROUND);
        
       
        
        // The combo grabs vertical space but not horizontal, and widthHint 50 sets its preferred
        // width.
        GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
		gridData.widthHint = 50;
        colorCombo.setLayoutData(gridData);
        
        colorCombo.setData("name", "com.synezo.evc.igu.dialogs.events.styleCompos.SVGBackgroundEventCompo.selColor");
        colorCombo.addListener (SWT.Selection, colorChangeListener);

        // Starting cleared means no colour shows until setColor supplies one.
        colorCombo.clearSelection();
    }
    
    public void setColor(EVCColor color, boolean hasColor)
    {        
        // When hasColor is false, color is never read and may be null; when it is true, color must
        // be non-null.
        if(!hasColor)
            colorCombo.clearSelection();
        else
            colorCombo.setRgb(new RGB (color.getRed(), color.getGreen(), color.getBlue()));
    }

    /**
     * Static accessors to the combo and selected colour fields for code in the same package.
     */
    static ColorCombo getColorCombo(SVGBackgroundEventCompo owner)
    {
        return owner.colorCombo;
    }

    /**
     * Returns the inherited selectedColor field; setColor here writes only to the combo, not to
     * this field.
     */
    static RGB getRgb(SVGBackgroundEventCompo owner)
    {
        return owner.selectedColor;
    }

	public ColorCombo getColorCombo() {
		return colorCombo;
	}

	public RGB getRgb() {
		return selectedColor;
	}
}
