package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.utils.Theme;

import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.StrokeType;

/**
 * Class that defines the ellipse used to paint a handle.
 */
public class HandleEllipse extends Ellipse {

  /**
   * Constructor for HandleEllipse class.
   */
  public HandleEllipse(double a, double b) {
    super(a, b);
    setFill(Color.WHITE);
    setStroke(ColorPalette.NEAR_BLACK);
    setStrokeWidth(2);
    // An inside stroke keeps the 2px outline within the radii, so the handle never grows beyond a
    // by b.
    setStrokeType(StrokeType.INSIDE);
  }

  public void setHighlighted(boolean highlighted) {
    if (highlighted) {
      setFill(Color.WHITE);
    } else {
      // Unhighlighted handles take the theme's inactive fill; highlighting restores white.
      setFill(Theme.INACTIVE_FILL);
    }
  }
}
