/*
 * A JavaFX popup that shows an image at half its size just below and to the right of the mouse
 * pointer, and follows the pointer while it is open. The constructor places it 1 pixel off the
 * given point and setImage sizes the view. show starts a per-frame timer that moves the popup to
 * the AWT pointer location, and hide stops that timer before closing.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers;

import java.awt.MouseInfo;
import java.awt.Point;

import javafx.animation.AnimationTimer;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Window;

public class CursorPreviewPopup extends Popup
{

	private StackPane container;
	private ImageView imageView;
	private AnimationTimer pointerTimer;

	public CursorPreviewPopup(Point point)
	{
		// Auto-fix is off so JavaFX does not shift the popup to keep it on screen, which keeps it
		// at its offset from the pointer.
		setAutoFix(false);
		setX(point.getX() + 1);
		setY(point.getY() + 1);
		container = new StackPane();
		imageView = new ImageView();
		// Being mouse-transparent, the preview does not take events meant for whatever lies under
		// the pointer.
		container.setMouseTransparent(true);
		container.getChildren().add(imageView);
		getContent().add(container);
		pointerTimer = createPointerTimer();
	}

	public void setImage(Image image)
	{
		imageView.setImage(image);
		if (image != null)
		{
			// The image is shown at half size, so a 64x64 image appears at 32x32.
			imageView.setFitHeight(image.getHeight() / 2);
			imageView.setFitWidth(image.getWidth() / 2);
			container.setMinSize(image.getWidth() / 2, image.getHeight() / 2);
		}
		else
		{
			container.setMinSize(0, 0);
		}
	}

	@Override
	public void show(Window window)
	{
		super.show(window);
		pointerTimer.start();
	}

	@Override
	public void hide()
	{
		pointerTimer.stop();
		super.hide();
	}

	// Keeps the popup next to the mouse pointer on every frame
	private AnimationTimer createPointerTimer()
	{
		return new AnimationTimer()
		{
			@Override
			public void handle(long now)
			{
				// The pointer info can be null, for example when no mouse is present, in which
				// case the popup stays where it is for that frame.
				if (MouseInfo.getPointerInfo() != null)
				{
					Point location = MouseInfo.getPointerInfo().getLocation();
					setX(location.getX() + 1);
					setY(location.getY() + 1);
				}
			}
		};
	}
}
