/*
 * Keeps the registry of a multi-palette editor: palettes by ID, the docked panels passed in at
 * construction, floating panels created later, and the drag-and-drop participants, whose list
 * order works as a stack with the top at the end. Palettes come from the factory, on demand or
 * when restored, and are registered once per ID. Panels are always searched docked first, then
 * floating. Loading and saving go through the palette preferences with this object. Resetting
 * takes every palette out of its container before the default structure is loaded again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DndParticipant;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteContainer2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFactory;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PalettePreferences;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;

/**
 * Class that keeps all the palette and container references and acts
 * as base for the double palette editor
 */
public class DoublePaletteEditor {
	/**
	 * Palette registry keyed by palette ID; it holds at most one palette per ID, and the first one
	 * registered wins.
	 */
	private Hashtable <String,BasePalette> paletteById=new Hashtable <String,BasePalette>();
	private List<FloatingPanel> floatingPanels=new ArrayList<FloatingPanel>();
	private List<DockedPanel> dockedPanels=new ArrayList<DockedPanel>();
	/**
	 * Drag-and-drop participants in activation order; the last entry is the one on top.
	 */
	private List<DndParticipant> containers=new ArrayList<DndParticipant>();

	IEVCEditor editor;
	
	/**
	 * The docked panels are copied into this editor's own list, so later changes to the caller's
	 * list are not seen here.
	 */
	public DoublePaletteEditor(IEVCEditor editor, List<DockedPanel> dockedPanels){
		this.editor=editor;
		this.dockedPanels.addAll(dockedPanels);
	}
	
	public BasePalette getPalette(String id){
		return paletteById.get(id);
	}

	/**
	 * Returns the palette registered under the id, creating and registering it first when the
	 * editor has none yet; null when the factory gives no palette for the id.
	 */
	public BasePalette openPalette(String id){
		BasePalette palette = getPalette(id);
		if (palette == null){
			palette = PaletteFactory.createPalette(editor.getEditorType(), id);
			if (palette != null){
				registerPalette(palette);
			}
		}
		return palette;
	}
	
	/**
	 * Saved palettes are loaded first, so only IDs in visibles that are still unregistered get
	 * created. Each new one is placed in the default folder, an ID for which the factory gives
	 * null is skipped, and the composite refreshes once at the end.
	 */
	protected void restorePalettes(List<String> visibles, String lastOpened){
		PalettePreferences.getInstance().loadPalettes(this);
		findContainer(lastOpened);
		
		for (String visible :visibles){
			if (!paletteById.containsKey(visible)){
				BasePalette palette =PaletteFactory.createPalette(editor.getEditorType(),visible);
				if (palette != null){
					registerPalette(palette);
					this.getEditor().getEditorComposite().movePaletteToDefaultFolder(palette);
					
				}
			}
		}
		
		this.getEditor().getEditorComposite().refreshPalettes();
	}

	/**
	 * Creates and adds floating panel
	 * @param createWithFolder if the created floating panel should come pre-populated with a folder
	 * @return the created floating panel
	 */
	public FloatingPanel createFloatingPanel(boolean createWithFolder){
		// The new panel is appended to the floating list and to the top of the container stack
		// before its widgets are built.
		FloatingPanel fp=new FloatingPanel(editor);
		floatingPanels.add(fp);
		registerContainer(fp);
		fp.createWidgets();
		if (createWithFolder){
			PaletteFolder folder = new PaletteFolder();
			fp.addPalette(folder);
		}
		
		return fp;
		
	}

	public void registerPalette(BasePalette palette){
		// A second palette whose ID is already present is ignored rather than replacing the first.
		if (!paletteById.containsKey(palette.getID())){
			paletteById.put(palette.getID(), palette);
		}
	}
	
	public void unregisterPalette(BasePalette palette){
		// Removal goes by ID, so whatever palette is registered under that ID is dropped, not only
		// this instance.
		if (paletteById.containsKey(palette.getID())){
			paletteById.remove(palette.getID());
		}
	}
	
	public List<DndParticipant> getContainers() {
		return containers;
	}

	public List<BasePalette> getPalettes() {
		// Returns a fresh list, so callers may register or unregister palettes while looping over
		// it.
		return new ArrayList<BasePalette>(paletteById.values());
	}
	
	public PaletteContainer2 findContainer(String id) {
		// Docked panels are searched before floating ones; the result is null when no panel has
		// the ID.
		for (DockedPanel dp : dockedPanels) {
			if (dp.getID().equals(id)) {
				return dp;
			}
		}
		for (FloatingPanel fp : floatingPanels) {
			if (fp.getID().equals(id)) {
				return fp;
			}
		}
		return null;
	}
	
