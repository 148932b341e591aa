/*
 * Spreads the selected graphical items horizontally inside their common bounding box.
 * distributeItems scans every x from the box's left edge to its right edge and picks the items
 * whose absolute x matches, so they come out ordered left to right while their widths are summed.
 * The free width is split into equal gaps; the first and last items stay where they are and each
 * item between is moved to start one gap after the previous one ends.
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
 * Distribute groups horizontally.
 */
public class DistributeHorizontallyOperation extends DistributeOperation {
    /**
     * Filled and cleared within each distributeItems call.
     */
    private List<GraphicalLook> selectedLooks = new ArrayList<GraphicalLook>();

    /**
     * Class constructor using model like parameter.
     *
     * @param model related to this operation.
     */
    public DistributeHorizontallyOperation(AbstractModel model) {
        super(model);
    }

    @Override
    public String getName() {
        return "distributeHorizontally";
    }

    @Override
    public int getType() {
        return 49;
    }

    @Override
    protected void distributeItems() {
        EVCDimension boundingSize = getBoundingSize();
        EVCPoint topLeftPoint = getTopLeftPosition();
        int totalWidth = 0;
        for (int x = topLeftPoint.x; x < topLeftPoint.x + boundingSize.width; x++) {
            for (Object item : getItems()) {
                if (item instanceof GraphicalLook) {
                    GraphicalLook look = (GraphicalLook) item;
                    EVCPoint absolutePosition = new EVCPoint(look.getPosition());
                    Utils.calculateAbsolutePosition(absolutePosition, look);
                    if (absolutePosition.x == x) {
                        totalWidth += look.getSize().width;
                        selectedLooks.add(look);
                    }
                }
            }
        }
        // Example: a box width of 300 and three items of width 50 give a total of 150 and gaps of
        // (300 - 150) / 2 = 75; integer division drops any remainder.
        int interItemWidth = (boundingSize.width - totalWidth) / (getItems().size() - 1);
        if (selectedLooks.size() > 0) {
            // The chain starts at the end of the leftmost item, taken from its own position rather
            // than the absolute one.
            int lastEndingX = (int) (selectedLooks.get(0).getPosition().x + selectedLooks.get(0).getSize().width);
            // Starting at 1 and stopping before the last index leaves the outer items fixed; in
            // the example the middle item moves to the first item's end plus 75.
            for (int i = 1; i < selectedLooks.size() - 1; i++) {
                // Positionate the items.
                GraphicalLook look = selectedLooks.get(i);
                EVCPoint position = new EVCPoint(look.getPosition());
                position.x = lastEndingX + interItemWidth;
                look.setPosition(position);
                // One property record per moved item, so listeners refresh its positioning style.
                addRedoProperty(new PropertyChangeRecord(look, CssStylePropertyType.P_POSITIONING_STYLE.getName()));
                lastEndingX = (int) (look.getPosition().x + look.getSize().width);
            }
        }
        selectedLooks.clear();
    }
}
