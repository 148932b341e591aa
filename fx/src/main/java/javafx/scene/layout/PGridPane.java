package javafx.scene.layout;

import javafx.scene.Node;

/**
 * The grid pane the controls and screens lay their forms out in. Besides the GridPane API it
 * places children itself: add(node) puts each node in the next cell, row by row, over the number
 * of columns set; one column and one row may be made flexible (they take the spare space).
 */
public class PGridPane extends GridPane {

	private int columns = 1;
	private int nextIndex = 0;
	private int flexibleColumn = -1;
	private double firstColumnWidth = -1;

	/** Number of columns that add(node) fills before starting a new row. */
	public void setColumns(int columns) {
		this.columns = Math.max(1, columns);
		updateColumnConstraints();
	}

	/** Puts the node in the next free cell. */
	public void add(Node node) {
		add(node, nextIndex % columns, nextIndex / columns);
		nextIndex++;
	}

	public void addAll(Node... nodes) {
		for (Node node : nodes) {
			add(node);
		}
	}

	/** The column that grows with the pane's width. */
	public void setFlexibleColumn(int column) {
		this.flexibleColumn = column;
		updateColumnConstraints();
	}

	/** The row that grows with the pane's height. */
	public void setFlexibleRow(int row) {
		getRowConstraints().clear();
		for (int r = 0; r <= row; r++) {
			RowConstraints constraints = new RowConstraints();
			if (r == row) {
				constraints.setVgrow(Priority.ALWAYS);
			}
			getRowConstraints().add(constraints);
		}
	}

	/** Least width of the first column (labels of a form): a wider content widens it. */
	public void setFirstColumnWidth(double width) {
		this.firstColumnWidth = width;
		updateColumnConstraints();
	}

	/** Shows or hides, without leaving space, every node in the row holding the given node. */
	public void hideShowRowContaining(Node node, boolean show) {
		Integer row = getRowIndex(node);
		int rowIndex = row == null ? 0 : row;
		for (Node child : getChildren()) {
			Integer childRow = getRowIndex(child);
			if ((childRow == null ? 0 : childRow) == rowIndex) {
				child.setVisible(show);
				child.setManaged(show);
			}
		}
	}

	/** Removes every child, so that add(node) starts again at the first cell. */
	public void reset() {
		getChildren().clear();
		nextIndex = 0;
	}

	private void updateColumnConstraints() {
		getColumnConstraints().clear();
		int count = Math.max(columns, flexibleColumn + 1);
		for (int c = 0; c < count; c++) {
			ColumnConstraints constraints = new ColumnConstraints();
			if (c == 0 && firstColumnWidth >= 0) {
				constraints.setMinWidth(firstColumnWidth);
			}
			if (c == flexibleColumn) {
				constraints.setHgrow(Priority.ALWAYS);
				constraints.setFillWidth(true);
			}
			getColumnConstraints().add(constraints);
		}
	}
}
