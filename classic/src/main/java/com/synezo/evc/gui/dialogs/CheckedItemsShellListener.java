/*
 * Turns the checked buttons of a CheckListCellEditor popup into one comma-separated value when the
 * popup shell loses focus, then pushes that value back to the editor. Only deactivation does
 * anything; the other shell events are empty.
 */
package com.synezo.evc.gui.dialogs;


import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Button;

class CheckedItemsShellListener implements ShellListener {
	final CheckListCellEditor owner;
	CheckedItemsShellListener(CheckListCellEditor owner) {
		this.owner = owner;
	}

	public void shellIconified(ShellEvent e) {

	}

	public void shellDeiconified(ShellEvent e) {

	}

	/**
	 * applyValue runs even when the popup is null or disposed, so the model then gets whatever
	 * value was last stored.
	 */
	public void shellDeactivated(ShellEvent e) {
		// cuando se desactiva la ventana, mostrar los valores marcados separados por comas
		if (CheckListCellEditor.getPopupShell(owner)!=null && !CheckListCellEditor.getPopupShell(owner).isDisposed()){
			// The value is rebuilt from scratch in button order, with a comma only between
			// entries: with A and C checked out of A, B and C it becomes "A,C", and with none
			// checked it stays empty.
			CheckListCellEditor.storeValue(owner, "");
			boolean enc=true;
			for (Button currentButton : CheckListCellEditor.getCheckButtons(owner)){
				if (currentButton.getSelection()){
					if(enc){
						enc=false;
						CheckListCellEditor.storeValue(owner, currentButton.getText());
					} else {
						CheckListCellEditor.storeValue(owner, CheckListCellEditor.getStoredValue(owner)+","+currentButton.getText());
					}
				}
		    }
			CheckListCellEditor.getTextLabel(owner).setText(CheckListCellEditor.getStoredValue(owner));
		}
		//para que actualice el modelo
		CheckListCellEditor.applyValue(owner);
	}

	public void shellClosed(ShellEvent e) {

	}

	public void shellActivated(ShellEvent e) {

	}

}
