/*
 * Dialog pane that hosts one caller-supplied VBox as its body and does not attach to a dialog;
 * clampToScreen is a standalone position helper.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.sun.javafx.geom.Dimension2D;
import com.sun.javafx.util.Utils;

import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.layout.VBox;

/**
 * Dialog chooser for colors
 * 
 */
public class ColorPaletteDialog extends PDialogPane {

  private VBox contentBox;

	@Override
	protected VBox createBodyBox() {
	  contentBox = super.createBodyBox();
	  getStyleClass().add("pcolorpalettedialog");
		return contentBox;
	}
	
	/**
	 * contentBox is assigned only in createBodyBox, which must have run first; any earlier content
	 * is replaced.
	 */
	public void setContent(VBox box) {
	  contentBox.getChildren().clear();
	  contentBox.getChildren().add(box);
	}

  /**
   * Keeps a box of the given size inside the visual bounds of the screen holding (minX, minY);
   * e.g. bounds 0 to 1920 wide, width 300 and minX 1800 give 1620, and minY -50 with top 0 gives
   * 0.
   */
  public Point2D clampToScreen(double minX, double minY, Dimension2D dimension) {
    Rectangle2D screenVisualBound = Utils.getScreenForPoint(minX, minY).getVisualBounds();
    minX = Math.max(Math.min(minX, screenVisualBound.getMaxX() - dimension.width), screenVisualBound.getMinX());
    minY = Math.max(Math.min(minY, screenVisualBound.getMaxY() - dimension.height), screenVisualBound.getMinY());
    return new Point2D(minX, minY);
  }

  @Override
  public void attachTo(BaseDialog dialog) {
    // do nothing
  }
}
