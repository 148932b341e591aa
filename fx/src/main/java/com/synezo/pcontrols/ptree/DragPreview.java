/*
 * Half-transparent snapshot of a dragged tree cell that floats over a StackPane and follows the
 * pointer. Only one preview exists at a time, held in a static field: show replaces any current
 * one, while hide and reveal pause and resume it. While running, its timer moves the preview to
 * the pointer on every frame.
 */
package com.synezo.pcontrols.ptree;

import java.awt.MouseInfo;
import java.awt.Point;

import javafx.animation.AnimationTimer;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class DragPreview extends StackPane {

	private ImageView imageView;
	private static DragPreview currentPreview;
	private AnimationTimer followTimer;
	private TreeTableCell<?, ?> sourceCell;
	private Point2D grabOffset;

	public static DragPreview show(MouseEvent e, TreeTableCell<?, ?> sourceCell, StackPane panel)
	{
		if (currentPreview != null) {
			dispose();
		}

		SnapshotParameters params = new SnapshotParameters();
		// Takes the row's first background fill; if it is a Color, it becomes the snapshot fill at
		// half alpha so the image keeps the row's colour.
		Paint background = sourceCell.getTreeTableRow().getBackground().getFills().get(0).getFill();
		if (background instanceof Color) {
			params.setFill(new Color(((Color) background).getRed(), ((Color) background).getGreen(), ((Color) background).getBlue(), 0.5));
		}

		// The panel's scene origin becomes grabOffset, so a translation relative to the panel's
		// top-left corner is found by subtracting it. Example: a panel at scene (100, 50) and a
		// pointer at (300, 120) place the preview at (200, 70).
		Point2D originPoint = panel.localToScene(0, 0);

		DragPreview window = new DragPreview(e, sourceCell.snapshot(params, null), originPoint);
		window.sourceCell = sourceCell;
		panel.getChildren().add(window);
		window.startFollowing();

		currentPreview = window;

		return currentPreview;
	}

	public static void hide()
	{
		if (currentPreview != null) {
			currentPreview.stopFollowing();
			currentPreview.setVisible(false);
			currentPreview.setManaged(false);
		}
	}

	public static void reveal()
	{
		if (currentPreview != null) {
			currentPreview.startFollowing();
			currentPreview.setVisible(true);
			currentPreview.setManaged(true);
		}
	}	

	/**
	 * Hides the preview, then removes it from the StackPane that show added it to.
	 */
	private static void dispose()
	{
		hide();
		if (currentPreview != null) {
			StackPane panel = (StackPane) currentPreview.getParent();
			panel.getChildren().remove(currentPreview);
		}
		currentPreview = null;
	}

	public static DragPreview getCurrent()
	{
		return currentPreview;
	}

	private DragPreview(MouseEvent e, WritableImage image, Point2D grabOffset)
	{
		this.grabOffset = grabOffset;
		this.setTranslateX(e.getSceneX() - grabOffset.getX());
		this.setTranslateY(e.getSceneY() - grabOffset.getY());
		StackPane.setAlignment(this, Pos.TOP_LEFT);
		this.setMinSize(image.getWidth(), image.getHeight());
		this.setMaxSize(image.getWidth(), image.getHeight());

		imageView = new ImageView(image);
		imageView.setOpacity(0.5);

		followTimer = createFollowTimer();

		getChildren().add(imageView);
		// Mouse transparent so the preview never becomes the target under the pointer.
		this.setMouseTransparent(true);
	}

	public TreeTableCell<?, ?> getSourceCell()
	{
		return sourceCell;
	}

	/**
	 * Each frame reads the AWT pointer position in screen coordinates, converts it to scene
	 * coordinates and subtracts the panel origin, as the constructor does with the event.
	 */
	private AnimationTimer createFollowTimer()
	{
		return new AnimationTimer() {
			@Override public void handle(long l)
			{
				Point position = MouseInfo.getPointerInfo().getLocation();
				Point2D orientationPoint = new Point2D(position.getX(), position.getY());
				Point2D localPoint = screenToLocal(orientationPoint);
				Point2D scenePoint = localToScene(localPoint);
				setTranslateX(scenePoint.getX() - grabOffset.getX());
				setTranslateY(scenePoint.getY() - grabOffset.getY());
			}
		};
	}

	public void startFollowing()
	{
		followTimer.start();
	}

	public void stopFollowing()
	{
		followTimer.stop();
	}
}
