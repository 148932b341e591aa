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

	final RequirementsActionOwner owner;

	private final Composite panel;

	CommentsPanel(RequirementsActionOwner requirementsActionHandler, Composite composite) {
		this.owner = requirementsActionHandler;
		this.panel = composite;
	}

	public void widgetSelected(SelectionEvent event) {
		
		// The composite of the section open now. It is null when the selected name has no
		// composite.
		Composite actualcomposite = (Composite) RequirementsActionOwner.getTabComposites(owner).get(RequirementsActionOwner.getSelectedTab(owner));

		// Unless the search section is already open, close the open one: uncheck its toggle and
		// shrink it by one tree height.
		if (!RequirementsActionOwner.getSelectedTab(owner).equalsIgnoreCase(RequirementsActionOwner.getSearchResultTitle(owner))
				&& actualcomposite != null) {

			RowData layoutData = (RowData) actualcomposite.getLayoutData();

			Button b = ((Button) actualcomposite.getChildren()[0]);
			b.setSelection(false);

			layoutData = (RowData) actualcomposite.getLayoutData();

			layoutData.height -= RequirementsActionOwner.getTreeHeight(owner);

			actualcomposite.setSize(layoutData.width, layoutData.height);

			Composite nuevoselected = (Composite) RequirementsActionOwner.getTabComposites(owner).get(RequirementsActionOwner.getSearchResultTitle(owner));
			b = ((Button) nuevoselected.getChildren()[0]);
			b.setSelection(true);
			layoutData = (RowData) nuevoselected.getLayoutData();

			// A height above 100 counts as open. The same step therefore shrinks an open section
			// and grows a closed one.
			if (layoutData.height > 100) {
				layoutData.height -= RequirementsActionOwner.getTreeHeight(owner);
			} else {
				layoutData.height += RequirementsActionOwner.getTreeHeight(owner);
			}

			nuevoselected.setSize(layoutData.width, layoutData.height);

			RequirementsActionOwner.setSelectedTab(owner, RequirementsActionOwner.getSearchResultTitle(owner));

		} else if (actualcomposite == null) {

			// No section was open, so only the search section is grown and selected.
			Composite nuevoselected = (Composite) RequirementsActionOwner.getTabComposites(owner).get(RequirementsActionOwner.getSearchResultTitle(owner));
			Button b = ((Button) nuevoselected.getChildren()[0]);
			b.setSelection(true);
			RowData layoutData = (RowData) nuevoselected.getLayoutData();
			layoutData.height += RequirementsActionOwner.getTreeHeight(owner);

			nuevoselected.setSize(layoutData.width, layoutData.height);
			RequirementsActionOwner.setSelectedTab(owner, RequirementsActionOwner.getSearchResultTitle(owner));
		}

		// The flag flips on every click, so the width alternates by one pixel and never drifts,
		// while each click still changes the panel size.
		if (RequirementsActionOwner.isFilterEnabled(owner))
			panel.setSize(panel.getSize().x - 1, panel.getSize().y);
		else
			panel.setSize(panel.getSize().x + 1, panel.getSize().y);

		RequirementsActionOwner.setFilterEnabled(owner, !RequirementsActionOwner.isFilterEnabled(owner));

		// The last tree holds the search results. It is emptied here and refilled from every other
		// tree.
		RequirementsActionOwner.getTrees(owner)[RequirementsActionOwner.getTrees(owner).length - 1].removeAll();

		// The search text is wrapped in wildcards so a match may fall anywhere in an item; "abc"
		// becomes "*abc*".
		final String regex = owner.wildcardToRegex("*" //$NON-NLS-1$
				+ owner.searchField.getText() + "*"); //$NON-NLS-1$

		final Pattern pattern = Pattern.compile(regex);
		for (int i = 0; i < RequirementsActionOwner.getTrees(owner).length - 1; i++ ) {
			owner.copyMatchingItems(regex, RequirementsActionOwner.getTrees(owner)[i].getItems(), pattern);
		}

		RequirementsActionOwner.getTrees(owner)[RequirementsActionOwner.getTrees(owner).length - 1]
				.addListener(SWT.Selection, new TreeItemSelectionListener2(this));

	}
	
	/**
	 * Returns the owner of the panel
	 * 
	 * @param panel
	 * @return The owner for the given panel
	 */
	static RequirementsActionOwner getOwner(CommentsPanel panel) {
		return panel.owner;
	}
}
