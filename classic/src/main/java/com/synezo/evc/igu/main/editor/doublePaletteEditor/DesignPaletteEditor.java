/*
 * Builds the design-mode palette area as a three-column grid: a design palette on the left, a
 * palettes composite in the middle that takes the spare width, and a navigation palette on the
 * right. Following the base class setup order, it registers palettes into folders numbered 0 to 6,
 * creates the three panels, then fills them. Folders 0 and 1 go to the left panel, 2 to 4 to the
 * right one, and 5 and 6 to the center one. A DoublePalette2 is also built over folder 2, and some
 * palettes are registered only when their feature flag is enabled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DesignPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DoublePalette2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.NavigationPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PalettePanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PalettesComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This composite contains the palettes for the editor.
 */
public class DesignPaletteEditor extends PaletteEditorBase {
	
	/**
	 * Three panels: design palette on the left, the bottom palette panel (PalettesComposite) in the center, navigation
	 * palette on the right.
	 */
	DesignPalette leftPalette;
	NavigationPalette rightPalette;
	/**
	 * Stays null until initPaletteFoldersContents runs.
	 */
	DoublePalette2 folderPalette;
	PalettesComposite centerPalette;
	
	/**
	 * Constructor
	 * @param parent parent of this composite
	 * @param style SWT style, as defined in SWT documentation
	 * @param editor reference to the layout editor that contains this editor
	 */
	public DesignPaletteEditor(Composite parent, int style, LayoutEditor editor) {
		super(parent, style, editor);
	}
	
	/**
	 * Must equal the three panels added in createContents, which fill the grid's columns left to
	 * right in creation order.
	 */
	protected int getNumColumns() { return 3; }
	
	@Override
	protected void createContents() {
		// The base call installs the zero-margin grid layout before the panels are added, so their
		// GridData applies to it.
		super.createContents();
		
		// Each panel gets a different SWT side constant as its third argument: RIGHT here, BOTTOM
		// for the center and LEFT for the right panel. This one hugs the left edge, fills
		// vertically and does not grab width.
		leftPalette = new DesignPalette(this, SWT.NONE, SWT.RIGHT, getEditor());
		leftPalette.getContainer().setLayoutData(new GridData(GridData.BEGINNING, GridData.FILL, false, true));
		
		centerPalette = new PalettesComposite(this, SWT.NONE, SWT.BOTTOM, (LayoutEditor) getEditor());
		// Only the center panel grabs extra horizontal space, so resizing the editor widens or
		// narrows it while the side panels keep their width.
		centerPalette.getContainer().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		rightPalette = new NavigationPalette(this, SWT.NONE, SWT.LEFT, getEditor());
		rightPalette.getContainer().setLayoutData(new GridData(GridData.END, GridData.FILL, false, true));
		
	}
	
	/**
	 * Runs before createContents, so it only fills the manager's folders; the panels that will
	 * show them do not exist yet. Each palette is created from a class name through PaletteFactory
	 * and placed into a folder by index. That index must agree with where
	 * initPaletteFoldersContents puts the folder.
	 */
	@Override
	protected void registerPalettes() {
		// definitions for design palette
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.y", getPaletteManager().getPaletteFolder(0) ));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.t", getPaletteManager().getPaletteFolder(1) ));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v", getPaletteManager().getPaletteFolder(2) ));
		// With flag "1" off, folder 2 gets two palettes instead of three.
		if(FeatureFlags.isEnabled("1")){ 
			getPaletteManager().registerPalette(PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w", this.getPaletteManager().getPaletteFolder(2))); 
		}
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o", getPaletteManager().getPaletteFolder(2) ));
		// Folder 3 holds one or two palettes depending on flag "3".
		if(FeatureFlags.isEnabled("3")){
			getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.m", getPaletteManager().getPaletteFolder(3)));
		}
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.x", getPaletteManager().getPaletteFolder(3)));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.s", getPaletteManager().getPaletteFolder(4)));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.r", getPaletteManager().getPaletteFolder(4) ));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.l", getPaletteManager().getPaletteFolder(4) ));
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.p", this.getPaletteManager().getPaletteFolder(5) ));
		// Folder 5 holds one to three palettes, depending on flags "13" and "5".
		if(FeatureFlags.isEnabled("13")){
			getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.n", this.getPaletteManager().getPaletteFolder(5) ));
		}
		if(FeatureFlags.isEnabled("5")){
			getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.u", this.getPaletteManager().getPaletteFolder(5) ));
		}
		// Folder 6 holds just this one palette.
		getPaletteManager().registerPalette( PaletteFactory.createPalette("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.q", this.getPaletteManager().getPaletteFolder(6) ));
	}

	@Override
	protected void initPaletteFoldersContents(){
		leftPalette.addPalette(getPaletteManager().getPaletteFolder(0));
		leftPalette.addPalette(getPaletteManager().getPaletteFolder(1));
		
		rightPalette.addPalette(getPaletteManager().getPaletteFolder(2));
		rightPalette.addPalette(getPaletteManager().getPaletteFolder(3));
		rightPalette.addPalette(getPaletteManager().getPaletteFolder(4));
		
		centerPalette.addPalette(getPaletteManager().getPaletteFolder(5));
		centerPalette.addPalette(getPaletteManager().getPaletteFolder(6));
		
		// Built after the panels receive their folders; it wraps folder 2, which the right panel
		// also shows.
		folderPalette = new DoublePalette2(getPaletteManager().getPaletteFolder(2));
	}

	/**
	 * Returns the {@link DoublePalette2} built on the third palette folder.
	 * @return the folder palette
	 */
	public DoublePalette2 getFolderPalette(){ return folderPalette; }
	
	/**
	 * Returns the left palette.
	 * @return the left palette
	 */
	public DesignPalette getLeftPalette(){ return leftPalette; }
	
	/**
	 * Returns the right palette.
	 * @return the right palette
	 */
	public NavigationPalette getRightPalette() { return rightPalette; }
	
	/**
	 * Returns the center {@link PalettesComposite}.
	 * @return the center palette
	 */
	public PalettesComposite getCenterPalette() { return centerPalette; }
	
	@Override
	public List<PalettePanel> getAllPalettePanels(){
		List<PalettePanel> list = new ArrayList<PalettePanel>();
		list.add(leftPalette);
		list.add(rightPalette);
		list.add(centerPalette);
		return list;
	}
	
	@Override
	public void dispose(){
		leftPalette.dispose();
		rightPalette.dispose();
		centerPalette.dispose();
		super.dispose();
	}
	
}
