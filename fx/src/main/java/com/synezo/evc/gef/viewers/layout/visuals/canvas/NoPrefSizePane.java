/*
 * Ignores setPrefSize(width, height) calls; other preferred-size setters still apply.
 */
package com.synezo.evc.gef.viewers.layout.visuals.canvas;

import javafx.scene.layout.StackPane;

public class NoPrefSizePane extends StackPane {

	@Override
	public void setPrefSize(double width, double height) {
		return;
	}

}
