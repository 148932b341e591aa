package com.synezo.evc.igu.dialogs;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class SectionToggleListener extends SelectionAdapter {

	final SearchPanel panelManager;
	private final Composite container;

	SectionToggleListener(SearchPanel panelManager, Composite container) {
		this.panelManager = panelManager;
		this.container = container;
	}

	public void widgetSelected(SelectionEvent e) {
		final Composite previously = panelManager.getPanelsByTitle().get(panelManager.getSelectedItemName());
		// A panel other than the search result one was expanded, so collapse it by one panel
		// height and toggle the search result panel.
		if (!panelManager.getSelectedItemName().equalsIgnoreCase(panelManager.getSearchResultLabel())
				&& previously != null) {
			RowData rd = (RowData) previously.getLayoutData();
			((Button) previously.getChildren()[0]).setSelection(false);
			rd = (RowData) previously.getLayoutData();
			rd.height -= panelManager.getPanelHeight();
			previously.setSize(rd.width, rd.height);

			Composite selected = panelManager.getPanelsByTitle().get(panelManager.getSearchResultLabel());
			((Button) selected.getChildren()[0]).setSelection(true);
			rd = (RowData) selected.getLayoutData();
			// Heights over 100 count as expanded and shrink by one panel height; smaller heights
			// grow by one.
			if (rd.height > 100)
				rd.height -= panelManager.getPanelHeight();
			else
				rd.height += panelManager.getPanelHeight();
			selected.setSize(rd.width, rd.height);
			panelManager.setSelectedItemName(panelManager.getSearchResultLabel());
		} else if (previously == null) {
			Composite selected = panelManager.getPanelsByTitle().get(panelManager.getSearchResultLabel());
			((Button) selected.getChildren()[0]).setSelection(true);
			RowData rd = (RowData) selected.getLayoutData();
			rd.height += panelManager.getPanelHeight();
			selected.setSize(rd.width, rd.height);
			panelManager.setSelectedItemName(panelManager.getSearchResultLabel());
		}
		// Resize by one pixel back and forth to force a relayout
		if (panelManager.isAutoExpand()) {
			container.setSize(container.getSize().x - 1, container.getSize().y);
		} else {
			container.setSize(container.getSize().x + 1, container.getSize().y);
		}
		// Flipping the flag makes the next call resize the other way, so the width alternates by
		// one pixel.
		panelManager.setAutoExpand(!panelManager.isAutoExpand());
		panelManager.getTrees()[panelManager.getTrees().length - 1].removeAll();

		// Wildcards on both sides match the text anywhere in a name, e.g. "abc" becomes "*abc*"
		// before toSearchRegex.
		final String regex = panelManager.toSearchRegex("*" + panelManager.searchText.getText() + "*");
		Pattern pattern = Pattern.compile(regex);
		int i;
		// The last tree is skipped because it was cleared above rather than filtered.
		for (i = 0; i < panelManager.getTrees().length - 1; i++) {
			panelManager.filterItems(regex, panelManager.getTrees()[i].getItems(), pattern);
		}
		panelManager.getTrees()[panelManager.getTrees().length - 1].addListener(SWT.Selection,
				new TreeItemSelectionListener(this));
	}

	// Accessors for the listeners of this class

	static SearchPanel getPanelManager(SectionToggleListener owner) {
		return owner.panelManager;
	}
}
