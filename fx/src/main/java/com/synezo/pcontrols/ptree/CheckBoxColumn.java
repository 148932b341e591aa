package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * Column used to display checkboxes for table and tree table views. Handles
 * creating and disposing of the checkbox objects.
 * 
 */
public class CheckBoxColumn<T> extends TreeTableColumn<T, Boolean> {
	/**
	 * Drag state lives on the column because a drag starts in one cell and then changes checkboxes
	 * in other cells.
	 */
	private boolean dragging = false;
	private boolean dragSelected = false;
	private boolean selectionStarted = false;

	/**
	 * Custom checkbox cell.
	 * 
	 *
	 * @param <T>
	 */
	private class CheckBoxCell<T> extends TreeTableCell<T, Boolean> {

		private TypedCheckBox checkBox;
		private ObservableValue<Boolean> boundValue;

		/**
		 * Extension of checkbox tree table cell which reacts to mouse
		 * selection, releasing the mouse button and mouse up events.
		 * 
		 * @param <T>
		 */
		public CheckBoxCell() {
			getStyleClass().add("checkbox-treetable-cell");
			checkBox = ControlFactory.createBoundNode(TypedCheckBox.class, treeTableViewProperty());
			// While the button is held, dragged events keep going to the pressed checkbox, so the
			// box under the pointer is found by hit-testing scene coordinates.
			checkBox.setOnMouseDragged(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					if (getDragging()) {
						Node objectAt = findCheckBoxAt(getTreeTableView(), event.getSceneX(), event.getSceneY());
						if (objectAt instanceof CheckBox) {
							// The first box reached other than the origin starts the selection.
							// After that, every box under the pointer, including the origin, gets
							// the drag value.
							if (!getSelectionStarted() && !objectAt.equals(checkBox)) {
								setSelectionStarted(true);
								((CheckBox) objectAt).setSelected(getDragSelected());
							} else if (getSelectionStarted()) {
								((CheckBox) objectAt).setSelected(getDragSelected());
								// Disarming the origin keeps its own release from toggling it back
								// after the drag has already set it.
								checkBox.disarm();
							}
						}
					}
				}
			});
			// Set drag state based on node's selected state
			checkBox.setOnMousePressed(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					// The drag writes the opposite of the pressed box's state: pressing an
					// unchecked box makes the drag check boxes.
					setDragState(true, !checkBox.isSelected());
				}
			});
			// Release all mouse states
			checkBox.setOnMouseReleased(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					setDragState(false, false);
					setSelectionStarted(false);
					// On release, every descendant of the row's item takes the checkbox's final
					// state. The column must give a BooleanPropertyBase for each child item, or
					// the cast fails.
					setChildrenSelected(getTreeTableRow().getTreeItem(), (CheckBoxColumn<T>) getTableColumn(),
							checkBox.isSelected());
				}
			});
		}

		@Override
		protected void updateItem(Boolean item, boolean empty) {
			// Cells are reused for other rows, so the binding to the previous row's property is
			// dropped before the cell is updated.
			if (boundValue instanceof BooleanProperty) {
				checkBox.selectedProperty().unbindBidirectional((BooleanProperty) boundValue);
				boundValue = null;
			}

			super.updateItem(item, empty);
			// A null item leaves the checkbox in its current state.
			if (item != null)
				checkBox.setSelected(item);
			setAlignment(Pos.CENTER_LEFT);
			setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

			if (empty) {
				setGraphic(null);
			} else {
				setGraphic(checkBox);

				ObservableValue<Boolean> val = CheckBoxColumn.this
						.getCellObservableValue(getTreeTableView().getRow(getTreeTableRow().getTreeItem()));
				// A bidirectional binding is made only for property-backed values. Clicks then
				// write back to the model, and model changes update the box.
				if (val instanceof BooleanProperty) {
					boundValue = val;
					checkBox.selectedProperty().bindBidirectional((BooleanProperty) boundValue);
				}
			}
		}

		/**
		 * Checks or unchecks all children nodes of passed node. Income node is
		 * not affected.
		 * 
		 * @param item
		 * @param column
		 * @param selected
		 */
		private void setChildrenSelected(TreeItem<T> item, CheckBoxColumn<T> column, boolean selected) {
			// Depth-first over all descendants; the passed item itself is left unchanged.
			for (TreeItem<T> i : item.getChildren()) {
				((BooleanPropertyBase) column.getCellObservableValue(i)).setValue(selected);
				setChildrenSelected(i, column, selected);
			}
		}

		/**
		 * Finds the checkbox (or the deepest node) at the given scene
		 * coordinates by iteratively searching the children below the passed
		 * node.
		 * 
		 * @param node
		 * @param x
		 * @param y
		 * @return
		 */
		public Node findCheckBoxAt(Node node, double x, double y) {
			// Quick reject
			if (!node.contains(node.sceneToLocal(x, y, true)))
				return null;

			// Look for a child node that contain the point, exit as soon as we
			// find one.
			if (node instanceof Parent) {
				Node leaf = null;
				List<Node> children = ((Parent) node).getChildrenUnmodifiable();
				// Children are scanned from last to first, so the topmost painted child wins.
				for (int i = children.size() - 1; i >= 0; i--) {
					Node child = children.get(i);
					Point2D p = child.sceneToLocal(x, y, true);
					if (child.isVisible() && !child.isMouseTransparent() && child.contains(p)) {
						leaf = child;
						break;
					}
				}
				// There was an intermediate node at that point
				if (leaf != null) {
					// The search stops at the first CheckBox, so the checkbox's inner nodes are
					// never returned.
					if (leaf instanceof CheckBox) {
						return leaf;
					} else
						return findCheckBoxAt(leaf, x, y);
				} else {
					// We have a leaf, cool no need to do further work
					return node;
				}
			} else {
				// Well we have a leaf, nothing further to do
				return node;
			}
		}

	}

	/**
	 * Main constructor for the {@link CheckBoxColumn} class.
	 */
	public CheckBoxColumn() {
		setMaxWidth(30);
		setMinWidth(30);
		setResizable(false);

		setCellFactory(new Callback<TreeTableColumn<T, Boolean>, TreeTableCell<T, Boolean>>() {

			@Override
			public TreeTableCell<T, Boolean> call(TreeTableColumn<T, Boolean> param) {
				return new CheckBoxCell<T>();

			}
		});
	}

	public boolean getDragging() {
		return dragging;
	}

	public boolean getDragSelected() {
		return dragSelected;
	}

	public void setDragState(boolean dragging, boolean dragSelected) {
		this.dragging = dragging;
		this.dragSelected = dragSelected;
	}

	public boolean getSelectionStarted() {
		return selectionStarted;
	}

	public void setSelectionStarted(boolean selectionStarted) {
		this.selectionStarted = selectionStarted;
	}
}
