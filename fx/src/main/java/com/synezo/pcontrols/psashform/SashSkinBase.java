/*
 * The skin shows the SplitPane's items as its children and keeps one DividerNode handle per
 * divider, in divider order. Layout puts item i between the end of handle i-1 and handle i, whose
 * centre stands at its divider position times the pane length. A position change, from a drag or
 * from code, only requests a layout, and layoutChildren reads the positions again. The constructor
 * runs rebuild first, so items and handles exist before the first layout; its listeners then
 * rebuild on item or divider changes.
 */
package com.synezo.pcontrols.psashform;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.SkinBase;
import javafx.scene.control.SplitPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

/**
 * Base skin of the sash panes: lays the pane's items out one after the other along its orientation,
 * split where its dividers stand, with a handle node for each divider that the mouse drags.
 * Subclasses create their own handles (createDividerHandle) and lay extra nodes over the pane.
 */
public class SashSkinBase<C extends SplitPane> extends SkinBase<C> {

	/** Thickness of a divider handle when its style sets none. */
	protected static final double DIVIDER_SIZE = SashPane.DEFAULT_SIZE;

	/**
	 * Index i holds the handle of divider i, and layoutChildren pairs it with item i, so the list
	 * must follow getDividers() order.
	 */
	protected final List<DividerNode> dividerNodes = new ArrayList<>();

	/** Marks the pane's items among the skin's children. */
	private static final String ITEM_KEY = "sash_item";

	public SashSkinBase(C control) {
		super(control);
		rebuild();
		// Any item change also recreates every handle, because rebuild ends with rebuildDividers.
		control.getItems().addListener((ListChangeListener<Node>) c -> rebuild());
		control.getDividers().addListener((ListChangeListener<SplitPane.Divider>) c -> rebuildDividers());
		control.orientationProperty().addListener((ov, oldValue, newValue) -> {
			for (DividerNode handle : dividerNodes) {
				// Only the cursors are reset here; thickness and placement are read again on the
				// layout this requests.
				handle.setCursor(horizontal() ? Cursor.H_RESIZE : Cursor.V_RESIZE);
			}
			getSkinnable().requestLayout();
		});
	}

	private boolean horizontal() {
		return getSkinnable().getOrientation() == Orientation.HORIZONTAL;
	}

	private void rebuild() {
		// The ITEM_KEY tag lets this remove only items that left the list, keeping handles and any
		// nodes a subclass added.
		getChildren().removeIf(node -> node.getProperties().containsKey(ITEM_KEY)
				&& !getSkinnable().getItems().contains(node));
		for (Node item : getSkinnable().getItems()) {
			if (!getChildren().contains(item)) {
				item.getProperties().put(ITEM_KEY, Boolean.TRUE);
				// Index 0 keeps items below the handles and overlays, which are added later, so
				// those stay on top for the mouse.
				getChildren().add(0, item);
			}
		}
		rebuildDividers();
	}

	private void rebuildDividers() {
		for (DividerNode node : dividerNodes) {
			// Old dividers lose their listener before their handles go; otherwise a removed
			// divider would still request layouts.
			node.getDivider().positionProperty().removeListener(node.positionListener);
		}
		getChildren().removeAll(dividerNodes);
		dividerNodes.clear();
		for (SplitPane.Divider divider : getSkinnable().getDividers()) {
			createDividerHandle(divider);
		}
		getSkinnable().requestLayout();
	}

	/**
	 * Makes the handle of one divider, follows its position and adds it to the pane.
	 */
	protected void createDividerHandle(SplitPane.Divider divider) {
		DividerNode handle = new DividerNode(divider);
		handle.setInitialPosition(divider.getPosition());
		DividerPositionListener listener = new DividerPositionListener(handle);
		handle.setPositionListener(listener);
		divider.positionProperty().addListener(listener);
		initializeDividerHandlers(handle);
		dividerNodes.add(handle);
		getChildren().add(handle);
	}

