/*
 * Runnable that opens the dropdown of the owning editor's control, which it casts to
 * FontStyleComposite.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.pcombo.FontStyleComposite;

class ComboOpener implements Runnable {
	final ActivatingCellEditor owner;
	
	ComboOpener(ActivatingCellEditor target) {
		owner = target;
	}

	public void run() {
		((FontStyleComposite) owner.getControl()).setOpen(true);
	}
}
