/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IContentPartFactory, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.Map;

import javafx.scene.Node;

/**
 * Creates the content part for a content object.
 */
public interface IContentPartFactory {

  IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap);
}
