/*
 * A drop target on the given control that turns away a floating-panel source when that source is
 * this filter's own panel, so a panel cannot be dropped onto itself. Every other source is judged
 * by DropTarget2.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

class ItemPanelDropFilter extends DropTarget2 {
	final FloatingPanel panel;
	
	ItemPanelDropFilter(FloatingPanel panel, Control control, List sources) {
		super(control, sources);
		
		this.panel = panel;
	}
	
	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// The comparison is by reference, so a different floating panel still reaches the
		// superclass check.
		if (source.getType() == DropTargetType.FLOATING_PANEL &&
				source == panel) {
			return false;
		}
		return super.acceptsSource(source);
	}
}
