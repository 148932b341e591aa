/*
 * On each selection of a Scale, copies its value into the spacing of the properties palette's tree
 * view options, then sets a Label to a localized prefix followed by that spacing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Updates the label to show the changing spacing size, and update the spacing size.
 */
class PropertiesSpacingListener extends SelectionAdapter {
	final PropertiesPalette palette;

	private final Scale scale;
	private final Label label;

	PropertiesSpacingListener(PropertiesPalette pal, Scale slider, Label label) {
		super();
		palette = pal;
		this.scale = slider;
		this.label = label;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		palette.treeView.getViewOptions().setSpacing(scale.getSelection());
		// The text is built from getSpacing after the update, so the label reflects the value the
		// options hold rather than the scale's raw selection.
		label.setText(Messages2.getMessage("TreeViewProperties.15") + palette.treeView.getViewOptions().getSpacing());
	}
}
