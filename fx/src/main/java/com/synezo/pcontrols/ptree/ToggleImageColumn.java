package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * Column that displays images with styling via css. Changes them based on states
 * found in tree items row. Adds listeners to handle hovering over and states
 * switching, by dragging or by single selection or deselection.
 * 
 */
public class ToggleImageColumn<T extends TreeNode> extends TreeTableColumn<T, Boolean> {

	/**
	 * Custom cell which reacts to mouse events updating and creating the image
	 * located inside it.
	 * 
	 * @param <T>
	 */
	@SuppressWarnings("restriction")
	public class ToggleImageCell<T extends TreeNode> extends TreeTableCell<T, Boolean> {

		private static final String STYLE_CLASS = "toggle-image-tree-cell";
		protected BooleanProperty selectedProperty;

		protected ThemedImageView imageView;
		private EventHandler<MouseEvent> hoverHandler;

		/**
		 * Constructor that should be called by all subclasses.
		 */
		public ToggleImageCell(boolean treeDragTargetable) {
			getStyleClass().add(STYLE_CLASS);
			imageView = ControlFactory.createBoundNode(ThemedImageView.class, treeTableViewProperty());
			imageView.bind(treeTableViewProperty().get());
			// Mouse transparency lets findCellAt skip the image and land on the cell. Clicks on
			// the image also reach the cell.
			imageView.setMouseTransparent(true);

			// register to theme images based on current theme
			ChangeListener<ThemeType> themeListener = (value, oldV, newV) -> {
				if (newV != null) {
					NodeThemes.setTheme(imageView, newV);
				}
			};
			// The theme listener follows the cell's view. It is added to a new view's theme
			// property and removed from the old one when the cell leaves its view.
			this.treeTableViewProperty().addListener((value, oldV, newV) -> {
				if (newV != null) {
					NodeThemes.getThemeProperty(newV).addListener(themeListener);
				}
				if (oldV != null) {
					NodeThemes.getThemeProperty(oldV).removeListener(themeListener);
				}
			});

			// listen for change in implementing objects via binding
			selectedProperty = new SimpleBooleanProperty(false);
			// rebind whenever the row's tree item changes
			ChangeListener<TreeItem<T>> treeItemListener = (value1, oldV1, newV1) -> {
				// Unbinding first means a row that loses its item stops tracking the old
				// item's selection.
				unbindSelected();
				if (newV1 != null) {
					bindSelected(newV1);
				}
			};
			// Binds to the row's current item, then follows any later item changes on that row.
			tableRowProperty().addListener((value, oldV, newV) -> {
				if (oldV != null) {
					oldV.treeItemProperty().removeListener(treeItemListener);
				}
				if (newV != null) {
					if (newV.getTreeItem() != null) {
						bindSelected(newV.getTreeItem());
					}
					newV.treeItemProperty().addListener(treeItemListener);
				}
			});
			// styling
			selectedProperty.addListener((ChangeListener<Boolean>) (value, oldV, newV) -> {
				// Rows where this item or any ancestor is false in this column get the "disabled"
				// style class and a half-transparent image.
				if (!isRowDisabled(getTreeTableRow().getTreeItem())) {
					if (getTreeTableRow().getStyleClass().contains("disabled")) {
						getTreeTableRow().getStyleClass().remove("disabled");
					}
					imageView.setOpacity(1d);
				} else {
					if (!getTreeTableRow().getStyleClass().contains("disabled")) {
						getTreeTableRow().getStyleClass().add("disabled");
					}
					imageView.setOpacity(0.5d);
				}
			});

			// react to mouse input
			setOnMouseDragged(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					// Dragged events stay with the pressed cell, so the cell under the pointer is
					// found by hit-testing. The origin was already set on press.
					if (isDragging()) {
						Node objectAt = findCellAt(getTreeTableView(), event.getSceneX(), event.getSceneY());
						// toggleCell writes the fixed drag value rather than flipping it, so
						// repeated drag events over the same cell have no further effect.
						if (objectAt instanceof ToggleImageCell && !objectAt.equals(ToggleImageCell.this)
								&& ((ToggleImageCell) objectAt).getTableColumn() == getTableColumn()) {
							((ToggleImageCell) objectAt).toggleCell();
						}
					}
				}
			});
			setOnMousePressed(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					int row = getIndex();
					// An index at or beyond the expanded item count is an empty row; pressing it
					// starts no drag.
					if (row < getTreeTableView().getExpandedItemCount()) {
						// The drag writes the opposite of the pressed cell's value: pressing a
						// true cell makes the whole drag write false.
						boolean selected = !getCellData(row);

						setDragState(true, selected);
						toggleCell();
					}
					// Consuming the event keeps parents such as the row and the table view from
					// also handling it.
					event.consume();
				}
			});
			setOnMouseReleased(new EventHandler<MouseEvent>() {

				@Override
				public void handle(MouseEvent event) {
					setDragState(false, false);
					event.consume();
				}
			});

			// register to handle tree node dragging
			if (treeDragTargetable) {
				new TreeDragController<>(this, false, true);
			}
		}

		protected void unbindSelected() {
			selectedProperty.unbind();
		}

		@SuppressWarnings("unchecked")
		protected void bindSelected(TreeItem<T> item) {
			selectedProperty.bind(item.getValue().getSelectedProperty());
		}

		/**
		 * Sets the cell to the value chosen when the drag started and commits
		 * it.
		 */
		@SuppressWarnings("unchecked")
		private void toggleCell() {
			// An edit-commit event is fired on the column so onEditCommit handlers see the change.
			// The property is also set directly when the cell value is a SimpleBooleanProperty.
			TreeTablePosition<T, Boolean> index = new TreeTablePosition<T, Boolean>(getTreeTableView(), getIndex(),
					getTableColumn());
			boolean newValue = isDragSelected();
			TreeTableColumn.CellEditEvent<T, Boolean> ev = new TreeTableColumn.CellEditEvent<>(getTreeTableView(), index,
					TreeTableColumn.editCommitEvent(), newValue);
			Event.fireEvent(getTableColumn(), ev);
			ObservableValue<Boolean> observable = ToggleImageColumn.this
					.getCellObservableValue(getTreeTableView().getRow(getTreeTableRow().getTreeItem()));
			if (observable instanceof SimpleBooleanProperty) {
				((SimpleBooleanProperty) observable).set(newValue);
			}
		}

		@Override
		protected void updateItem(Boolean item, boolean empty) {
			super.updateItem(item, empty);

			// The hover handler is created once per cell and installed on its row. It is added
			// alongside any enter and exit handlers already on that row.
			if (hoverHandler == null) {
				hoverHandler = createHoverHandler();
				getTreeTableRow().addEventHandler(MouseEvent.MOUSE_ENTERED, hoverHandler);
				getTreeTableRow().addEventHandler(MouseEvent.MOUSE_EXITED, hoverHandler);
			}

			setAlignment(Pos.CENTER);
			setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

			updateGraphic(item, empty);

			// Empty cells count as active, so empty rows never get the disabled style.
			boolean active = empty || !isRowDisabled(getTreeTableRow().getTreeItem());

			imageView.setOpacity(active ? 1 : 0.5d);
			if (active) {
				if (getTreeTableRow().getStyleClass().contains("disabled")) {
					getTreeTableRow().getStyleClass().remove("disabled");
				}
			} else {
				if (!getTreeTableRow().getStyleClass().contains("disabled")) {
					getTreeTableRow().getStyleClass().add("disabled");
				}
			}
		}

		/**
		 * Creates a hover handler which shows the image while the mouse is over
		 * the row if the cell's value differs from the checked value, and
		 * removes it again when the mouse leaves.
		 * 
		 * @return
		 */
		protected EventHandler<MouseEvent> createHoverHandler() {
			return new EventHandler<MouseEvent>() {
				// Remembers whether this handler showed the image, so leaving the row clears only
				// a preview that entering created.
				boolean entered = false;

				@Override
				public void handle(MouseEvent event) {
					TreeItem<T> treeItem = ToggleImageCell.this.getTreeTableRow().getTreeItem();
					if (treeItem != null && treeItem.getValue() != null) {
						if (event.getEventType() == MouseEvent.MOUSE_ENTERED) {
							// The preview appears only when the value differs from checkedValue;
							// cells already at checkedValue show the icon permanently.
							if (treeItem != null && ToggleImageCell.this.getTableColumn().getCellData(treeItem) != checkedValue) {
								showImage();
								entered = true;
							}
						} else if (event.getEventType() == MouseEvent.MOUSE_EXITED && entered
								&& ToggleImageCell.this.getTableColumn().getCellData(treeItem) != checkedValue) {
							setGraphic(null);
							entered = false;
						}
					}
				};
			};
		}

		/**
		 * Shows the image if the cell holds the checked value, otherwise clears
		 * the graphic.
		 * 
		 * @param item
		 * @param empty
		 */
		public void updateGraphic(Boolean item, boolean empty) {
			// The icon marks cells whose value equals checkedValue. For example, with checkedValue
			// false, the icon marks unchecked rows.
			if (!empty && item == checkedValue && getTreeTableRow().getTreeItem() != null) {
				showImage();
			} else {
				setGraphic(null);
			}
		}

		/**
		 * Always returns true; subclasses may override it.
		 * 
		 * @return
		 */
		public boolean handleCellSelection(double x, double y) {
			return true;
		}

		/**
		 * Shows image with correct settings, less code duplication.
		 */
		protected void showImage() {
			// The icon is chosen by column id and fixed at 15x15 pixels once loaded. A null image
			// still becomes the graphic.
			imageView.setImage(getTreeTableRow().getTreeItem().getValue().loadIcon(getTableColumn().getId()));
			if (imageView.getImage() != null) {
				imageView.setFitWidth(15);
				imageView.setFitHeight(15);
			}
			setGraphic(imageView);
		}

		/**
		 * Recursively checks whether the item or any of its parents is
		 * unchecked in this column, which disables the row.
		 * 
		 * @param item
		 * @return
		 */
		protected boolean isRowDisabled(TreeItem<T> item) {
			// Walks up to the root: a false value here or in any ancestor disables the row,
			// whatever checkedValue is. A null item or value also counts as disabled.
			if (item != null && item.getValue() != null) {
				if (!getTableColumn().getCellData(item)) {
					return true;
				}
				return item.getParent() != null ? isRowDisabled(item.getParent()) : false;
			}
			return true;
		}
	}

	protected boolean checkedValue = true;
	/**
	 * Drag state lives on the column because one press-drag changes many cells.
	 */
	private boolean dragging = false;
	private boolean dragSelected = false;

	/**
	 * Default constructor, calls second constructor with undraggable parameter.
	 */
	public ToggleImageColumn() {
		this(false);
	}

	/**
	 * Main constructor for column. Sets defaults for its width and if it is
	 * resizable, then sets its cell factory.
	 * 
	 * @param treeDragTargetable
	 */
	public ToggleImageColumn(boolean treeDragTargetable) {
		// Equal min and max widths, with resizing off, pin the column at 17 pixels.
		setMaxWidth(17);
		setMinWidth(17);
		setResizable(false);

		setCellFactory(new Callback<TreeTableColumn<T, Boolean>, TreeTableCell<T, Boolean>>() {
			@Override
			public TreeTableCell<T, Boolean> call(TreeTableColumn<T, Boolean> param) {
				return new ToggleImageCell<T>(treeDragTargetable);
			}
		});
	}

	/**
	 * Sets checked value for enabling the displaying of cierto icono.
	 * 
	 * @param b
	 */
	public void setCheckedValue(boolean b) {
		checkedValue = b;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isDragSelected() {
		return dragSelected;
	}

	public void setDragState(boolean dragging, boolean dragSelected) {
		this.dragging = dragging;
		this.dragSelected = dragSelected;
	}

	/**
	 * Finds the toggle image cell (or the deepest node) at the given scene
	 * coordinates.
	 * 
	 * @param node
	 * @param x
	 * @param y
	 * @return
	 */
	public Node findCellAt(Node node, double x, double y) {
		// Quick reject
		if (!node.contains(node.sceneToLocal(x, y, true))) {
			// Returns null when the point lies outside the given node.
			return null;
		}

		// Look for a child node that contain the point, exit as soon as we find
		// one.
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
				// The search stops at the first ToggleImageCell, so its image and other children
				// are never returned.
				if (leaf instanceof ToggleImageCell) {
					return leaf;
				} else {
					return findCellAt(leaf, x, y);
				}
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
