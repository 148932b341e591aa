/*
 * A toggle-image column for outline trees. Its cell factory gives every cell a
 * ToggleTreeTableCell. Each cell shows its toggle graphic when its row is disabled or its value
 * equals checkedValue. A disabled row gets the "disabled" style class and a half-opaque image, and
 * it ignores hover. On other rows, hovering shows the graphic for the moment and reports the
 * hovered item to the selection listener. The column also carries a toggleable flag and the canvas
 * whose elements its rows show.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.outline;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.ptree.ToggleImageColumn;
import com.synezo.pcontrols.ptree.TreeNode;

import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class OutlineTreeTableView<T extends TreeNode> extends ToggleImageColumn<T> {

	/**
	 * Receives the hovered TreeItem on mouse enter and null on exit. While it is null, hovering
	 * reports nothing.
	 */
	private Consumer selectionListener;

	/** Whether the column may be toggled; the outline palette sets it off for its toggle column. */
	private boolean toggleable = true;

	public class ToggleTreeTableCell<T extends TreeNode> extends ToggleImageColumn.ToggleImageCell {

		/**
		 * Bound to the row item's disabled flag in bindSelected. Its listener keeps the graphic,
		 * style class and opacity in step with that flag.
		 */
		private BooleanProperty disabledProperty = new SimpleBooleanProperty(false);

		public ToggleTreeTableCell(boolean tableView) {
			super(tableView);

			disabledProperty.addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					// An enabled row loses its graphic and returns to full opacity. A disabled row
					// shows the image at 0.5 opacity. The contains checks keep "disabled" in the
					// style class list at most once, because that list accepts duplicates.
					if (!isRowDisabled((TreeItem<TreeNode>) getTreeTableRow().getTreeItem())) {
						setGraphic(null);
					} else {
						showImage();
					}
					if (!isRowDisabled((TreeItem<TreeNode>) getTreeTableRow().getTreeItem())) {
						if (getTreeTableRow().getStyleClass().contains("disabled")) {
							getTreeTableRow().getStyleClass().remove("disabled");
						}
						imageView.setOpacity(1);
					} else {
						if (!getTreeTableRow().getStyleClass().contains("disabled")) {
							getTreeTableRow().getStyleClass().add("disabled");
						}
						imageView.setOpacity(0.5);
					}

				}
			});

		}

		@Override
		protected void unbindSelected() {
			super.unbindSelected();
			// Unbinding on reuse stops the cell from following the flag of the item it showed
			// before.
			disabledProperty.unbind();
		}

		@Override
		protected void bindSelected(TreeItem item) {
			super.bindSelected(item);
			// The item's value must be an OutlineTreeItem, or the cast throws ClassCastException.
			disabledProperty.bind((ObservableValue<Boolean>) ((OutlineTreeItem) item.getValue()).disabledProperty());
		}

		protected EventHandler<MouseEvent> createHoverHandler() {
			return new EventHandler<MouseEvent>() {
				// Remembers whether this handler showed the graphic on enter, so that on exit it
				// hides only a graphic it showed itself.
				boolean graphicShown = false;

				@Override
				public void handle(javafx.scene.input.MouseEvent event) {
					TreeItem item = getTreeTableRow().getTreeItem();

					if (item != null && item.getValue() != null) {
						if (!isRowDisabled(item)) {
							if (event.getEventType() == MouseEvent.MOUSE_ENTERED) {
								// show it
								if (item != null) {
									boolean isInvisible = (boolean) getTableColumn().
											getCellData(item);
									// The graphic is shown when the cell's value differs from
									// checkedValue, which means updateGraphic would not show it,
									// or when disabledProperty is set.
									if (isInvisible != checkedValue || disabledProperty.get()) {
										showImage();
										graphicShown = true;
									}
									if (selectionListener != null){
										selectionListener.accept(item);
									}
								}

							} else if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
								// we exited the cell => hide the graphic shown on enter

								if (graphicShown && (boolean) getTableColumn().getCellData(item) != checkedValue) {
									// Hidden only if the value still differs from checkedValue, so
									// a value toggled during the hover keeps its graphic.
									setGraphic(null);
									graphicShown = false;
								}
								if(selectionListener != null){
									selectionListener.accept(null);
								}
							}
						}
					}
				}
			};
		}

		/**
		 * Disabled items always show the graphic. Others show it only for a non-empty cell whose
		 * value equals checkedValue. Rows without an item or value show none.
		 */
		public void updateGraphic(Boolean item, boolean empty) {
			if ((getTreeTableRow().getTreeItem() != null) && (getTreeTableRow().getTreeItem().getValue() != null)) {
				if (isRowDisabled((TreeItem<TreeNode>) getTreeTableRow().getTreeItem())) {
					showImage();
				} else if (!empty && item == checkedValue) {
					showImage();
				} else {
					setGraphic(null);
				}
			} else {
				setGraphic(null);
			}
		}
	}

	public OutlineTreeTableView() {
		this(false);
	}

	/**
	 * reorderTargetable goes to the column's superclass and, as the tableView argument, to every
	 * cell. The no-argument constructor passes false.
	 */
	public OutlineTreeTableView(final boolean reorderTargetable) {
		super(reorderTargetable);
		setCellFactory(new Callback<TreeTableColumn<T, Boolean>, TreeTableCell<T, Boolean>>() {
			@Override
			public TreeTableCell<T, Boolean> call(TreeTableColumn<T, Boolean> treeTableColumn) {
				return new ToggleTreeTableCell(reorderTargetable);
			}
		});
	}

    public void setSelectionListener(Consumer listener) {
        selectionListener = listener;
    }

	public boolean isToggleable() {
		return toggleable;
	}

	public void setToggleable(boolean toggleable) {
		this.toggleable = toggleable;
	}

	/** The canvas whose elements the column's rows show. */
	private AbstractCanvas canvas;

	public void setCanvas(AbstractCanvas canvas) {
		this.canvas = canvas;
	}

	public AbstractCanvas getCanvas() {
		return canvas;
	}

	/** Shows or hides the toggle graphic of the column header. */
	public void setHeaderToggleVisible(boolean visible) {
		// Does nothing when the header has no graphic.
		if (getGraphic() != null) {
			getGraphic().setVisible(visible);
		}
	}
}
