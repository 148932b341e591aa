/*
 * Shows a canvas name in a box that follows a geometry supplied through a provider. The box and
 * label are built once with the name. Each refresh converts the geometry into the parent's space
 * and rebuilds the label transforms from it.
 */
package com.synezo.evc.gef.viewers.scenarios.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.AnchoredHandlePart;
import com.synezo.evc.model.actions.AbstractCanvas;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.transform.Translate;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;

public class DeviceNameVisual extends AnchoredHandlePart<HBox> {

   private static final double LABEL_HEIGHT = 16;

   private Provider<? extends IGeometry> sceneGeometry;
   private Provider<? extends IGeometry> fallbackGeometry;

   private AbstractCanvas canvas;

   private Label nameLabel;

   @Override
   protected HBox doCreateVisual() {
      HBox root = new HBox();
      root.setAlignment(Pos.CENTER_LEFT);
      this.nameLabel = createNameLabel();
      // The text is read only here, so setCanvas must be called before the visual is created for
      // the name to appear.
      if (this.canvas != null) {
         this.nameLabel.setText(this.canvas.getName());
      }
      root.getChildren().addAll(this.nameLabel);
      root.setPadding(new Insets(0,0,3,0));
      // Mouse transparent, so the name never takes clicks meant for parts beneath it.
      root.setMouseTransparent(true);
      return root;
   }

   @Override
   protected void doRefreshVisual(HBox label) {
      // The provider itself must be set before any refresh; a null geometry skips the refresh and
      // keeps the previous transforms.
      IGeometry sceneBounds =  this.sceneGeometry.get();
      if (sceneBounds == null){
         return;
      }

      IGeometry boundsGeometry = NodeUtils.sceneToLocal(label.getParent(), sceneBounds);
      Rectangle labelBounds = FX2Geometry.toRectangle(label.getBoundsInLocal());

      // A geometry with zero area, such as a line or a point, is replaced by the fallback when one
      // is set.
      if (boundsGeometry.getBounds().getArea() == 0 && this.fallbackGeometry != null) {
         boundsGeometry = NodeUtils.sceneToLocal(label.getParent(), this.fallbackGeometry.get());
      }
      labelBounds.setHeight(LABEL_HEIGHT);
      label.setMaxWidth(boundsGeometry.getBounds().getWidth());
      // Transforms are cleared first so that repeated refreshes do not stack, and the final
      // translate shifts the label 3 units to the left.
      label.getTransforms().clear();
      label.getTransforms().addAll(GeometryUtils.getLabelTransforms(labelBounds, boundsGeometry, 0, 0));
      label.getTransforms().add(new Translate(-3,0));
   }

   public void setSceneGeometry(Provider<? extends IGeometry> sceneGeometry) {
      this.sceneGeometry = sceneGeometry;
   }

   public void setFallbackGeometry(Provider<? extends IGeometry> fallbackGeometry) {
      this.fallbackGeometry = fallbackGeometry;
   }

   public void setCanvas(AbstractCanvas canvas) {
      this.canvas = canvas;
   }

   @Override
   protected void doDeactivate() {
      super.doDeactivate();
      // The providers and the canvas are released on deactivation, so a later refresh needs new
      // providers.
      this.canvas = null;
      this.sceneGeometry = null;
      this.fallbackGeometry = null;
   }

   private Label createNameLabel() {
      Label label = new Label();
      label.getStyleClass().addAll("GEFScenarioDeviceName");
      return label;
   }
}
