package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public abstract class AbstractEvcPalette extends Composite {
	
	protected EVCProjectModel projectModel;
	
	
	public AbstractEvcPalette(Composite parent, int style, EVCProjectModel projectModel){
		
		super(parent, style);
		this.projectModel = projectModel;
		// initLayout runs here, before any subclass constructor body or field initializer.
		// Overrides see projectModel set, but not fields the subclass assigns in its constructor.
		initLayout();
	}
	
	
	/**
	 * Constructs the contents of the palette: the toolbar (createToolBar()), its items (createToolItems())
	 * and a horizontal separator line. Override any of these methods instead of this one.
	 */
	protected void initLayout(){
		
		// No spaces between the children
		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.verticalSpacing = 0;
		layout2.horizontalSpacing = 0;
		setLayout(layout2);

		// Create the toolbar
		ToolBar toolBar = createToolBar();
		toolBar.setBackground(GefResources.BUTTON_FACE);
		
		// Create the toolItems
		createToolItems(toolBar);

		// Create the horizontal separator line
		Composite line = new Composite(this,SWT.NONE); {
			GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			// heightHint 1 makes a one-pixel line that fills the width but never grabs extra
			// height.
			layoutData.heightHint = 1;
			line.setLayoutData(layoutData);
			line.setBackground(GefResources.BLACK);
		}
	}
	
	
	/**
	 * Creates the ToolItems for this Palette. By default, this method does nothing.
	 * @param toolBar  the ToolBar where the items will be created
	 */
	protected void createToolItems(ToolBar toolBar) {}


	protected void afterLayout() {}
	
	
	/**
	 * Creates and returns the ToolBar for this palette. Sub-classes may override to add additional
	 * controls above the ToolBar.
	 * @return  the ToolBar
	 */
	protected ToolBar createToolBar(){
		
		GridData layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);

		// SWT.RIGHT places item text to the right of the image.
		ToolBar toolBar = new ToolBar(this, SWT.FLAT|SWT.RIGHT);
		toolBar.setLayoutData(layoutData);

		return toolBar;
	}


	protected static void attachDropDownMenu(ToolItem toolItem, Menu menu) {
		// The listener acts only on the arrow part, so the item must be created with
		// SWT.DROP_DOWN. A click on the button body does not open the menu.
		toolItem.addListener(SWT.Selection, new DropDownMenuListener(toolItem, menu));
	}
	
	
	
	public void dispose() {
		// Drops the model reference before the widget tree is disposed.
		projectModel = null;
		super.dispose();
	}
		
	
}
