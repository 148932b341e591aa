/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.viewer.IViewer, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.viewer;

import javafx.beans.property.ReadOnlyMapProperty;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Shows a list of contents through the parts under its root part, in its canvas.
 */
public interface IViewer extends IAdaptable, IActivatable, IDisposable, IAdaptable.Bound<IDomain> {

  Parent getCanvas();

  IRootPart<? extends Node> getRootPart();

  IDomain getDomain();

  ObservableList<Object> getContents();

  ObservableMap<Object, IContentPart<? extends Node>> getContentPartMap();

  ReadOnlyMapProperty<Object, IContentPart<? extends Node>> contentPartMapProperty();

  ObservableMap<Node, IVisualPart<? extends Node>> getVisualPartMap();

  ReadOnlyMapProperty<Node, IVisualPart<? extends Node>> visualPartMapProperty();
}
