/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IHandlePart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Node;

/**
 * A handle for the parts it is anchored to.
 *
 * @param <V> the visual type
 */
public interface IHandlePart<V extends Node> extends IVisualPart<V> {
}
