/*
 * Spreads the selected items vertically so that equal gaps separate them, leaving the topmost and
 * bottommost items in place. It scans every row of the bounding area to collect the items in order
 * of absolute y. It then places each middle item one gap below the bottom of the item before it.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation that distributes the selected items vertically, leaving the same space between them.
 */
public class DistributeVerticallyOperation extends DistributeOperation {

    /**
     * Scratch list of the items ordered by absolute y, filled and then cleared within each
     * distributeItems call.
     */
    private List<GraphicalLook> rowItems = new ArrayList();

    public DistributeVerticallyOperation(AbstractModel interactiveElement) {
        super(interactiveElement);
    }

    @Override
    public String getName() {
        return "distributeVertically";
    }

    @Override
    public int getType() {
        return 49;
    }

    @Override
    protected void distributeItems() {
        EVCDimension boundingSize = getBoundingSize();
        EVCPoint entries = getTopLeftPosition();
        int elementStopTaking = 0;

        // Scanning every y from the top edge across the bounding height collects the items sorted
        // by their top; items sharing a y keep their order in the item list.
        for (int i = entries.y; i < entries.y + boundingSize.height; i++) {
            for (Object object : getItems()) {
                if (object instanceof GraphicalLook) {
                    GraphicalLook item = (GraphicalLook) object;
                    EVCPoint absolutePosition = new EVCPoint(item.getPosition());
                    Utils.calculateAbsolutePosition(absolutePosition, item);
                    // Collect the items ordered by their absolute Y position
                    if (absolutePosition.y == i) {
                        elementStopTaking += item.getSize().height;
                        rowItems.add(item);
                    }
                }
            }
        }

        // The gap is the free height divided by the number of gaps: with height 300 and items of
        // heights 40, 60 and 50, (300 - 150) / 2 gives 75, with integer division truncating any
        // remainder. isAvailable guarantees at least three items, so the divisor is at least 2.
        int nextXPosition = (boundingSize.height - elementStopTaking) / (getItems().size() - 1);

        if (rowItems.size() > 0) {
            int startPositionX = (int) (rowItems.get(0).getPosition().y + rowItems.get(0).getSize().height);
            // Indices start at 1 and stop before the last, so the first and last items keep their
            // positions; a first item at y 0 with height 40 and a gap of 75 puts the next one at y
            // 115.
            for (int i = 1; i < rowItems.size() - 1; i++) {
                GraphicalLook item = rowItems.get(i);
                EVCPoint entries1 = new EVCPoint(item.getPosition());
                entries1.y = startPositionX + nextXPosition;
                item.setPosition(entries1);
                addRedoProperty(new PropertyChangeRecord(item, CssStylePropertyType.P_POSITIONING_STYLE.getName()));
                startPositionX = (int) (item.getPosition().y + item.getSize().height);
            }
        }

        rowItems.clear();
    }
}
