/*
 * Stacks an icon button with a small elliptical badge; the badge is added second, so it is drawn
 * above the icon. Both radii are always set together to keep the badge round, and text is passed
 * to the icon as an image style.
 */
package com.synezo.pcontrols.iconbutton.pnotificationiconbutton;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Ellipse;

public class NotificationIconButton extends StackPane {

	public static final String ID = "PNotificationIconButton";
	public static final String NOTIFICATION_STYLE = "Notification";
	
	private IconButton icon = ControlFactory.createNode(IconButton.class);
	private Ellipse badge = ControlFactory.createNode(Ellipse.class);
	
	public NotificationIconButton() {
		badge.getStyleClass().add(NOTIFICATION_STYLE);
		// The margin shifts the badge down and to the right of the pane's centre.
		StackPane.setMargin(badge, new Insets(10, 0, 0, 17));
		setRadius(3.5);
		getChildren().addAll(icon, badge);
	}
	
	public void setRadius(double radius) {
		badge.setRadiusX(radius);
		badge.setRadiusY(radius);
	}
	
	public void setText(String text) {
		icon.addImageStyle(text);
	}
	
	public IconButton getIcon() {
		return icon;
	}
	
	public Ellipse getBadge() {
		return badge;
	}
}
