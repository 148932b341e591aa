/*
 * Gives each cell of a table row an alternating striped background, chosen from the table's look
 * and feel by the row instance's position within its page, unless the cell's own style has a
 * nonzero background type.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;

/**
 * Controls RowCellInstance ...
 */
public class RowCellInstanceEditPart extends ItemGroupFormEditPart {

    public RowCellInstance getRowCellInstance() {
        return (RowCellInstance) getModel();
    }

    private RowInstance getRowInstance2() {
        return getRowCellInstance().getRowContainer();
    }

    @Override
    protected String getToolTipText() {
        return getRowCellInstance().getItemGroup().getToolTip();
    }

    @Override
    public void applyBackgroundStyle(AttributeFormFigure figure, BackgroundStyle style) {
        int rowInstancePosition = getRowInstance2().getRow().getRowInstances().indexOf(getRowInstance2());
        int instancesPerPage = getRowInstance2().getRow().getTable().getInstancesPerPage();
        // A page size of zero is replaced by position + 2, so the modulo below returns the
        // position itself; for example, position 3 gives 3 % 5 = 3.
        if (instancesPerPage == 0) {
            instancesPerPage = rowInstancePosition + 2;
        }

        BackgroundStyle pijamaStyle;
        // With 10 instances per page, index 12 gives 12 % 10 = 2 and 2 % 2 = 0, so it takes the
        // odd style; a remainder of 1 takes the even style.
        if (rowInstancePosition % instancesPerPage % 2 == 1) {
            pijamaStyle = getRowInstance2().getRow().getTable().getLookNFeel().getPijamaStyle().getEvenStyle();
        } else {
            pijamaStyle = getRowInstance2().getRow().getTable().getLookNFeel().getPijamaStyle().getOddStyle();
        }

        // A style with background type 0 is replaced by the stripe style; any other type keeps the
        // cell's own style.
        if (style.getBackgroundType() == 0) {
            style = pijamaStyle;
        }

        super.applyBackgroundStyle(figure, style);
    }
}
