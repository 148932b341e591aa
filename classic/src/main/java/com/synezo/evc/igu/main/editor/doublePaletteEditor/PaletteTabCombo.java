package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.Messages2;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * <P>Class that represents the palette tab combo box. 
 * This combo lets the developer change from a palette to another in the actual layoutEditor.</P> 
 */
public class PaletteTabCombo extends Composite
{
	
	/** Combo box to switch between views */
	Combo modeCombo;
	
	/** Layout editor */
	private LayoutEditor layoutEditor;
	
	public PaletteTabCombo(Composite parent, int style, LayoutEditor layoutEditor)
	{
		super(parent, style);
		// The layout editor is assigned only after buildLayout returns. It is null while
		// buildLayout runs, so nothing in buildLayout may read it.
		buildLayout();
		this.layoutEditor = layoutEditor;
	}
	
	
	/**
	 * Builds the layout and the mode combo
	 */
	private void buildLayout()
	{
		RowLayout layout = new RowLayout ();
		layout.center = true;
		layout.wrap = false;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 2;
		layout.marginBottom = 2;
		setLayout(layout);
		setBackground(GefResources.BUTTON_FACE);
		
		modeCombo = new Combo(this,SWT.FLAT | SWT.DROP_DOWN | SWT.READ_ONLY);
		modeCombo.setBackground(ColorConstants.white);
		modeCombo.setItems(new String [] {Messages2.getMessage("UserInterface.designTab"), Messages2.getMessage("UserInterface.navigationTab")});
		// Matches the two items, so both are visible without scrolling.
		modeCombo.setVisibleItemCount(2);
		// Set before the listener is attached, so the default selection does not fire a mode
		// change.
		modeCombo.setText(modeCombo.getItem(0));	// We set the first one by default.
		modeCombo.addModifyListener(new ModeComboListener(this));
	}

	/**
	 * Static accessor that lets package classes such as the combo listener reach the private
	 * editor field.
	 */
	static LayoutEditor getLayoutEditor(PaletteTabCombo paletteTabCombo)
	{
		return paletteTabCombo.layoutEditor;
	}

}
