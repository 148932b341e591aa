/*
 * Adds a horizontal separation line with arrow markers, reusing the fields, undo and redo of
 * NewLineOperation and replacing only doOperation. The build follows the parent's steps with two
 * differences. Without rotation, the border width is derived from the end marker's height. The
 * start and end markers are also set just before redo inserts the line.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.ShapeUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class NewLineArrowBlockOperation extends NewLineOperation {

    /**
     * Defaults are no marker at the start and an open marker at the end. A subclass can assign
     * other values before doOperation runs or override the two apply methods.
     */
    protected LineMarkerType startMarker = LineMarkerType.NONE;
    protected LineMarkerType endMarker = LineMarkerType.OPEN;

    public NewLineArrowBlockOperation(AbstractModel model) {
        super(model);
    }

    @Override
    @SuppressWarnings({"unchecked", "unused"})
    public int doOperation(List<OperationParameter> pars) {
        separationLine = new SeparationHorizontalLine(itemGroup);

        separationLine.setLookNFeel(separationLine.getLnFTemplateFor().getClone());
        // r is the caller's EVCPoint itself, so the rotation shift below changes that point as
        // well as the line's position.
        EVCPoint r = (EVCPoint) pars.get(1).getValue();

        int startX = 0;
        int startY = 0;

        // The rotation steps match NewLineOperation: a fourth parameter named Rotation sets the
        // angle, and a box size sets the length from its height over the sine of that angle.
        if ((pars.size() >= 4) && pars.get(3).getName().equals("Rotation")) {

            Float angle = (Float) pars.get(3).getValue();
            separationLine.getLookNFeel().getRotationStyle().setAngle(Math.round(angle.floatValue()));

            if ((pars.size() >= 3) && (pars.get(2).getValue() instanceof EVCDimension)) {
                EVCDimension auxDim = new EVCDimension(((EVCDimension) pars.get(2).getValue()).width, ((EVCDimension) pars.get(2).getValue()).height);
                EVCDimension dim = new EVCDimension();
                if (Math.round(angle.floatValue()) % 180 == 0) {
                    dim.width = auxDim.width;
                } else {
                    dim.width = (int) Math.abs(auxDim.height / Math.sin(Math.toRadians(angle.floatValue())));
                }
                dim.height = (int) separationLine.getSize().height;

                separationLine.setSize(dim.width, dim.height);
                // Shift the position by the offset the rotation introduces
                EVCBounds auxEVCBounds = RotationGeometry.rotateBounds(new EVCBounds(r.x, r.y, dim.width, dim.height), -angle.floatValue());
                int incrementY = r.y - auxEVCBounds.y;
                int incrementX = r.x - auxEVCBounds.x;
                r.x += incrementX;
                r.y += incrementY;
            }
        } else if ((pars.size() >= 3) && (pars.get(2).getValue() instanceof EVCDimension)) {
            int correctionValue = ((EVCDimension) pars.get(2).getValue()).height;

            // The box height h is squared and divided by the marker height for h. For example, h
            // 10 with a marker height of 20 gives 100 / 20 = 5 as the border width.
            correctionValue = (int) (float) ((correctionValue * correctionValue) / ShapeUtils.getLineMarkerHeight(correctionValue, endMarker));

            // The width is set with zero height before the border width changes, then the full box
            // size is set, in the same order as the parent class.
            separationLine.setSize(((EVCDimension) pars.get(2).getValue()).width, 0);
            separationLine.getLookNFeel().getBorderStyle().setTopWidth(correctionValue);
            separationLine.setSize(((EVCDimension) pars.get(2).getValue()).width, ((EVCDimension) pars.get(2).getValue()).height);
        }

        separationLine.setPosition(r);

        if (!(itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                && pars.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) pars.get(0).getValue();
        }

        // Apply the start and end markers
        applyStartMarker(startMarker);
        // Both markers are set before redo, so the line already carries them when it is inserted
        // and its add child change is recorded.
        applyEndMarker(endMarker);

        return redo();
    }

    /**
     * Overridable hooks through which subclasses change how each marker is applied to the line.
     */
    protected void applyStartMarker(LineMarkerType startMarkerType) {
        separationLine.setStartMarker(startMarkerType);
    }

    protected void applyEndMarker(LineMarkerType endMarkerType) {
        separationLine.setEndMarker(endMarkerType);
    }
}
