package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.EditorPart;

/**
 * The zoom combo of an editor's bottom bar: a {@link ZoomComboController} for the editor.
 */
public class u extends ZoomComboController {

	public u(final EditorPart part) {
		super(part);
	}

	/**
	 * Creates the zoom combo in the given parent, as {@link #createControl(Composite)}.
	 */
	public Control a(final Composite parent) {
		return createControl(parent);
	}

	/**
	 * Releases the combo's listeners and zoom manager, as {@link #dispose()}.
	 */
	public void a() {
		dispose();
	}
}
