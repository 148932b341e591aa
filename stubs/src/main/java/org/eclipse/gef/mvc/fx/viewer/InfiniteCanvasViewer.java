/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.viewer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.MapProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyMapProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleMapProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.Scene;

import org.eclipse.gef.common.adapt.AbstractAdaptable;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A viewer whose canvas is an {@link InfiniteCanvas}. The visual of its root part (an adapter of
 * the viewer) is put into the canvas's content group; the root part's content behavior turns the
 * contents into content parts through the viewer's {@link org.eclipse.gef.mvc.fx.parts.IContentPartFactory}.
 */
public class InfiniteCanvasViewer extends AbstractAdaptable implements IViewer {

  private IDomain domain;
  private final BooleanProperty activeProperty = new SimpleBooleanProperty(false);
  private final ObservableList<Object> contents = FXCollections.observableArrayList();
  private final MapProperty<Object, IContentPart<? extends Node>> contentPartMap = new SimpleMapProperty<>(
      FXCollections.observableHashMap());
  private final MapProperty<Node, IVisualPart<? extends Node>> visualPartMap = new SimpleMapProperty<>(
      FXCollections.observableHashMap());
  private InfiniteCanvas canvas;

  @Override
  public InfiniteCanvas getCanvas() {
    if (canvas == null) {
      canvas = createCanvas();
    }
    return canvas;
  }

  protected InfiniteCanvas createCanvas() {
    return new InfiniteCanvas();
  }

  public Scene getScene() {
    return canvas == null ? null : canvas.getScene();
  }

  @Override
  @SuppressWarnings("unchecked")
  public IRootPart<? extends Node> getRootPart() {
    return getAdapter(IRootPart.class);
  }

  @Override
  public <T> void setAdapter(T adapter, String role) {
    AdaptableScopes.enter(this);
    super.setAdapter(adapter, role);
    if (adapter instanceof IRootPart) {
      getCanvas().getContentGroup().getChildren().setAll(((IRootPart<?>) adapter).getVisual());
    }
  }

  @Override
  public <T> void unsetAdapter(T adapter) {
    if (adapter instanceof IRootPart) {
      getCanvas().getContentGroup().getChildren().remove(((IRootPart<?>) adapter).getVisual());
    }
    super.unsetAdapter(adapter);
  }

  @Override
  public IDomain getDomain() {
    return getAdaptable();
  }

  @Override
  public IDomain getAdaptable() {
    return domain;
  }

  @Override
  public void setAdaptable(IDomain domain) {
    this.domain = domain;
  }

  @Override
  public ObservableList<Object> getContents() {
    return contents;
  }

  @Override
  public ObservableMap<Object, IContentPart<? extends Node>> getContentPartMap() {
    return contentPartMap;
  }

  @Override
  public ReadOnlyMapProperty<Object, IContentPart<? extends Node>> contentPartMapProperty() {
    return contentPartMap;
  }

  @Override
  public ObservableMap<Node, IVisualPart<? extends Node>> getVisualPartMap() {
    return visualPartMap;
  }

  @Override
  public ReadOnlyMapProperty<Node, IVisualPart<? extends Node>> visualPartMapProperty() {
    return visualPartMap;
  }

  @Override
  public void activate() {
    if (!isActive()) {
      activeProperty.set(true);
      doActivate();
    }
  }

  /**
   * Activates the adapters, the root part among them.
   */
  protected void doActivate() {
    activateAdapters();
  }

  protected void activateAdapters() {
    AdaptableScopes.enter(this);
    adaptableSupport.activateAdapters();
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      doDeactivate();
      activeProperty.set(false);
    }
  }

  protected void doDeactivate() {
    adaptableSupport.deactivateAdapters();
  }

  @Override
  public boolean isActive() {
    return activeProperty.get();
  }

  @Override
  public ReadOnlyBooleanProperty activeProperty() {
    return activeProperty;
  }

  @Override
  public void dispose() {
    deactivate();
    contents.clear();
    adaptableSupport.dispose();
    contentPartMap.clear();
    visualPartMap.clear();
  }
}
