/*
 * Toggles one section of the search-result panel when its header button is pressed. The open
 * section collapses by the tree height, and the pressed one opens unless it was already the open
 * one, in which case no section stays selected. It shares the selected tab, tab map and filter
 * flag in SearchResultPanel with CommentsPanel.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class SectionToggleAdapter extends SelectionAdapter {

	final SearchResultPanel owner;
	private final Composite panel;
	private final Button toggleButton;

	SectionToggleAdapter(SearchResultPanel requirementsActionHandler, Button button, Composite composite) {
		this.owner = requirementsActionHandler;
		this.toggleButton = button;
		this.panel = composite;
	}

	public void widgetSelected(SelectionEvent event) {

		//disable selected composite first and change tab

		Composite actualcomposite = (Composite) SearchResultPanel.getTabComposites(owner).get(SearchResultPanel.getSelectedTab(owner));

		Object selected_composite = null;

		if (actualcomposite != null) {

			RowData layoutData = (RowData) actualcomposite.getLayoutData();

			Button b = ((Button) actualcomposite.getChildren()[0]);
			b.setSelection(false);

			layoutData = (RowData) actualcomposite.getLayoutData();

			layoutData.height -= SearchResultPanel.getTreeHeight(owner);

			actualcomposite.setSize(layoutData.width, layoutData.height);

		}

		// A button's text is the map key for its section. Pressing the open section's button lands
		// in the else branch and records an empty name.
		if (!SearchResultPanel.getSelectedTab(owner).equalsIgnoreCase(toggleButton.getText())) {

			Composite nuevoselected = (Composite) SearchResultPanel.getTabComposites(owner).get(toggleButton.getText());

			RowData layoutData = (RowData) nuevoselected.getLayoutData();

			// Above 100 the section counts as open and is shrunk; otherwise it grows by the tree
			// height.
			if (layoutData.height > 100) {
				layoutData.height -= SearchResultPanel.getTreeHeight(owner);
			} else {
				layoutData.height += SearchResultPanel.getTreeHeight(owner);
			}

			nuevoselected.setSize(layoutData.width, layoutData.height);

			SearchResultPanel.setSelectedTab(owner, toggleButton.getText());

		} else {
			SearchResultPanel.setSelectedTab(owner, "");
		}

		// One-pixel width change whose direction alternates with the flag, as in CommentsPanel.
		if (SearchResultPanel.isFilterEnabled(owner))
			panel.setSize(panel.getSize().x - 1, panel.getSize().y);
		else
			panel.setSize(panel.getSize().x + 1, panel.getSize().y);

		SearchResultPanel.setFilterEnabled(owner, !SearchResultPanel.isFilterEnabled(owner));

	}
}
