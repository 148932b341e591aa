/*
 * Draws a small dark rounded label and positions it just right of a point. That point is the
 * bottom-right corner of the anchored geometry when one is set, otherwise the point returned by
 * the position supplier. When a position property is linked, each change to it repositions the
 * label.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.utils.Theme;

import java.util.function.Supplier;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.eclipse.gef.geometry.planar.Point;

/**
 * Tip label placed to the right of the anchored geometry or of a supplied
 * position.
 */
public class ContainerTipFeedback extends TransformAnchoredPart<Region> {

  private String text;

  private Supplier<Point> positionSupplier = null;
  private SimpleObjectProperty<Point> positionProperty = null;
  /**
   * Moves the existing visual on every change instead of recreating it.
   */
  private ChangeListener<Point> positionListener = (observable, oldValue, newValue) -> {
    doRefreshVisual(getVisual());
  };

  @Override
  protected void doRefreshVisual(Region visual) {
    // Without a geometry or a supplied point there is nothing to position against, so the current
    // layout is kept.
    if ((geometryProperty == null || geometryProperty.get() == null) && (positionSupplier == null || positionSupplier.get() == null)) {
      return;
    }

    Point topRight = new Point();
    // The anchored geometry takes precedence over the position supplier whenever the property
    // holds a value.
    if (geometryProperty != null && geometryProperty.get() != null) {
      // The bottom-right corner of the anchored geometry's bounds is used as the reference point.
      topRight = geometryProperty.get().getBounds().getBottomRight();
    }
    else {
      topRight = positionSupplier.get();
    }

    double tx = topRight.x + 10;
    // The label sits 10 units right of the point and 9.5 units above it. For example, a point at
    // (200,100) gives a layout position of (210,90.5).
    double ty = topRight.y - 19 / 2.0;

    visual.setLayoutX(tx);
    visual.setLayoutY(ty);

  }

  @Override
  protected Region doCreateVisual() {
    StackPane vis = new StackPane();

    Label label = new Label();
    label.setTextFill(Theme.TEXT_COLOR);
    label.setFont(new Font("JIM Font Medium", 11));
    // The text is copied into the label only here, so setText must be called before the visual is
    // created for it to appear.
    label.setText(text);

    vis.getChildren().add(label);

    String style = "-fx-padding: 3 5 3 6; -fx-background-radius: 2 2 2 2; -fx-background-color: " + ControlUtils.toHexString(ColorPalette.DARK_GRAY) + ";";

    vis.setStyle(style);
    return vis;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setPositionSupplier(Supplier<Point> positionSupplier) {
    this.positionSupplier = positionSupplier;
  }

  public void setPositionProperty(SimpleObjectProperty<Point> positionProperty) {
    // The listener is detached from the previously linked property so that one feedback never
    // listens to two properties.
    if (this.positionProperty != null)
      this.positionProperty.removeListener(positionListener);
    this.positionProperty = positionProperty;
    this.positionProperty.addListener(positionListener);
  }

}
