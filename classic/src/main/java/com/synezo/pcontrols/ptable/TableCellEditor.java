/*
 * TableEditor that colors its editor control with the PTable's even or odd row color and insets
 * Text editors within the cell.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Class to edit cells in a Table.
 *
 */
public class TableCellEditor extends TableEditor {
	private OwnedTableViewer parent;

	public TableCellEditor(OwnedTableViewer parent) {
		super(parent.getTable());
		this.parent = parent;
	}

	private PTable getPTable() {
		return parent.getOwner();
	}

	@Override
	public void setEditor(final Control editor) {
		super.setEditor(editor);

		if (getItem() != null && editor != null && !editor.isDisposed()) {
			editor.setBackground(getPTable().indexOfItem(getItem())%2==0?getPTable().getEvenRowColor():getPTable().getOddRowColor());
		}
	}

	@Override
	public void layout() {
		super.layout();
		if (getEditor() == null || getEditor().isDisposed()) {
			return;
		}
		Rectangle rect = getEditor().getBounds ();
		// One pixel always comes off the width; a Text then moves 3 right and 4 down and shrinks
		// by as much, so a 100x20 cell at (0,0) becomes 96x16 at (3,4).
		rect.width--;
		if(getEditor() instanceof Text){
			rect.x+=3;
			rect.y+=4;
			rect.width-=3;
			rect.height-=4;
			
			getEditor().setBounds(rect);
		}else{
			getEditor().setBounds(rect);
		}
	}
}
