/*
 * Base for tabs held in a DoublePalette folder. initControl builds the subclass's control once
 * inside the folder's tab folder, then shows the tab if the saved visibility setting for its id is
 * true. show creates a new CTabItem that wraps that same control, marks the tab selected and
 * notifies the folder. hide disposes the item, clears the flag and notifies the folder again.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.IEVCEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Common class for the different palettes in the editor: variables, events, objects...
 * 
 */
public abstract class PaletteTab {
	
	/**
	 * Loaded for the current locale when the tab is constructed; subclasses read their tab text
	 * and tooltips from it.
	 */
	protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	private DoublePalette owner;
	private boolean selected = false;
	private CTabItem tabItem; 
	private Control control;	
	
	public PaletteTab(DoublePalette owner) {
		this.owner = owner;
	}
		
	public abstract String getID();
	
	public abstract String getTabText();
	
	public abstract String getTabTooltip();
	
	protected abstract Control createPaletteControl(Composite parent);
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Shows the palette, creating a corresponding CTabItem and putting it in its folder's tabfolder
	 */
	public void show() {
		// With no owner folder, both show and hide do nothing.
		if(owner != null) {
			createTabItem();
			selected = true;
			owner.activateItems();
			owner.onItemVisibilityChanged(true, this);
		}
	}
	
	/**
	 * Hides the palette, disposing the corresponding CTabItem
	 */
	public void hide() {
		if(owner != null) {
			disposeTabItem();
			selected = false;
			owner.onItemVisibilityChanged(false, this);
		}
	}
	

	protected void createTabItem() {
		// control holds whatever initControl created; before initControl runs it is null.
		tabItem = new CTabItem(owner.getTabFolder(), SWT.NONE);
		tabItem.setData("name", this.getID() + ".TabItem");
		tabItem.setText(getTabText());
		tabItem.setToolTipText(getTabTooltip());
		tabItem.setControl(control);
	}
	

	protected void disposeTabItem() {
		// Precondition: show must already have created tabItem.
		tabItem.dispose();
	}
	

	protected void doRefresh() {
		refresh();
	}
	
	public void dispose() {	}
	
	public void initControl() {
		control = createPaletteControl(owner.getTabFolder());
		// Visibility comes from PaletteSettings, keyed by this tab's id.
		if (PaletteSettings.isPanelVisible(getID()))
			show();
	}
	

	protected IEVCEditor getEditor() {
		return owner.getEditor();
	}

	public CTabItem getTabItem() {
		return tabItem;
	}
	

	public Control getControl2() {
		return control;
	}

	public DoublePalette getFolder() {
		return owner;
	}	

	public void refresh() {
	}
	
	/**
	 * Returns the viewers of this palette that are currently visible.
	 */
	public List<EditPartViewer> getVisibleViewers(){
		return new ArrayList<EditPartViewer>();
	}

	public void select() {
		// Does nothing until show has created a tab item.
		if(getTabItem() != null)
			getFolder().getTabFolder().setSelection(getTabItem());		
	}	
}
