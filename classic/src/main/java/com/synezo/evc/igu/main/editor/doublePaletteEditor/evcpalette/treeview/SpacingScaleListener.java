package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Sets the font size of the tree view's nodes to the scale's value, shown in its label.
 */
class SpacingScaleListener extends SelectionAdapter {

	private final TreeViewPropertiesPanel owner;

	private final Scale scale;

	private final Label label;

	SpacingScaleListener(TreeViewPropertiesPanel owner, Scale scale, Label label) {
		this.owner = owner;
		this.scale = scale;
		this.label = label;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		label.setText(Messages2.getMessage("TreeViewProperties.11") + scale.getSelection());
		label.getParent().layout();
		owner.treeView.setNodeFontHeight(scale.getSelection());
	}
}
