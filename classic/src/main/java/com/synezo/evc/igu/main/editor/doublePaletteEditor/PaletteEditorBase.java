/*
 * Base palette editor: a composite whose initializePalettes builds a palette manager for the
 * editor and walks a fixed setup sequence. The subclass registers palettes, builds its panels and
 * fills their folders; then each palette tab's control is initialized and each panel's saved state
 * is restored. Subclasses supply the column count, the registration, the folder assignment and the
 * list of panels. The base class walks that list for item setup, state restore, refresh and
 * reload. The palette manager is null until initializePalettes runs, and showPalette and
 * hidePalette rely on it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DoublePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PalettePanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteManager;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class PaletteEditorBase extends Composite {

	private IEVCEditor editor;
	private PaletteManager paletteManager;

	public PaletteEditorBase(Composite parent, int style, IEVCEditor editor){
		super(parent, style);
		this.editor = editor;
	}

	protected abstract int getNumColumns();

	/** Initialize all the palettes. Must be called just after editor creation */
	public void initializePalettes(){
		// The order matters: palettes are registered before panels take their folders, and
		// controls are initialized only after every folder sits in a panel.
		createPaletteManager();
		registerPalettes();
		createContents();
		initPaletteFoldersContents();
		initPaletteItems();
		finishPaletteSetup();
	}

	/**
	 * Zero margins and spacing let the panels sit edge to edge; subclasses call this first and
	 * then add their panels.
	 */
	protected void createContents() {
		GridLayout layout = new GridLayout(getNumColumns(), false );
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		this.setLayout(layout);

	}

	private void createPaletteManager(){
		paletteManager = new PaletteManager(editor);
	}

	protected abstract void registerPalettes();

	protected abstract void initPaletteFoldersContents();

	protected void initPaletteItems(){
		for(PalettePanel panel : this.getAllPalettePanels()) {
			// Raw iterator: every palette a panel holds must be a DoublePalette for the cast
			// below.
			Iterator iterator = panel.getPalettes().iterator();
			while(iterator.hasNext()) {
				for(PaletteTab item : ((DoublePalette)iterator.next()).getItems()){
					item.initControl();
				}
			}
		}
	}

	private void finishPaletteSetup(){
		for(PalettePanel panel : this.getAllPalettePanels()) {
			// Runs last, so saved state is applied to fully built palettes.
			panel.restoreState();
		}
	}

	public void showPalette(String key) {
		// The key must be one of the palettes registered with the manager.
		paletteManager.getPalette(key).show();
	}

	public void hidePalette(String key) {
		paletteManager.getPalette(key).hide();
	}

	public PaletteManager getPaletteManager() { return paletteManager; }

	public IEVCEditor getEditor() { return editor; }

	public abstract List<PalettePanel> getAllPalettePanels();

	public void refreshPalettes(){
		for(PalettePanel panel : getAllPalettePanels()){ panel.refresh(); }
	}

	public void reloadPalettes(){
		for(PalettePanel panel : getAllPalettePanels()){ panel.reload(); }
	}
}
