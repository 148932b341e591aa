package com.synezo.pcontrols.iconbutton.pmenubutton;

import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.skin.MenuButtonSkin;
import javafx.stage.Window;

/**
 * Skin of the menu icon button: its menu opens moved by an offset from where the stock skin puts
 * it, and a compact button shows only its icon, without text or arrow.
 */
public class MenuIconButtonSkin extends MenuButtonSkin {

	private double offsetX = 0;
	private double offsetY = 0;
	private boolean compact = false;

	public MenuIconButtonSkin(MenuButton control) {
		super(control);
		control.showingProperty().addListener((ov, wasShowing, showing) -> {
			if (showing && (offsetX != 0 || offsetY != 0)) {
				for (Window window : Window.getWindows()) {
					if (window instanceof ContextMenu && ((ContextMenu) window).getOwnerNode() == control) {
						window.setX(window.getX() + offsetX);
						window.setY(window.getY() + offsetY);
					}
				}
			}
		});
	}

	public void setOffset(double x, double y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setCompact(boolean value) {
		this.compact = value;
		getSkinnable().setContentDisplay(value ? ContentDisplay.GRAPHIC_ONLY : ContentDisplay.LEFT);
		getSkinnable().requestLayout();
	}

	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		Node arrow = getSkinnable().lookup(".arrow-button");
		if (arrow != null) {
			arrow.setVisible(!compact);
			arrow.setManaged(!compact);
		}
		super.layoutChildren(x, y, w, h);
	}
}
