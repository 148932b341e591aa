/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IFeedbackPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Node;

/**
 * A part that shows feedback for the parts it is anchored to.
 *
 * @param <V> the visual type
 */
public interface IFeedbackPart<V extends Node> extends IVisualPart<V> {
}
