package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * Stores the palettes and creates the palette folders on demand:
 * a folder is created when it is requested and does not exist yet
 * 
 */
public class PaletteManager {
	
	Hashtable<String, PaletteTab> palettes = new Hashtable<String, PaletteTab>(); // All palettes registered
	List<DoublePalette> paletteFolders = new ArrayList<DoublePalette>(); // All palette folders currently created
	IEVCEditor editor;
	
	public PaletteManager(IEVCEditor editor) { this.editor = editor; }
	
	public void registerPalette(PaletteTab palette) {
		// The first palette registered under an ID wins; a later palette with the same ID is
		// ignored.
		if(!palettes.containsKey(palette.getID()))
			palettes.put(palette.getID(), palette);
	}
	

	public void unregisterPalette(PaletteTab palette) {
		// Removal goes by ID, so it drops whichever palette holds that ID, even if it is a
		// different instance.
		if(palettes.containsKey(palette.getID()))
			palettes.remove(palette.getID());
	}
	

	public PaletteTab getPalette(String id) {
		return palettes.get(id);
	}
	

	public List<PaletteTab> getPalettes() {
		// Returns a copy in Hashtable order, which is unspecified; changing the list leaves the
		// registry untouched.
		return new ArrayList<PaletteTab>(palettes.values());
	}
	
	/**
	 * Creates a new palette folder and adds it to the created folders
	 */
	private DoublePalette createPaletteFolder() {
		DoublePalette p = new DoublePalette(editor);
		paletteFolders.add(p);
		return p;
	}
	

	protected void removePaletteFolder(DoublePalette folder) {
		paletteFolders.remove(folder);
	}
	

	/**
	 * 
	 * @param index index of the folder; a new folder is created if there is none at that index
	 */
	public DoublePalette getPaletteFolder(int index) {
		// A missing index appends a new folder at the end: with two folders, asking for index 5
		// returns a new folder at index 2.
		if(index <= paletteFolders.size() - 1 && paletteFolders.get(index) != null) {
			return paletteFolders.get(index);
		}		
		else
			return createPaletteFolder();
		
	}
}
