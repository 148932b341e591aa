/*
 * A drop target on the given control that rejects the floating-panel source identical to its own
 * container, so a panel cannot land on itself. Every other source is passed to DropTarget2.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

class ScreenPanelDropFilter extends DropTarget2 {
	final PaletteContainer2 container;
	
	ScreenPanelDropFilter(PaletteContainer2 container, Control control, List sources) {
		super(control, sources);
		
		this.container = container;
	}
	
	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// The reference check means only this container is refused; other floating panels still
		// reach the superclass.
		if (source.getType() == DropTargetType.FLOATING_PANEL &&
				source == container) {
			return false;
		}
		return super.acceptsSource(source);
	}
	
}
