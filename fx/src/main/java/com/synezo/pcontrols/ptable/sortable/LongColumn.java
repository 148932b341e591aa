/*
 * Column of TooltipLongCells for Long values; each cell gets its own TimeAgoConverter, which
 * formats both the cell text and the tooltip's date.
 */
package com.synezo.pcontrols.ptable.sortable;

import javafx.scene.control.TableCell;

public class LongColumn<S> extends SortableColumn<S, Long> {
    public LongColumn(String text) {
        super(text);
    }

    @Override
    protected TimeAgoConverter createConverter() {
        return new TimeAgoConverter();
    }

    @Override
    protected TableCell<S, Long> createCell() {
        TooltipLongCell<S> cell = new TooltipLongCell<>(createConverter());

        cell.setGraphicTextGap(0);
        cell.setStyled(true);
        return cell;
    }
}
