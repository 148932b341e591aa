package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Updates panel size when clicking on a panel title.
 */
class ToggleRowListener
	extends SelectionAdapter
{
	/** Enclosing dialog */
	final SearchPanel owner;

	/** Button associated */
	private final Button toggleButton;

	/** Panel that holds the control which selection event we add the listener to */
	private final Composite panel;
	
	/**
	 * Creates a toggle row listener associated with a button.
	 *
	 * @param toggleButton Button associated
	 * @param panel Panel that holds the control which selection event we add the listener to
	 */
	ToggleRowListener(SearchPanel owner, Button toggleButton, Composite panel)
	{
		super();
		
		// Gets button reference
		this.owner = owner;
		this.toggleButton = toggleButton;
		this.panel = panel;
	}

	/**
	 * Processes the toggle button element selection.
	 *
	 * @param e Selection event
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Reduces the height of the previously selected panel
		
		Composite other =
			(Composite)SearchPanel.getPanelsByTitle(owner).get(SearchPanel.getSelectedItemName(owner));
		// The previously open panel is looked up by the selected name. If the lookup returns
		// nothing, the shrinking step is skipped.
		Button pButton = null;
		RowData rData = null;
		if (other != null)
		{
			rData = (RowData)other.getLayoutData();  
			
			// The panel's first child must be its title Button.
			pButton = ((Button)other.getChildren()[0]);
			pButton.setSelection(false);
			 
			rData = (RowData)other.getLayoutData();
			// Shrinks the previously open panel by one panel height.
			rData.height -= SearchPanel.getPanelHeight(owner);
			other.setSize(rData.width, rData.height);
		}

		// Increases height of active panel (if it is not unselected)
		if (!SearchPanel.getSelectedItemName(owner).equalsIgnoreCase(toggleButton.getText()))
		{
			// This branch runs when a different title was clicked. The comparison ignores case.
			other =
				(Composite)SearchPanel.getPanelsByTitle(owner).get(toggleButton.getText());
			rData = (RowData)other.getLayoutData();
				
			// If active panel hasn't been opened
			if (rData.height <= 100)
			{
				// A height of 100 or less counts as closed, so the panel grows. Anything taller
				// shrinks.
				rData.height += SearchPanel.getPanelHeight(owner);
			}
			else
			// panel is being closed
			{
				rData.height -= SearchPanel.getPanelHeight(owner);
			}
			other.setSize(rData.width, rData.height);
			SearchPanel.setSelectedItemName(owner, toggleButton.getText());
		}
		else
		// Nothing is selected anymore
		{
			// Clicking the title of the open panel clears the selection and leaves every panel
			// closed.
			SearchPanel.setSelectedItemName(owner, "");
		}

		// Updates the scroll parent if necessary
		if (SearchPanel.isAutoExpand(owner))
		{
			// The width changes by one pixel in alternate directions on each click, so the size
			// always changes. After two clicks it is back to the original width.
			panel.setSize(panel.getSize().x - 1, panel.getSize().y);
		}
		else
		{
			panel.setSize(panel.getSize().x + 1, panel.getSize().y);
		}
		
		SearchPanel.setAutoExpand(owner, !SearchPanel.isAutoExpand(owner));
	}

}
