/*
 * Drop target bound to a FloatingPanel; it rejects that same panel as a drag source and leaves
 * every other decision to DropTarget2.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Drop target that refuses a floating panel dropped over itself.
 */
class NoSelfDropTarget extends DropTarget2 {
	final FloatingPanel owner;

	NoSelfDropTarget(FloatingPanel owner, Control control, List dndListeners) {
		super(control, dndListeners);
		this.owner = owner;
	}

	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// The identity check decides on its own; the type test only short-circuits it, so sources
		// that are not floating panels fall through to the inherited rule.
		if (source.getType() == DropTargetType.FLOATING_PANEL && source == owner) {
			return false; // you can't drop over yourself
		} else {
			return super.acceptsSource(source);
		}
	}
}
