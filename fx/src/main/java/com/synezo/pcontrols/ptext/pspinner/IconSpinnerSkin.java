/*
 * Spinner skin that can show a styled icon in a pane at the left edge, ahead of the editor.
 * setIconStyle adds or removes that pane and the leftIcon style class on the control.
 * layoutChildren first lets the base skin place the arrows and editor, then shifts the editor
 * right by the pane's width.
 */
package com.synezo.pcontrols.ptext.pspinner;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.AccessibleRole;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Spinner;
import javafx.scene.control.skin.SpinnerSkin;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class IconSpinnerSkin<T> extends SpinnerSkin<T> {

	protected Region leftIcon;
	protected StackPane iconPane;

	public IconSpinnerSkin(Spinner<T> spinner) {
		super(spinner);
		// An empty context menu replaces the editor's default one.
		spinner.getEditor().setContextMenu(new ContextMenu());
		createIcon();
	}

	protected boolean isIncDecKeyEvent(KeyEvent ev) {
		return false;
	}

	protected void createIcon(){
		leftIcon = new Region();
		leftIcon.setFocusTraversable(false);
		leftIcon.setMaxWidth(Region.USE_PREF_SIZE);
		leftIcon.setMaxHeight(Region.USE_PREF_SIZE);
		leftIcon.setMouseTransparent(true);

		iconPane = new StackPane();
		iconPane.setAccessibleRole(AccessibleRole.DECREMENT_BUTTON);
		iconPane.setFocusTraversable(false);

		iconPane.getChildren().add(leftIcon);

		// The pane cannot take focus, so a click on it moves focus to the spinner instead.
		iconPane.setOnMousePressed(ev -> getSkinnable().requestFocus());


	}

	public void setIconStyle(String style){
		if(style != null){
			leftIcon.getStyleClass().setAll(style, "leftImage");
			if(!getNode().getStyleClass().contains("leftIcon")){
				getNode().getStyleClass().add("leftIcon");
			}
			if(!getChildren().contains(iconPane)){
				getChildren().add(iconPane);
			}
		}else{
			getNode().getStyleClass().remove("leftIcon");
			getChildren().remove(iconPane);
		}
	}

	@Override
	protected void layoutChildren(double x, final double y, final double w, final double h) {
		// super.handles laying out the two arrows
		super.layoutChildren(x, y, w, h);


		// Lay out the optional icon
		double exW = iconPane.snappedLeftInset() + snapSize(leftIcon.prefWidth(-1)) + iconPane.snappedRightInset();
		iconPane.resize(exW, h);
		positionInArea(iconPane, x, y, exW, h, 0, HPos.CENTER, VPos.CENTER);

		getSkinnable().getEditor().resizeRelocate(x + exW, y, (getSkinnable().getEditor().getWidth() - exW), h);
	}

}
