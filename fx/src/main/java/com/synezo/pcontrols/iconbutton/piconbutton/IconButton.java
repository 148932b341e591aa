/*
 * A button whose graphic is a styled region showing an icon, and which takes per-theme effects
 * through ThemedEffectNode. The constructor sets the push and focus classes, creates the region,
 * creates an empty effect map and binds theme changes to the region's effect. Appearance is driven
 * mostly by style classes: setSize keeps one size class, and addImageStyle adds image classes to
 * the region.
 */
package com.synezo.pcontrols.iconbutton.piconbutton;

import com.synezo.ImageResources;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class IconButton extends Button implements ThemedEffectNode {

	public static final String ID = "PIconButton";

	private final String PUSH_STYLE = "push";

	private final String FOCUS_STYLE = "focus";

	private Region imageRegion;

	public ThemeEffectMap effects;

	/**
	 * When true, the button's own theme listener clears the image effect instead of setting the
	 * idle one; it is read only on theme changes, so toggling it does not alter the current
	 * effect.
	 */
	private boolean effectSuppressed;

	public IconButton() {
		this.getStyleClass().add("icon-button");

		this.setPushStyle(true);
		this.setFocusStyle(true);

		this.createImageRegion();

		// The map must exist before the theme listeners fire, because they read it through
		// getEffects.
		this.createEffects();

		this.bindParentEffect(this, this.imageRegion);

		effectSuppressed = false;
	}

	public void setEffectSuppressed(boolean isSuppressed) {
		effectSuppressed = isSuppressed;
	}

	private void createEffects() {
		effects = new ThemeEffectMap();
	}

	@Override
	public void bindParentEffect(final Node themeNode, Node node) {
		// The inherited listener is kept, and a second one is added on the same theme property;
		// both run on each theme change and set the effect of the same node.
		ThemedEffectNode.super.bindParentEffect(themeNode, node);

		final ChangeListener<ThemeType> themeListener = (observable, oldValue, value) -> {

			// The suppression flag affects only this listener; the inherited one still sets a
			// selected or idle effect.
			if (!IconButton.this.effectSuppressed) {
				node.setEffect(getEffects().getIdleEffect(value));
			} else {
				node.setEffect(null);
			}
		};

		themeNode.parentProperty().addListener((parentObservable, oldParent, newParent) -> {
			NodeThemes.getThemeProperty(themeNode).removeListener(themeListener);
			NodeThemes.getThemeProperty(themeNode).addListener(themeListener);
		});

	}

	private void createImageRegion() {
		imageRegion = new Region();
		imageRegion.getStyleClass().add("imageRegion");
		this.setGraphic(imageRegion);
	}

	public void addImageStyle(final ImageResources imageReource) {
		// The enum constant's name, lowercased, becomes the class name on the image region.
		this.imageRegion.getStyleClass().add(imageReource.name().toLowerCase());
	}

	public void addImageStyle(final String imageStyle) {
		this.imageRegion.getStyleClass().add(imageStyle.toLowerCase());
	}

	/**
	 * Sets image at 20 x20 size.
	 * 
	 * @param image
	 */
	public void setImage(final Image image) {
		setImage(image, 20, 20);
	}

	/**
	 * Sets image using custom width, height
	 * 
	 * @param image
	 *            image to be set
	 * @param width
	 *            image width
	 * @param height
	 *            image height
	 */
	public void setImage(final Image image, final int width, final int height) {
		// The image is drawn once, centred, at an absolute size in pixels (the false flags mean no
		// percentages, contain or cover), replacing any earlier background of the region.
		imageRegion.setBackground(new Background(new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT,
				BackgroundPosition.CENTER, new BackgroundSize(width, height, false, false, false, false))));
	}

	public void setBackgroundColor(final Color color) {
		// Each channel is scaled from 0 to 1 into 0 to 255 and truncated, and opacity is dropped;
		// for example, red 1.0, green 0.5 and blue 0 give #FF7F00. The call replaces the button's
		// whole inline style.
		this.setStyle("-fx-background-color:" + String.format("#%02X%02X%02X", (int) (color.getRed() * 255), (int) (color.getGreen() * 255),
				(int) (color.getBlue() * 255)) + ";");
	}

	public void setPushStyle(final boolean pushStyle) {
		if (pushStyle) {
			// Repeated true calls add duplicate entries, and remove takes out only one occurrence,
			// so the class stays until every add is matched; setFocusStyle behaves the same way.
			this.getStyleClass().add(this.PUSH_STYLE);
		} else {
			this.getStyleClass().remove(this.PUSH_STYLE);
		}
	}

	public void setFocusStyle(final boolean focusStyle) {
		if (focusStyle) {
			this.getStyleClass().add(this.FOCUS_STYLE);
		} else {
			this.getStyleClass().remove(this.FOCUS_STYLE);
		}
	}

	public void setSize(IconButtonSize iconButtonSize) {
		// Every size class is removed before the chosen one is added, so picking SMALL after BIG
		// leaves only small-icon-button.
		for (IconButtonSize buttonSize : IconButtonSize.values()) {
			this.getStyleClass().remove(buttonSize.getClassName());
		}

		this.getStyleClass().add(iconButtonSize.getClassName());
	}

	@Override
	public ThemeEffectMap getEffects() {
		return effects;
	}

}
