package com.synezo.pcontrols.pangleselector;

import com.synezo.utils.ColorPalette;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

/**
 * Used to select the rotation angle
 */
public class AngleSelector extends GridPane {

	/**
	 * FXMl tag
	 */
	public static final String ID = "PAngleSelector";

	/**
	 * The angle in degrees
	 */
	private DoubleProperty angle = new SimpleDoubleProperty();

	/**
	 * Canvas draw to display the angle
	 */
	private Canvas canvas = new Canvas(46, 46);

	/**
	 * Constructor
	 */
	public AngleSelector() {
		// Paints the dial at the starting angle of 0 before the canvas is shown. Later repaints
		// come from the angle listener.
		draw();
		add(canvas, 0, 0);

		setupListeners();
	}

	/**
	 * Setup listeners
	 */
	private void setupListeners() {
		// Mouse pressed/dragged
		EventHandler<MouseEvent> clickListener = new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				handleMouse(event);
			}
		};
		// Press and drag share one handler, so both a click and a drag set the angle.
		setOnMousePressed(clickListener);
		setOnMouseDragged(clickListener);

		// Change angle
		angle.addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				// Every change to the angle repaints the dial, whether it comes from the mouse,
				// setAngle or a bound property.
				draw();
			}
		});

	}

	/**
	 * Draw the angle
	 */
	private void draw() {
		// Get graphics context
		GraphicsContext gc = this.canvas.getGraphicsContext2D();

		// Clear the canvas
		gc.clearRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

		// Draw circle
		gc.setFill(ColorPalette.DIAL_BACKGROUND);
		// The circle is inset 3 px on each side of the 46 px canvas: 3 + 40 + 3 = 46.
		gc.fillOval(3, 3, 40, 40);

		// Find end point
		gc.setStroke(ColorPalette.DIAL_LINE);
		gc.setLineWidth(2);
		Point2D p2;
		// The handle starts 3.5 px inside the right edge, at (42.5, 23), and is rotated around the
		// centre (23, 23). Because 3.5 is the ball radius, the 7 px ball stays inside the canvas.
		p2 = PointMath.rotatePoint(new Point2D(canvas.getWidth() - 3.5, canvas.getHeight() / 2), new Point2D(canvas.getWidth() / 2, canvas.getHeight() / 2),
				this.angle.get());

		// Draw line from the center to the end point
		gc.strokeLine(canvas.getWidth() / 2, canvas.getHeight() / 2, p2.getX(), p2.getY());

		// Draw ball
		gc.setFill(ColorPalette.DIAL_HANDLE);
		gc.fillOval(p2.getX() - 3.5, p2.getY() - 3.5, 7, 7);
	}

	/**
	 * Handle mouse pressed/dragged
	 * 
	 * @param event
	 *            Mouse event
	 */
	private void handleMouse(MouseEvent event) {
		Point2D p1, p2, p3;
		// The reference point lies on the right edge at centre height, so angle 0 points right.
		// These points use the canvas size and canvas coordinates, so they match the drawn dial.
		p1 = new Point2D(canvas.getWidth(), canvas.getHeight() / 2);
		p2 = new Point2D(canvas.getWidth() / 2, canvas.getHeight() / 2);
		p3 = canvas.sceneToLocal(event.getSceneX(), event.getSceneY());

		double angle = this.angle.get();

		// If in middle, the angle is 0
		if (p3.getX() == p2.getX() && p3.getY() == p2.getY()) {
			this.angle.set(0);
		} else {
			// Calculate angle
			this.angle.set(PointMath.angleBetween(p1, p3, p2));
		}

		// Below the center, use the full 360 range
		if (p3.getY() > p2.getY()) {
			// Screen y grows downward, so a click below the centre is mirrored. For example, 90
			// below the centre becomes 270.
			this.angle.set(360 - this.angle.get());
		}

		// Update visual
		if (this.angle.get() != angle) {
			draw();
		}

	}

	public void setAngle(double angle) {
		if (angle != this.angle.get()) {
			this.angle.set(angle);
		}
	}

	public double getAngle() {
		return this.angle.get();
	}

	public DoubleProperty angleProperty() {
		return this.angle;
	}
}