	/**
	 * Lets the mouse drag the handle: the divider follows the pointer within the pane.
	 */
	protected void initializeDividerHandlers(DividerNode handle) {
		handle.setCursor(horizontal() ? Cursor.H_RESIZE : Cursor.V_RESIZE);
		handle.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
			double size = horizontal() ? getSkinnable().getWidth() : getSkinnable().getHeight();
			// A pane not yet sized has no length to divide by, so the drag is ignored.
			if (size <= 0) {
				return;
			}
			double along = horizontal() ? getSkinnable().sceneToLocal(event.getSceneX(), event.getSceneY()).getX()
					: getSkinnable().sceneToLocal(event.getSceneX(), event.getSceneY()).getY();
			// Example: pane width 400, pointer at local x 100, giving position 0.25; pointers past
			// either end are clamped to 0 or 1.
			handle.getDivider().setPosition(Math.max(0, Math.min(1, along / size)));
			event.consume();
		});
	}

	private double thickness(DividerNode handle) {
		double pref = horizontal() ? handle.prefWidth(-1) : handle.prefHeight(-1);
		// A handle whose style gives no preferred size falls back to DIVIDER_SIZE.
		return pref > 0 ? pref : DIVIDER_SIZE;
	}

	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		List<Node> items = getSkinnable().getItems();
		double total = horizontal() ? w : h;
		double start = 0;
		for (int i = 0; i < items.size(); i++) {
			// An item with no handle after it, such as the last one, runs to the far end.
			double end = total;
			DividerNode handle = i < dividerNodes.size() ? dividerNodes.get(i) : null;
			double handleSize = 0;
			if (handle != null) {
				handleSize = thickness(handle);
				// Clamping to start keeps a divider set before the previous handle from giving a
				// negative item size; the item is then empty.
				end = Math.max(start, Math.min(total, handle.getDivider().getPosition() * total));
			}
			// Example: width 400, one divider at 0.5, handle 6 thick: item 0 spans 0 to 197, the
			// handle 197 to 203, and item 1 spans 203 to 400.
			double itemEnd = Math.max(start, end - handleSize / 2);
			Node item = items.get(i);
			if (horizontal()) {
				item.resizeRelocate(x + start, y, itemEnd - start, h);
			} else {
				item.resizeRelocate(x, y + start, w, itemEnd - start);
			}
			if (handle != null) {
				double handleStart = Math.max(0, end - handleSize / 2);
				handle.setX(handleStart);
				if (horizontal()) {
					handle.resizeRelocate(x + handleStart, y, handleSize, h);
				} else {
					handle.resizeRelocate(x, y + handleStart, w, handleSize);
				}
				// Brought to the front so the handle stays above the items it borders and gets the
				// mouse.
				handle.toFront();
				// The next item starts right after this handle, capped at the pane's end.
				start = Math.min(total, handleStart + handleSize);
			}
		}
	}

	@Override
	protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset,
			double leftInset) {
		double size = 0;
		for (Node item : getSkinnable().getItems()) {
			// Horizontally, widths add up; vertically, the widest item counts.
			size = horizontal() ? size + item.prefWidth(-1) : Math.max(size, item.prefWidth(-1));
		}
		if (horizontal()) {
			// Each handle is counted at DIVIDER_SIZE here, whatever its styled thickness.
			size += dividerNodes.size() * DIVIDER_SIZE;
		}
		return leftInset + size + rightInset;
	}

	@Override
	protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset,
			double leftInset) {
		double size = 0;
		for (Node item : getSkinnable().getItems()) {
			// The mirror of computePrefWidth: heights add up only for a vertical pane.
			size = horizontal() ? Math.max(size, item.prefHeight(-1)) : size + item.prefHeight(-1);
		}
		if (!horizontal()) {
			size += dividerNodes.size() * DIVIDER_SIZE;
		}
		return topInset + size + bottomInset;
	}

	/**
	 * The handle of one divider.
	 */
	public class DividerNode extends StackPane {

		private final SplitPane.Divider divider;
		private double initialPosition;
		private double x;
		private DividerPositionListener positionListener;

		public DividerNode(SplitPane.Divider divider) {
			this.divider = divider;
			getStyleClass().add("split-pane-divider");
		}

		public SplitPane.Divider getDivider() {
			return divider;
		}

		public void setInitialPosition(double position) {
			this.initialPosition = position;
		}

		public double getInitialPosition() {
			return initialPosition;
		}

		/** Where the handle starts along the pane, in pixels (-1 until laid out). */
		public void setX(double x) {
			this.x = x;
		}

		public double getX() {
			return x;
		}

		public void setPositionListener(DividerPositionListener listener) {
			this.positionListener = listener;
		}
	}

	/**
	 * Lays the pane out again when its divider moves.
	 */
	public class DividerPositionListener implements ChangeListener<Number> {

		private final DividerNode handle;

		public DividerPositionListener(DividerNode handle) {
			this.handle = handle;
		}

		@Override
		public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
			// The new value is not used; layoutChildren reads each divider's position itself.
			getSkinnable().requestLayout();
		}
	}
}
