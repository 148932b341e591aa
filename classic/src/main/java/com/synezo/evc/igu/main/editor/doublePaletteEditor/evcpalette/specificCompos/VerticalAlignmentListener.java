/*
 * Selection listener that sets its align component's vertical alignment to the begin value and
 * announces the change with null old and new values.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignmentListener implements SelectionListener {
	final AlignCompo owner;
	VerticalAlignmentListener(AlignCompo f) {
		owner = f;
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// Checking first means a repeated selection fires no property change.
		if (AlignCompo.readVAlignment(owner) != AlignCompo.BEGIN_ALIGN) {
			AlignCompo.writeVAlignment(owner, AlignCompo.BEGIN_ALIGN);
			owner.firePropertyChange(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT
					.getPropertyName(), null, null);
		}
	}
}
