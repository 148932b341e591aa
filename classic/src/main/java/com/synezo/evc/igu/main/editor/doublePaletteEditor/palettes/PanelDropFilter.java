/*
 * A drop target on the given control; its sources list goes to DropTarget2. It turns away only the
 * floating-panel source that is this filter's own container and otherwise defers to the
 * superclass.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

class PanelDropFilter extends DropTarget2 {
	
	final PaletteContainer2 container;
	PanelDropFilter(PaletteContainer2 container, Control control, List sources) {
		super(control, sources);
		
		this.container = container;
	}
	
	// a floating panel cannot be dropped onto itself
	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// Both tests matter: the type check limits the rule to floating panels, and the reference
		// check limits it to this container alone.
		if (source.getType() == DropTargetType.FLOATING_PANEL &&
				source == container) {
			return false;
		}
		return super.acceptsSource(source);
	}
}
