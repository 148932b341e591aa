/*
 * TreeEditor that colors its editor control with the PTree's even or odd row background and insets
 * Text editors.
 */
package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ptree.PTree;

import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Class to edit cells in a Tree.
 *
 */
public class TreeCellEditor extends TreeEditor {
	private PTreeViewer parent;

	public TreeCellEditor(PTreeViewer parent) {
		super(parent.getTree());
		this.parent = parent;
	}

	private PTree getPTree() {
		return parent.getPTree();
	}

	@Override
	public void setEditor(final Control editor) {
		super.setEditor(editor);

		if (getItem() != null && editor != null && !editor.isDisposed()) {
			// Tree.indexOf finds only top-level items; for a child it returns -1, whose remainder
			// is -1 rather than 0, so children get the odd-row background.
			editor.setBackground(getPTree().getTree().indexOf(getItem())%2==0?getPTree().getEvenRowBackground():getPTree().getOddRowBackground());
		}
	}

	@Override
	public void layout() {
		super.layout();
		if (getEditor() == null || getEditor().isDisposed()) {
			return;
		}
		Rectangle rect = getEditor().getBounds ();
		// Width loses one pixel; a Text also moves 3 right and 4 down and shrinks by the same
		// amounts.
		rect.width--;
		if(getEditor() instanceof Text){
			rect.x+=3;
			rect.y+=4;
			rect.width-=3;
			rect.height-=4;
		}
		getEditor().setBounds(rect);
	}
}
