/*
 * Long-valued cell whose tooltip shows the value formatted by TimeAgoConverter.formatDate,
 * attached to the cell's internal text node rather than to the cell. That node exists only after
 * the skin adds it, so a listener on the children captures it and installs the tooltip if
 * updateItem has already set text. After that, updateItem installs or uninstalls the tooltip on
 * each update.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptable.BaseTableCell;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.sun.javafx.scene.control.LabeledText;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;

public class TooltipLongCell<S> extends BaseTableCell<S, Long> {
    protected StyledTooltip tooltip;
    private LabeledText labelText;

    public TooltipLongCell() {
        this(null);
    }

    public TooltipLongCell(TimeAgoConverter converter) {
        super(converter);

        tooltip = ControlFactory.createNode(StyledTooltip.class);
        tooltip.setText("");

        // Once labelText is set, later changes to the children are ignored.
        getChildrenUnmodifiable().addListener((ListChangeListener<Node>) c -> {
            if (labelText == null) {
                for (Node n : getChildren()) {
                    if (n instanceof LabeledText) {
                        labelText = (LabeledText) n;

                        if (!tooltip.getText().isEmpty()) {
                            Tooltip.install(labelText, tooltip);
                        }
                    }
                }
            }
        });
    }

    @Override
    public TimeAgoConverter getConverter() {
        // The cast holds when the cell was built with a TimeAgoConverter; formatDate exists only
        // on that type.
        return (TimeAgoConverter) super.getConverter();
    }

    @Override
    public void updateItem(Long item, boolean empty) {
        super.updateItem(item, empty);

        String itemText = item == null ? null : getConverter().formatDate(item);
        // Example: a non-empty cell holding 5L gets formatDate(5L) as its tooltip text; a null
        // item or an empty cell clears the text and uninstalls the tooltip.
        if (!isEmpty() && itemText != null) {
            tooltip.setText(itemText);

            if (labelText != null) {
                Tooltip.install(labelText, tooltip);
            }
        } else {
            tooltip.setText("");

            if (labelText != null) {
                Tooltip.uninstall(labelText, tooltip);
            }
        }
    }
}
