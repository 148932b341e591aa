/*
 * Runs the search when the search action fires. It shrinks the open section by the tree height,
 * opens the search-result section, flips a shared filter flag and clears the last tree. It then
 * fills that tree with wildcard matches of the search field's text from every other tree. The tab
 * map, selected-tab name, tree height, tree array and filter flag live in SearchResultPanel. They
 * are shared with SectionToggleAdapter, and both classes change section heights by the same tree
 * height.
 */
package com.synezo.evc.gui.dialogs;

import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Selection listener that opens the search result section, resizes the
 * sections accordingly and fills the last tree with the items matching the
 * search text.
 * 
 */
class CommentsPanel extends SelectionAdapter {

	final SearchResultPanel owner;

	private final Composite panel;

	private TreeItemSelectionListener2 resultsListener;

	CommentsPanel(SearchResultPanel requirementsActionHandler, Composite composite) {
		this.owner = requirementsActionHandler;
		this.panel = composite;
	}

	public void widgetSelected(SelectionEvent event) {
		
		Composite actualcomposite = (Composite) SearchResultPanel.getTabComposites(owner).get(SearchResultPanel.getSelectedTab(owner));

		// Runs when another section is open; when the search-result section is already selected,
		// nothing is resized. When the selected name maps to no composite, as after
		// SectionToggleAdapter sets it to an empty name, the else branch only opens the search
		// section.
		if (!SearchResultPanel.getSelectedTab(owner).equalsIgnoreCase(SearchResultPanel.getSearchResultTitle(owner))
				&& actualcomposite != null) {

			RowData layoutData = (RowData) actualcomposite.getLayoutData();

			Button b = ((Button) actualcomposite.getChildren()[0]);
			b.setSelection(false);

			layoutData = (RowData) actualcomposite.getLayoutData();

			layoutData.height -= SearchResultPanel.getTreeHeight(owner);

			actualcomposite.setSize(layoutData.width, layoutData.height);

			Composite nuevoselected = (Composite) SearchResultPanel.getTabComposites(owner).get(SearchResultPanel.getSearchResultTitle(owner));
			b = ((Button) nuevoselected.getChildren()[0]);
			b.setSelection(true);
			layoutData = (RowData) nuevoselected.getLayoutData();

			// Heights above 100 count as open and are shrunk; others are grown. With a tree height
			// of 150, a height of 30 becomes 180.
			if (layoutData.height > 100) {
				layoutData.height -= SearchResultPanel.getTreeHeight(owner);
			} else {
				layoutData.height += SearchResultPanel.getTreeHeight(owner);
			}

			nuevoselected.setSize(layoutData.width, layoutData.height);

			SearchResultPanel.setSelectedTab(owner, SearchResultPanel.getSearchResultTitle(owner));

		} else if (actualcomposite == null) {

			Composite nuevoselected = (Composite) SearchResultPanel.getTabComposites(owner).get(SearchResultPanel.getSearchResultTitle(owner));
			Button b = ((Button) nuevoselected.getChildren()[0]);
			b.setSelection(true);
			RowData layoutData = (RowData) nuevoselected.getLayoutData();
			layoutData.height += SearchResultPanel.getTreeHeight(owner);

			nuevoselected.setSize(layoutData.width, layoutData.height);
			SearchResultPanel.setSelectedTab(owner, SearchResultPanel.getSearchResultTitle(owner));
		}

		// The width moves by one pixel, its direction alternating with the filter flag, so two
		// runs give back the original width.
		if (SearchResultPanel.isFilterEnabled(owner))
			panel.setSize(panel.getSize().x - 1, panel.getSize().y);
		else
			panel.setSize(panel.getSize().x + 1, panel.getSize().y);

		SearchResultPanel.setFilterEnabled(owner, !SearchResultPanel.isFilterEnabled(owner));

		// The last tree holds the results and is cleared so matches don't pile up across searches.
		SearchResultPanel.getTrees(owner)[SearchResultPanel.getTrees(owner).length - 1].removeAll();

		// The text is wrapped in asterisks so a match can occur anywhere in an item; typing ab
		// searches for *ab*.
		final String regex = owner.wildcardToRegex("*" //$NON-NLS-1$
				+ owner.searchField.getText() + "*"); //$NON-NLS-1$

		final Pattern pattern = Pattern.compile(regex);
		// Stops before the last tree, so the results tree is never searched into itself.
		for (int i = 0; i < SearchResultPanel.getTrees(owner).length - 1; i++ ) {
			owner.copyMatchingItems(regex, SearchResultPanel.getTrees(owner)[i].getItems(), pattern);
		}

		if (resultsListener == null) {
			resultsListener = new TreeItemSelectionListener2(this);
		}
		// Removing before adding keeps a single registration, since the same listener is reused on
		// every search.
		SearchResultPanel.getTrees(owner)[SearchResultPanel.getTrees(owner).length - 1]
				.removeListener(SWT.Selection, resultsListener);
		SearchResultPanel.getTrees(owner)[SearchResultPanel.getTrees(owner).length - 1]
				.addListener(SWT.Selection, resultsListener);

	}
	
	/**
	 * Returns the owner of the panel
	 * 
	 * @param panel
	 * @return The owner for the given panel
	 */
	static SearchResultPanel getOwner(CommentsPanel panel) {
		return panel.owner;
	}
}
