/*
 * A palette that reuses the searchable palette but shows no toolbars: both toolbar checks answer
 * false and both populate hooks add nothing. Once the base constructor has run, it lays itself out
 * with a zero-margin grid and fills all the space its parent gives it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.SearchablePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;

public class CollapseSearchablePalette extends SearchablePalette {
	
	protected static final String COLLAPSE_WIDGETS_KEY="collapse_widgets";

	public CollapseSearchablePalette(PComposite parent , EVCProjectModel project) {
		super(parent, project);
		createLayout();
	}


	/**
	 * Margins are zeroed so the contents sit flush against the palette's edges. Grab and fill
	 * alignment are also set explicitly on top of the fill-both grid data.
	 */
	protected void createLayout(){
		
		GridLayout layout = new GridLayout();
		
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		this.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.FILL;
		gd.horizontalAlignment = SWT.FILL;
		
		this.setLayoutData(gd);

	}
	
	@Override
	protected boolean hasLeftToolbar(){
		return false;
	}
	
	@Override
	protected boolean hasRightToolbar(){
		return false;
	}	
	
	@Override
	protected void populateLeftToolbar(ToolBar toolBar){
		//no buttons
	}
	
	@Override
	protected void populateRightToolbar(ToolBar toolBar){
		//no buttons
	}
	
	
}
