/*
 * A scroll canvas whose content transform can be read as a clone, so callers cannot change the
 * live transform.
 */
package com.synezo.evc.gef.viewers.scenarios;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import javafx.scene.transform.Affine;

public class ScenarioContentView extends CoveringScrollCanvas {

	
	public Affine getContentTransformCopy() {
		
		return getContentTransform().clone();
	}
}
