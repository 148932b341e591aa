/*
 * Column of DecoratedTextCells for DecoratedTextColumnItem values, each styled and with no gap
 * between graphic and text.
 */
package com.synezo.pcontrols.ptable.sortable;

public class DecoratedTextColumn<S> extends SortableColumn<S, DecoratedTextColumnItem> {

    public DecoratedTextColumn() {

    }

    public DecoratedTextColumn(String text) {
        super(text);
    }

    @Override
    protected DecoratedTextCell<S> createCell() {
        DecoratedTextCell<S> cell = new DecoratedTextCell<>();
        cell.setGraphicTextGap(0);
		
		cell.setStyled(true);
		return cell;
	}
}
