/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Node;

/**
 * A feedback part, shown for the parts it is anchored to.
 *
 * @param <V> the visual type
 */
public abstract class AbstractFeedbackPart<V extends Node> extends AbstractVisualPart<V> implements IFeedbackPart<V> {
}
