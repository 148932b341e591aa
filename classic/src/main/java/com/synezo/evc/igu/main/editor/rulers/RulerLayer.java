package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;

/**
 * The ruler viewer's root figure: it holds the RulerFigure and sizes it to its own bounds.
 */
public class RulerLayer extends Layer {

	public RulerLayer() {
		setLayoutManager(new StackLayout());
		setOpaque(true);
	}

}
