/*
 * Lets a list entry be edited in place: a double click on the owner's values list with exactly one
 * item selected opens a text dialog holding that item, and the dialog's result is written back at
 * the same index.
 */
package com.synezo.util.widgets;

import com.synezo.evc.gui.dialogs.TextInputDialog;
import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EditDoubleClickListener implements MouseListener {

	final ListValuesEditorCompo owner;

	EditDoubleClickListener(ListValuesEditorCompo owner){
		this.owner=owner;
	}

	public void mouseDoubleClick(MouseEvent e) {
		
		if(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionCount()==1){
			int sel=ListValuesEditorCompo.getValuesListOf(this.owner).getSelectionIndex();
			String newVal=openEditDialog(ListValuesEditorCompo.getValuesListOf(this.owner).getSelectedItems()[0]);
			// After a cancel, newVal is the old text, so this write leaves the list as it was.
			ListValuesEditorCompo.getValuesListOf(this.owner).setItem(sel, newVal);
		}
		
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}
	
	/**
	 * Abre un diálogo para editar el valor; si no se acepta devuelve el valor anterior
	 */
	private String openEditDialog(final String prev) {
		
		final TextInputDialog dial=new TextInputDialog(Application.getShell(),prev);
		// A return code of 0 counts as acceptance; any other code keeps prev.
		if(dial.openDialog()==0)return dial.getText();
		else return prev;
	}
}