	public PaletteFolder findFolder(String folderId) {
		// Returns the first folder with the ID in getAllPanels order, docked panels first; null
		// when none matches.
		for (PaletteContainer2 pc : getAllPanels()) {
			for (PaletteFolder pf : pc.getPalettes()) {
				if (pf.getFolderId().equals(folderId)) {
					return pf;
				}
			}
		}
		return null;
	}
	
	public List<FloatingPanel> getFloatingPanels(){
		return floatingPanels;
	}
	
	public boolean isPaletteInFolders(String paletteId){
		for (FloatingPanel fp : getFloatingPanels()){
			 for (PaletteFolder folder:fp.getPalettes()){
				 for (BasePalette base :folder.getTabs()){
					 if (base.getID()==paletteId){
						 return true;
					 }
					 
				 }
			 }
		}
		return false;
	}
	
	public List<DockedPanel> getDockedPanels() {
		return dockedPanels;
	}
	
	public List<PaletteContainer2> getAllPanels(){
		// Builds a new list on each call, docked panels followed by floating ones.
		List lfp=new ArrayList();
		lfp.addAll(getDockedPanels());
		lfp.addAll(getFloatingPanels());
		
		return lfp;
		
	}
	
	/**
	 * Remove the specified floating panel
	 * @param floatingPanel
	 */
	public void removeFloatingPanel(FloatingPanel floatingPanel){
		// A panel not in the floating list is left untouched. Otherwise it is disposed, then
		// dropped from both the floating list and the container stack.
		if (floatingPanels.contains(floatingPanel)){
			floatingPanel.dispose();
			floatingPanels.remove(floatingPanel);
			unregisterContainer(floatingPanel);
		}
	}
	
	public void registerContainer(DndParticipant pc){
		// Duplicates are skipped, so a container appears at most once in the stack.
		if (!containers.contains(pc)) containers.add(pc);
	}

	public void unregisterContainer(DndParticipant pc){
		if (containers.contains(pc)) containers.remove(pc);
	}

	public IEVCEditor getEditor(){

		return editor;
	}
	
	public List<DropTarget2> getDropTargets(){
			// The editor viewer's drop target comes first, then those of every docked panel and
			// then every floating panel.
			List <DropTarget2>list=new ArrayList<DropTarget2>();
			list.add(getEditor().getEditorComposite().getEditorViewerComposite().getDropTarget());
			for (PaletteContainer2 pc :getAllPanels()){
				list.addAll(pc.getDropTargets());
			}
			
			return list;
	}
	
	public void moveFloatingToEnd(FloatingPanel floatingPanel){
		// Removing and then adding moves the panel to the end; a panel that was not listed is
		// simply appended.
		floatingPanels.remove(floatingPanel);
		floatingPanels.add(floatingPanel);
	}

	/**
	 * Moves the container to the top of the container stack; if it already
	 * was on top, the workbench shell is notified with a show event
	 * @param dndParticipant
	 */
	public void activateContainer(DndParticipant dndParticipant){
		// This is checked before reordering. With stack [A, B], activating B keeps [A, B] and
		// notifies the shell with SWT.Show, while activating A gives [B, A] without a
		// notification. A participant not yet in the stack is appended.
		boolean wasOnTop=!containers.isEmpty() && containers.get(containers.size()-1).equals(dndParticipant);
		containers.remove(dndParticipant);
		containers.add(dndParticipant);
		if (wasOnTop){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().notifyListeners(SWT.Show, null);
		}
		
	}

	public void hideContainers() {
		// Iterates over a copy so that a participant changing the container list while hiding does
		// not disturb the loop.
		List<DndParticipant> conts = new ArrayList<DndParticipant>();
		conts.addAll(containers);
		for (DndParticipant pc : conts) {
			pc.hide();
		}
	}

	public void showContainers() {
		// Uses the same copy as hideContainers, for the same reason.
		List<DndParticipant> conts = new ArrayList<DndParticipant>();
		conts.addAll(containers);
		for (DndParticipant pc : conts) {
			pc.show();
		}
	}

	public void savePalettes() {
		PalettePreferences.getInstance().savePalettes(this);
	}
	
	public void resetLayout() {
		// Redrawing is suspended while every palette is taken out of its container and shown, the
		// default structure is reloaded and detached bounds are reset. It is re-enabled, and a
		// redraw requested, only after the layout is refreshed.
		editor.getEditorComposite().setRedraw(false);
		for( BasePalette pb : getPalettes()) {
			pb.getContainer().removeTab(pb);
			pb.show();
		}
		editor.getEditorComposite().loadDefaultStructure(false);
		editor.getEditorComposite().getEditorViewerComposite().resetDetachedBounds();
		editor.getEditorComposite().refreshLayout();
		editor.getEditorComposite().setRedraw(true);
		editor.getEditorComposite().redraw();
	}

}
