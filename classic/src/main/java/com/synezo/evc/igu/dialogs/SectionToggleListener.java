/*
 * Switches a search panel's open section to the search result section and reruns the search. The
 * previously open section is collapsed by the panel height and the result section is resized. The
 * container is then nudged by one pixel to force a relayout. Finally, the results tree is cleared,
 * every other tree is filtered by the search text, and the result tree's selection listener is
 * reattached.
 */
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
	private final TreeItemSelectionListener resultsListener = new TreeItemSelectionListener(this);

	SectionToggleListener(SearchPanel panelManager, Composite container) {
		this.panelManager = panelManager;
		this.container = container;
	}

	public void widgetSelected(SelectionEvent e) {
		final Composite previously = (Composite) SearchPanel.getPanelsByTitle(panelManager).get(SearchPanel.getSelectedItemName(panelManager));
		// Runs only when the open section exists and is not already the result section (compared
		// ignoring case). If the result section is already open, neither branch resizes anything.
		if (!SearchPanel.getSelectedItemName(panelManager).equalsIgnoreCase(SearchPanel.getSearchResultLabel(panelManager))
				&& previously != null) {
			RowData rd = (RowData) previously.getLayoutData();
			((Button) previously.getChildren()[0]).setSelection(false);
			rd = (RowData) previously.getLayoutData();
			rd.height -= SearchPanel.getPanelHeight(panelManager);
			previously.setSize(rd.width, rd.height);

			Composite selected = (Composite) SearchPanel.getPanelsByTitle(panelManager).get(SearchPanel.getSearchResultLabel(panelManager));
			((Button) selected.getChildren()[0]).setSelection(true);
			rd = (RowData) selected.getLayoutData();
			// Heights above 100 count as expanded, so the section shrinks; otherwise it grows.
			// With a panel height of 150, for example, a height of 30 becomes 180.
			if (rd.height > 100)
				rd.height -= SearchPanel.getPanelHeight(panelManager);
			else
				rd.height += SearchPanel.getPanelHeight(panelManager);
			selected.setSize(rd.width, rd.height);
			SearchPanel.setSelectedItemName(panelManager, SearchPanel.getSearchResultLabel(panelManager));
		} else if (previously == null) {
			Composite selected = (Composite) SearchPanel.getPanelsByTitle(panelManager).get(SearchPanel.getSearchResultLabel(panelManager));
			((Button) selected.getChildren()[0]).setSelection(true);
			RowData rd = (RowData) selected.getLayoutData();
			rd.height += SearchPanel.getPanelHeight(panelManager);
			selected.setSize(rd.width, rd.height);
			SearchPanel.setSelectedItemName(panelManager, SearchPanel.getSearchResultLabel(panelManager));
		}
		// Resize by one pixel back and forth to force a relayout
		if (SearchPanel.isAutoExpand(panelManager)) {
			container.setSize(container.getSize().x - 1, container.getSize().y);
		} else {
			container.setSize(container.getSize().x + 1, container.getSize().y);
		}
		// The flag alternates, so successive toggles shrink and then widen the container, keeping
		// its width within one pixel of the start.
		SearchPanel.setAutoExpand(panelManager, !SearchPanel.isAutoExpand(panelManager));
		SearchPanel.getTrees(panelManager)[SearchPanel.getTrees(panelManager).length - 1].removeAll();

		// Surrounding the text with asterisks matches it anywhere. The last tree holds the results
		// and is skipped by the filter loop.
		final String regex = panelManager.toSearchRegex("*" + panelManager.searchText.getText() + "*");
		Pattern pattern = Pattern.compile(regex);
		int i;
		for (i = 0; i < SearchPanel.getTrees(panelManager).length - 1; i++) {
			panelManager.filterItems(regex, SearchPanel.getTrees(panelManager)[i].getItems(), pattern);
		}
		// Removing before adding keeps a single registration of the listener across repeated
		// toggles.
		SearchPanel.getTrees(panelManager)[SearchPanel.getTrees(panelManager).length - 1].removeListener(SWT.Selection,
				resultsListener);
		SearchPanel.getTrees(panelManager)[SearchPanel.getTrees(panelManager).length - 1].addListener(SWT.Selection,
				resultsListener);
	}

	// Accessors for the listeners of this class

	static SearchPanel getPanelManager(SectionToggleListener owner) {
		return owner.panelManager;
	}
}
