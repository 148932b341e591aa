/*
 * A drop target on the given control that refuses the floating-panel source which is its own
 * container, so a panel cannot be dropped onto itself. All other sources go to DropTarget2.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

class TemplatesPanelDropFilter extends DropTarget2 {
	
	final PaletteContainer2 container;
	
	TemplatesPanelDropFilter(PaletteContainer2 container, Control control, List sources) {
		super(control, sources);
		
		this.container = container;
	}
	
	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// Identity and type must both match before the source is refused.
		if (source.getType() == DropTargetType.FLOATING_PANEL &&
				source == container) {
			return false;
		}
		return super.acceptsSource(source);
	}
}
