/*
 * Menu-entry listener that runs its action result and then fires a Selection event on the owning
 * tool item while the item's menu is marked visible.
 */
package com.synezo.evc.igu.main;

import com.synezo.usernote.UsernoteActionResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RunnableSelectionListener implements SelectionListener{
	
	final TeamworkToolItem owner;
	
	private final UsernoteActionResult runnable;
	
	RunnableSelectionListener(TeamworkToolItem owner,
			UsernoteActionResult runnable) {
		this.owner = owner;
		this.runnable = runnable;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
	
	public void widgetSelected(SelectionEvent e) {
		runnable.run();
		
		// The visible flag is set only around the notification and is reset right after it.
		TeamworkToolItem.setMenuVisible(owner, true);
		owner.notifyListeners(SWT.Selection, null);
		TeamworkToolItem.setMenuVisible(owner, false);
	}
}
