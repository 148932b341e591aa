/*
 * Viewer-bound adaptable that supplies a list of visual parts whose visuals are JavaFX nodes;
 * implementers decide what the list holds.
 */
package com.synezo.evc.gef.interfaces;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface VisualPartsProvider extends IAdaptable, IAdaptable.Bound<IViewer> {

	List<IVisualPart<? extends Node>> getVisualParts();

}
