/*
 * Two-column composite holding a bordered multi-select SWT list that spans two rows, with an empty
 * label beside it. setItems or setItemList replace the widget's contents wholesale, and selection
 * is read and set by string value.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.pcontrols.PComposite;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;

public class ListComposite extends PropertyChangeComposite {
	
	private List<String> items = new LinkedList<String>();
	
	private org.eclipse.swt.widgets.List listWidget;
	
	public ListComposite(PComposite parent) {
		super(parent);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		this.setLayout(layout);
		
		this.createListWidget();
	}

	public List<String> getItems() {
		return this.items;
	}
	
	public List<String> getSelectedItems() {
		// Arrays.asList gives a fixed-size list, so adding to or removing from the result throws.
		return Arrays.asList(listWidget.getSelection());
	}
	
	public void selectItems(List<String> selectedItems) {
		// Only adds selections: items already selected stay selected, and every widget item equal
		// to a wanted string gets selected.
		for (int i = 0; i < listWidget.getItems().length; i++) {
			if (selectedItems.contains(listWidget.getItem(i))) {
				listWidget.select(i);
			}
		}
	}
	
	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers.
	 */
	protected void createListWidget() {
		this.listWidget = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.MULTI);
		this.listWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
		
		@SuppressWarnings("unused")
		Label label = new Label(this, SWT.NONE);
	}
	
	public void setItems(String[] items) {
		listWidget.removeAll();
		for (int i = 0; i < items.length; i++) {
			listWidget.add(items[i]);
		}
	}
	
	public void setItemList(List<String> items) {
		listWidget.removeAll();
		for (String s : items) {
			listWidget.add(s);
		}
	}

	
}
