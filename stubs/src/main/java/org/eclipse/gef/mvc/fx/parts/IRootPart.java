/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IRootPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Node;

/**
 * The part at the top of a viewer's part tree; its adaptable is the viewer.
 *
 * @param <V> the visual type
 */
public interface IRootPart<V extends Node> extends IVisualPart<V> {
}
