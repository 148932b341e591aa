/*
 * Same edit flow as the double-click editor, but started by a selection event: with exactly one
 * item selected in the owner's values list, a dialog parented to the application shell edits it,
 * and the result replaces the item at its index.
 */
package com.synezo.util.widgets;

import com.synezo.evc.gui.dialogs.TextInputDialog;
import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EditSelectionListener implements SelectionListener {

	final ListValuesEditorCompo owner;

	EditSelectionListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		// With no item or several items selected, nothing is edited.
		if(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionCount()==1){
			int sel=ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndex();
			String newVal=openEditDialog(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectedItems()[0]);
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(sel, newVal);
		}
	}

	/**
	 * Abre un diálogo para editar el valor; si no se acepta devuelve el valor anterior
	 */
	private String openEditDialog(final String prev) {

		final TextInputDialog dial=new TextInputDialog(Application.getShell(),prev);
		// A cancel returns prev, so setItem rewrites the same text.
		if(dial.openDialog()==0)return dial.getText();
		else return prev;
	}

}
