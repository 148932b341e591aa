/*
 * Hosts the property tree built by TreeSitePaletteController and forwards selection changes to it.
 * setContainer keeps a tab selection listener attached to whichever container's tab folder is
 * current. createPaletteControl registers a TabFocusListener on the project model, and dispose
 * removes it. propertiesTree stays null until createPaletteControl runs, which is why
 * selectionChanged and dispose check it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.TreeSitePaletteController;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeViewPanel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;

public class PropertiesPalette extends BasePalette implements ISelectionChangedListener {
	public static final String PROPERTIES_PALETTE_ID = "PropertiesPalette"; //$NON-NLS-1$
	
	/**
	 * Created once with the palette and moved from one tab folder to the next by setContainer.
	 */
	private SelectionListener selectionListener = new TabSelectionListener(this);

	private TreeSitePaletteController propertiesTree;

	/**
	 * Registered on the project model with the control; removed again in dispose.
	 */
	private TabFocusListener tabFocusListener;

	/**
	 * Tree view of the properties that the view option controls act on; null while none is shown.
	 */
	TreeViewPanel treeView;
	
	@Override
	public void setContainer(PaletteFolder newContainer) {
		// move the tab selection listener to the new container's tab folder
		if (this.getContainer() != null) {
			// The listener is detached from the old folder first; otherwise that folder would keep
			// notifying this palette after the move.
			this.getContainer().getTabFolder().removeSelectionListener(selectionListener);
		}
		super.setContainer(newContainer);
		if (this.getContainer() != null) {
			// Skipped when the new container is null, so the palette can be left without a tab
			// folder.
			this.getContainer().getTabFolder().addSelectionListener(selectionListener);
		}
	}

	@Override
	protected Control createPaletteControl(PComposite parent) {
		tabFocusListener = new TabFocusListener(this);
		// The focus listener is registered on the same project model the tree controller is given
		// below.
		this.getEditor().getEVCProjectModel().addPropertyChangeListener(tabFocusListener);
		propertiesTree = new TreeSitePaletteController(
				parent, 
				this.getEditor().getEVCProjectModel(),
				(AbstractEVCGefEditor) getEditor());
		return propertiesTree.getPropertyPalette();
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (propertiesTree != null) {
			propertiesTree.selectionChanged(event);
		}
	}
	
	@Override
	public String getID() {
		return PROPERTIES_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return MessageBundle.getMessage("prproperties"); //$NON-NLS-1$
	}

	@Override
	public String getTabTooltip() {
		return MessageBundle.getMessage("prpropertiesToolTip"); //$NON-NLS-1$
	}
	
	@Override
	public void dispose() {
		if (propertiesTree != null) {
			propertiesTree.dispose();
		}
		if (tabFocusListener != null) {
			this.getEditor().getEVCProjectModel().removePropertyChangeListener(tabFocusListener);
			// Nulled so that a repeated dispose skips the removal.
			tabFocusListener = null;
		}
		super.dispose();
	}

	/**
	 * Static accessor that gives classes in this package the tree controller. It returns null
	 * before the control has been created.
	 */
	static TreeSitePaletteController getPropertiesTreeOf(PropertiesPalette palette) {
		return palette.propertiesTree;
	}

}
