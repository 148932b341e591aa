/*
 * Base class for editors that handles switching the active editor. activate prepares the main
 * frame, refreshes palettes, focuses the split pane and turns contexts on. deactivate hides the
 * split pane, finishes any text edit and turns its context off. A separate beginEdit/endEdit pair
 * tracks an editing flag and resets palettes and the context menu when editing ends. Many hooks
 * are empty or return null, so subclasses override only what they need.
 */
package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ContextMenuBuilder;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.enums.ContextEnum;

import java.util.HashMap;

import javafx.beans.Observable;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public abstract class Editor extends EditorPaletteHolder implements PropertyChangeListener {

	public static final String SIDE_KEY = "editor_side";

	public enum SIDE {
		LEFT, CENTER, RIGHT;
	}

	protected EditorContributor panel;
	protected HashMap<String, Observable> observables;
	private boolean editing = false;

	/**
	 * init runs from this constructor, so a subclass override of it runs before the subclass's own
	 * field initializers.
	 */
	public Editor() {
		observables = new HashMap<>();
		init();

	}
	
	public abstract EditorManager.EDITORS getEditorType();

   public void beginEdit() {
        editing = true;

        notifyPaletteSelection();
    }

    public void endEdit() {
        // Every palette gets onActivate and the floating panels reset before the flag drops, so
        // the palettes are back in their normal state once editing ends.
        getPalettes().getAllItems().forEach(PalettePanelBase::onActivate);
        getPalettes().resetFloatingPanels();

        if (getContextMenu() != null) {
            ContextMenuManager.getInstance().hideAndClear();
        }

        editing = false;
    }

    public boolean isEditing() {
        return editing;
    }


	public void onActivate() {

	}

	public void activate() {
		Application.instance.getMainFrameController().prepareEditorChange();
		getPalettes().refreshPanels();
		getSplitPane().requestFocus();
		if (getContext() != null)
			ContextActivator.activate(getContext());
		// The control panel editor turns the NON_EDIT context off; every other editor turns it on.
		if (getEditorType() == EditorManager.EDITORS.CONTROL_PANEL) {
			ContextActivator.deactivate(ContextEnum.NON_EDIT);
		} else {
			ContextActivator.activate(ContextEnum.NON_EDIT);
		}
	}

	public void deactivate() {
		// setVisibleManaged with false both hides the split pane and removes it from layout.
		NodeThemes.setVisibleManaged(getSplitPane(), false);

		// Any text edit in progress is finished before the editor's context is turned off.
		TextEditSession.getInstance().finishEdit();
		
		if (getContext() != null){
			ContextActivator.deactivate(getContext());
		}
		
		getPalettes().resetFloatingPanels();
	}

	public void init() {

	}

	public ContextEnum getContext() {
		return null;
	}

	public HashMap<String, Observable> getObservables() {
		return observables;
	}

	/**
	 * With applySideDimensions true, the layout file is skipped and dimensions come from the
	 * workspace. Otherwise the layout file is tried first, and the workspace is used only when
	 * that restore returns false.
	 */
	public void refresh(boolean applySideDimensions) {
		// Attempt to recover dimensions from the layout file, if not present, from pref file
		if (applySideDimensions || !EditorLayoutStore.restoreFromLayoutFile(this)) {
			EditorLayoutStore.restoreFromWorkspace(this);
		}
	}

	public void onShow() {

	}
	
	public void onPaletteEnter(PalettePanelBase palettePane){
	    
	}
	
    public void onPaletteExit(PalettePanelBase palettePane){
        
    }

	public void onHide() {

	}

	@Override
	public void handleChange(PropertyChangeEvent event) {
	}

	public boolean isEnabled() {
		return true;
	}

	public void refreshPanel() {
		if (panel != null)
			panel.syncMenuItems();
	}

	public void notifyPaletteSelection() {
		// Palettes are told of the project model only when one exists.
		if (EditorContext.getProjectModel() != null) {
			getPalettes().getAllItems().forEach(palette -> palette.onModelChanged(EditorContext.getProjectModel()));
		}
	}

	public ContextMenuBuilder getContextMenu() {
		return null;
	}

	/**
	 * The adapter of that type of the viewer the editor shows (the editor manager's viewer while
	 * this editor is the current one); null without one.
	 */
	public Object getAdapter(Class<?> type) {
		IViewer viewer = Application.instance.getEditorManager().getViewer();
		// Another editor being current also yields null, so only the current editor hands out the
		// shared viewer's adapters.
		if (viewer == null || Application.instance.getEditorManager().getCurrentEditor() != this) {
			return null;
		}
		return viewer.getAdapter(type);
	}
}
