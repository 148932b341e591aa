package com.synezo.pcontrols.pcombo.pcombo;

import com.sun.javafx.scene.control.behavior.ComboBoxListViewBehavior;
import com.sun.javafx.util.Utils;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.layout.Border;

public class OffsetComboSkin<T> extends ComboPopupSkin<T> {

  private int popupOffset = 1;

  public OffsetComboSkin(ComboBox<T> box) {
    super(box);
  }

  /**
   * The popup opens where calculatePoupupPosition puts it. (OpenJFX builds the skin's list view
   * and behaviour itself, so the skipping list skin and behaviour are not installed.)
   */
  @Override
  protected Point2D getPrefPopupPosition() {
    return calculatePoupupPosition(getPopupContent());
  }

  
  protected Point2D calculatePoupupPosition(Node popupContent) {
    Point2D p = Utils.pointRelativeTo(getSkinnable(), popupContent, HPos.CENTER, VPos.BOTTOM, 0, 0, true);
    Node c = getSkinnable();
    Bounds bounds = c.localToScreen(c.getLayoutBounds());
    if (bounds == null) {
        bounds = new BoundingBox(0,0,0,0);
    }

    // The offset moves the popup up when it opens above the combo and down when it opens below.
    final int popupOffset = this.popupOffset;
    Point2D offsetPoint;
    if (p.getY() < bounds.getMaxY()) {
      Border b = getSkinnable().getBorder();
      final double offsetHeight = ((b != null) ? b.getInsets().getTop() : 0) + popupOffset;
      offsetPoint = p.add(0, -offsetHeight);
    } else {
      Border b = getSkinnable().getBorder();
      final double offsetHeight = ((b != null) ? b.getInsets().getBottom() : 0) + popupOffset;
      offsetPoint = p.add(0, offsetHeight);
    }
    return offsetPoint;
  }

  public void setPopupOffset(int popupOffset) {
    this.popupOffset = popupOffset;
  }
  
  public int getPopupOffset() {
    return popupOffset;
  }
}
