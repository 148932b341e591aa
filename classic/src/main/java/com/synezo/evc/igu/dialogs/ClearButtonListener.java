package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clears the file path and the imported project
 * when the "clear" button is pressed.
 */
class ClearButtonListener extends SelectionAdapter
{
	final ImportProjectDialog owner;

	
	ClearButtonListener(final ImportProjectDialog owner)
	{
		this.owner = owner;
	}

	
  /**
   * Clears the path text, closes the imported project, then resets the dialog's lists, in that
   * order.
   */
  public void widgetSelected(SelectionEvent event)
  {
	ImportProjectDialog.getFilePathTextOf(owner).setText("");
	owner.closeImportedProject();
	ImportProjectDialog.resetListsOf(owner);
  }
}
