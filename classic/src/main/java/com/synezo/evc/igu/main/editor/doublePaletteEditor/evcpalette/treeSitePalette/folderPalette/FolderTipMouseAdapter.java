package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Propietario de la clase FolderTip
 * 
 */
class FolderTipMouseAdapter extends MouseAdapter {

	/** clase propietaria */
	final FolderTip owner;

	/**
	 * Constructor por defecto.
	 * 
	 * @param owner FolderTip
	 */
	FolderTipMouseAdapter(FolderTip owner) {
		super();
		this.owner = owner;
	}

	/** @see org.eclipse.swt.events.MouseListener */
	public void mouseDown(MouseEvent evt) {
		// A click hides the tip; if the tip shell is already disposed, hide() is called instead of
		// touching the shell.
		if (FolderTip.getTipShell(this.owner).isDisposed())
			this.owner.dispose();
		else if (FolderTip.getTipShell(this.owner).isVisible())
			FolderTip.setTipVisible(this.owner, false);
	}

}
