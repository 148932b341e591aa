package com.synezo.pcontrols.pcombo.pcolorcombo;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * The colour palettes' base, with the colour squares they and the screens show.
 */
public abstract class AbstractColorPalette extends VBox {

	/** Side, in pixels, of a palette colour square. */
	public enum ColorRectangleSizes {
		NORMAL(20), HUGE(48);

		private final double size;

		ColorRectangleSizes(double size) {
			this.size = size;
		}

		public double getSize() {
			return size;
		}
	}

	/**
	 * A small square filled with one colour, as shown beside a category's name.
	 */
	public static class ColorSwatch extends Region {

		private static final String ACTIVE_STYLE = "active";

		public void setColor(Color color) {
			setBackground(new Background(new BackgroundFill(color, null, null)));
		}

		/** An active swatch shows its colour at full strength; an inactive one is dimmed by style. */
		public void setActive(boolean active) {
			getStyleClass().remove(ACTIVE_STYLE);
			if (active) {
				getStyleClass().add(ACTIVE_STYLE);
			}
		}
	}

	/**
	 * A palette square of a given size, filled with a colour.
	 */
	public static class ColorPalette extends Region {

		public void setRectangleSize(ColorRectangleSizes size) {
			setMinSize(size.getSize(), size.getSize());
			setPrefSize(size.getSize(), size.getSize());
			setMaxSize(size.getSize(), size.getSize());
		}

		public void setColor(Color color) {
			setBackground(new Background(new BackgroundFill(color, null, null)));
		}
	}
}
