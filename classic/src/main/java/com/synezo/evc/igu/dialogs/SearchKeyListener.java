/*
 * On Enter or keypad Enter, makes the owner's search-results section the selected one, resizing
 * section rows by the panel height, and reruns the search. The last tree holds the results. It is
 * cleared, each other tree is filtered with a pattern built from the search text, and a fresh
 * selection listener replaces the previous one on the results tree.
 */
package com.synezo.evc.igu.dialogs;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class SearchKeyListener extends KeyAdapter {
	final SearchPanel owner;

	private final Composite container;

	/**
	 * Kept so the listener added on the previous Enter can be removed before a new one is added;
	 * otherwise listeners would pile up on the results tree.
	 */
	private TreeSelectionListener treeSelectionListener;

	SearchKeyListener(SearchPanel SearchPanel, Composite container) {
		owner = SearchPanel;
		this.container = container;
	}

	public void keyReleased(KeyEvent keyEvent) {
		if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR) {

			Composite currentlySelected = (Composite) SearchPanel.getPanelsByTitle(owner)
					.get(SearchPanel.getSelectedItemName(owner));

			// Taken when the results are already selected or the selected title has no panel; only
			// the second case resizes anything here.
			if (SearchPanel.getSelectedItemName(owner).equalsIgnoreCase(
					SearchPanel.getSearchResultLabel(owner))
					|| currentlySelected == null) {

				if (currentlySelected == null) {

					Composite searchPanel = (Composite) SearchPanel.getPanelsByTitle(owner)
							.get(SearchPanel.getSearchResultLabel(owner));
					((Button) searchPanel.getChildren()[0]).setSelection(true);
					RowData rowData = (RowData) searchPanel.getLayoutData();
					rowData.height += SearchPanel.getPanelHeight(owner);
					searchPanel.setSize(rowData.width, rowData.height);
					SearchPanel.setSelectedItemName(owner,
							SearchPanel.getSearchResultLabel(owner));

				}
			} else {
				// Collapses the currently open section by one panel height and unselects its
				// button before opening the results section.
				RowData rowData = (RowData) currentlySelected.getLayoutData();

				((Button) currentlySelected.getChildren()[0])
						.setSelection(false);
				rowData = (RowData) currentlySelected.getLayoutData();
				rowData.height -= SearchPanel.getPanelHeight(owner);
				currentlySelected.setSize(rowData.width, rowData.height);
				Composite searchPanel = (Composite) SearchPanel.getPanelsByTitle(owner)
						.get(SearchPanel.getSearchResultLabel(owner));
				((Button) searchPanel.getChildren()[0]).setSelection(true);
				rowData = (RowData) searchPanel.getLayoutData();
				// Results taller than 100 shrink by one panel height and others grow, so a height
				// of 120 shrinks and 80 grows.
				if (rowData.height > 100) {
					rowData.height -= SearchPanel.getPanelHeight(owner);
				} else {
					rowData.height += SearchPanel.getPanelHeight(owner);
				}
				searchPanel.setSize(rowData.width, rowData.height);
				SearchPanel.setSelectedItemName(owner,
						SearchPanel.getSearchResultLabel(owner));
			}
			// change the container width by one pixel to force a relayout
			if (SearchPanel.isAutoExpand(owner)) {
				// autoExpand flips on every Enter, so the width alternates, for example 500, 499,
				// 500, and never drifts.
				container.setSize(container.getSize().x - 1, container
						.getSize().y);
			} else {
				container.setSize(container.getSize().x + 1, container
						.getSize().y);
			}
			SearchPanel.setAutoExpand(owner, !SearchPanel.isAutoExpand(owner));

			SearchPanel.getTrees(owner)[SearchPanel.getTrees(owner).length - 1]
					.removeAll();

			// build the search pattern from the search text field
			String pattern = owner.toSearchRegex("*" + owner.searchText.getText()
					+ "*");
			// Text abc is wrapped as *abc* before toSearchRegex converts it. Pattern.compile
			// throws PatternSyntaxException if the result is not a valid regex.
			Pattern re = Pattern.compile(pattern);
			// Stops before the last tree, which receives the results instead of being filtered.
			for (int i = 0; i < SearchPanel.getTrees(owner).length - 1; i++) {
				owner.filterItems(pattern, SearchPanel.getTrees(owner)[i]
						.getItems(), re);
			}
			if (treeSelectionListener != null) {
				SearchPanel.getTrees(owner)[SearchPanel.getTrees(owner).length - 1]
						.removeListener(SWT.Selection, treeSelectionListener);
			}
			treeSelectionListener = new TreeSelectionListener(this);
			SearchPanel.getTrees(owner)[SearchPanel.getTrees(owner).length - 1]
					.addListener(SWT.Selection,
							treeSelectionListener);

			return;
		}
	}

	static SearchPanel getOwner(SearchKeyListener listener) {
		return listener.owner;
	}

}
