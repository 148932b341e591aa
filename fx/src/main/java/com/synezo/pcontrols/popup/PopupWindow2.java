/*
 * Undecorated stage that frames caller content between a top strip, which holds a close button and
 * serves as the drag handle, and a bottom strip with a resize grip. At construction it copies the
 * owner scene's stylesheets and applies the current theme to its root. Whenever the theme property
 * changes it applies the theme again and re-copies the owner's stylesheets. On macOS the stage is
 * kept on top at the pointer screen's top-left corner instead of being owned. close() detaches the
 * listeners, notifies the close callback and hides the stage on a later pulse.
 */
package com.synezo.pcontrols.popup;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pdialog.DragSupport;
import com.synezo.pcontrols.pdialog.ResizeSupport;
import com.synezo.pcontrols.pdialog.ScreenLocator;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class PopupWindow2 extends Stage {

	public static final String ID = "FloatingPopUp";

	/**
	 * Extra height and width added around the content by the setContent* methods: content of 200
	 * by 100 gives a root preferred size of 204 by 130.
	 */
	public static final int CHROME_HEIGHT = 30;
	public static final int CHROME_WIDTH = 4;
	private SimpleObjectProperty<ThemeType> themeProperty;
	private ChangeListener<ThemeType> themeListener;
	private VBox root;

	/**
	 * Starts as a no-op so close() can call it without a null check; setOnClose ignores null and
	 * keeps the current callback.
	 */
	private Consumer<PopupWindow2> closeListener = popUp -> {
	};

	private DragSupport.DragHandler decoration;
	/**
	 * Distance from the pointer to the window's bottom-right corner, set on press on the resize
	 * grip and read on each drag.
	 */
	private Point2D dragOffset;
	private Window owner;
	private ListChangeListener<String> ownerStylesheetListener;
	private static final int MIN_WIDTH = 60;
	private static final int MIN_HEIGHT = 60;

	public PopupWindow2(SimpleObjectProperty<ThemeType> themeProperty, Window owner) {
		root = ControlFactory.createNode(VBox.class);


		root.getStyleClass().add(ID);
		NodeThemes.setTheme(root, themeProperty.get());
		setScene(new Scene(root));

		// Requires a non-null owner that already has a scene, or this throws before the stage is
		// styled.
		getScene().getStylesheets().addAll(owner.getScene().getStylesheets());
		ownerStylesheetListener = new ListChangeListener<String>() {
			@Override
			public void onChanged(Change<? extends String> c) {
			}
		};
		owner.getScene().getStylesheets().addListener(ownerStylesheetListener);

		initStyle(StageStyle.UNDECORATED);

		// Only the non-mac branch calls initOwner, so on macOS the stage is not owned by the owner
		// window.
		if (Utils.isMac()) {
			// OpenJFX has no floating-palette stage: the stage stays on top, on the pointer's screen.
			setAlwaysOnTop(true);
			javafx.geometry.Rectangle2D screen = ScreenLocator.findPointerScreen().getVisualBounds();
			setX(screen.getMinX());
			setY(screen.getMinY());
	}
	else {
			initOwner(owner);
		}
		this.owner = owner;

		// The close strip must be added before the resize strip so it is child 0 and the resize
		// strip stays last; addContent relies on that order.
		decoration = createCloseArea();
		createResizeArea();

		setMinWidth(MIN_WIDTH);
		setMinHeight(MIN_HEIGHT);

		ResizeSupport.createResizeHandler(this, decoration, 1);

		bindTheme(themeProperty);
	}

	private DragSupport.DragHandler createCloseArea() {
		HBox decoration = ControlFactory.createNode(HBox.class);
		decoration.getStyleClass().add("popup_close_area");
		decoration.setAlignment(Pos.TOP_RIGHT);
		decoration.setMinHeight(11);
		root.getChildren().add(decoration);

		Region closeButton = ControlFactory.createNode(Region.class);
		closeButton.getStyleClass().addAll("popup_close");
		closeButton.getStyleClass().add(ImageResources.DIALOG_CLOSE.name().toLowerCase());

		closeButton.setOnMouseClicked(event -> close());
		decoration.getChildren().add(closeButton);

		decoration.setCursor(Cursor.MOVE);
		closeButton.setCursor(Cursor.HAND);

		return DragSupport.createDragHandler(this, decoration);
	}

	public void addContent(Node node) {
		VBox.setVgrow(node, Priority.ALWAYS);
		// Index 1 places the node right below the close strip, so each later call puts its node
		// above the ones added earlier.
		root.getChildren().add(1, node);
	}

	private void createResizeArea() {
		HBox resizeArea = ControlFactory.createNode(HBox.class);
		resizeArea.getStyleClass().add("popup_resize_area");
		resizeArea.setAlignment(Pos.BOTTOM_RIGHT);
		resizeArea.setMinHeight(11);
		root.getChildren().add(resizeArea);

		Pane resizePane = ControlFactory.createNode(Pane.class);
		resizePane.setMinSize(11, 11);
		resizePane.setCursor(Cursor.SE_RESIZE);

		resizeArea.getChildren().add(resizePane);

		Region resizeMarker = ControlFactory.createNode(Region.class);
		resizeMarker.getStyleClass().addAll("popup_resize_marker");

		// A 10 by 10 square minus a 6 by 6 square at the same origin leaves a 4-pixel band along
		// the right and bottom edges as the marker's visible shape.
		Rectangle rect = new Rectangle(0, 0, CHROME_HEIGHT / 3, CHROME_HEIGHT / 3);
		Rectangle rect2 = new Rectangle(0, 0, CHROME_HEIGHT / 5, CHROME_HEIGHT / 5);

		Shape resizeClip = Shape.subtract(rect, rect2);
		resizeMarker.setClip(resizeClip);
		resizePane.getChildren().add(resizeMarker);
		resizeMarker.setMouseTransparent(true);


		// Example: width 300 and press at scene x 290 gives an x offset of 10; dragging to x 350
		// then sets the width to 360.
		resizePane.setOnMousePressed(event -> dragOffset = new Point2D(getWidth() - event.getSceneX(), getHeight() - event.getSceneY()));

		resizePane.setOnMouseDragged(event -> {
			// Each axis is checked on its own, so a drag below the minimum on one axis still
			// resizes the other.
			if (event.getSceneY() + dragOffset.getY() > MIN_HEIGHT) {
				setHeight(event.getSceneY() + dragOffset.getY());
			}
			if (event.getSceneX() + dragOffset.getX() > MIN_WIDTH) {
				setWidth(event.getSceneX() + dragOffset.getX());
			}
		});
	}

	public void setContentSize(double width, double height) {
		root.setPrefSize(width + CHROME_WIDTH, height + CHROME_HEIGHT);
	}

	public void setContentWidth(double width) {
		root.setPrefWidth(width + CHROME_WIDTH);
	}

	public void setContentHeight(double height) {
		root.setPrefHeight(height + CHROME_HEIGHT);
	}

	public void setOnClose(Consumer<PopupWindow2> listener) {
		if (listener != null) {
			this.closeListener = listener;
		}
	}

	public Pane getRoot() {
		return root;
	}

	public DragSupport.DragHandler getDecoration() {
		return decoration;
	}

	/**
	 * Zero opacity hides the content at once. The actual hide runs later and is skipped if the
	 * stage is no longer showing. Clearing owner makes a second close skip the owner's stylesheet
	 * list.
	 */
	public void close() {
		themeProperty.removeListener(themeListener);

		root.setOpacity(0);

		closeListener.accept(this);

		Platform.runLater(() -> {
			if (isShowing()) {
				hide();
			}
		});

		if (owner != null) {
			owner.getScene().getStylesheets().removeListener(ownerStylesheetListener);
		}
		owner = null;
	}

	private void bindTheme(SimpleObjectProperty<ThemeType> themeProperty) {
		this.themeProperty = themeProperty;
		// Replaces the popup's stylesheets with the owner's current list, so sheets the owner
		// added or removed since construction are carried over.
		themeListener = (observable, oldValue, newValue) -> {
			NodeThemes.setTheme(root, newValue);

			if (owner != null) {
				getScene().getStylesheets().setAll(owner.getScene().getStylesheets());
			}
		};
		themeProperty.addListener(themeListener);
	}
}
