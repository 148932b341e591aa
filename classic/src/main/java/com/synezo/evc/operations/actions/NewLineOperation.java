/*
 * Adds a horizontal separation line to an item group as an undoable operation. doOperation reads a
 * reference item, a position, an optional box size and an optional rotation angle. It sizes and
 * places the line, then calls redo to insert it into its container parent, and undo removes it
 * again. The line, group and reference item are protected fields, so subclasses such as
 * NewLineArrowBlockOperation reuse undo and redo while replacing doOperation.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewLineOperation extends ViewerParametersOperation {

    protected AbstractItemGroup itemGroup;
    protected SeparationLine separationLine;
    protected ResourceBundle bundle;
    protected IItem previousItem;

    public NewLineOperation(AbstractModel model) {
        super(model);
        // An ItemContainer model contributes its item group; any other model must itself be an
        // AbstractItemGroup, or this cast throws ClassCastException.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) model;
        }
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    @SuppressWarnings({"unchecked", "unused"})
    public int doOperation(List<OperationParameter> pars) {
        separationLine = new SeparationHorizontalLine(itemGroup);

        separationLine.setLookNFeel(separationLine.getLnFTemplateFor().getClone());
        // Parameter 1 must hold an EVCPoint. r is that same object, so the rotation shift below
        // also changes the caller's point.
        EVCPoint r = (EVCPoint) pars.get(1).getValue();

        int startX = 0;
        int startY = 0;

        // Rotation applies only with at least four parameters and a fourth named Rotation. The
        // angle is rounded to whole degrees for the style but used unrounded in the geometry.
        if ((pars.size() >= 4) && pars.get(3).getName().equals("Rotation")) {

            Float angle = (Float) pars.get(3).getValue();
            separationLine.getLookNFeel().getRotationStyle().setAngle(Math.round(angle.floatValue()));

            if ((pars.size() >= 3) && (pars.get(2).getValue() instanceof EVCDimension)) {
                EVCDimension auxDim = new EVCDimension(((EVCDimension) pars.get(2).getValue()).width, ((EVCDimension) pars.get(2).getValue()).height);
                EVCDimension dim = new EVCDimension();
                // Length is the box height over sin(angle). Example: height 50 at 30 degrees gives
                // 50 / 0.5 = 100. At 0 or 180 degrees the sine vanishes, so the box width is used.
                if (Math.round(angle.floatValue()) % 180 == 0) {
                    dim.width = auxDim.width;
                } else {
                    dim.width = (int) Math.abs(auxDim.height / Math.sin(Math.toRadians(angle.floatValue())));
                }
                // The thickness stays the line's current height rather than the box height; only
                // the length depends on the box.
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
            separationLine.setSize(((EVCDimension) pars.get(2).getValue()).width, 0);
            separationLine.getLookNFeel().getBorderStyle().setTopWidth(((EVCDimension) pars.get(2).getValue()).height);
            separationLine.setSize(((EVCDimension) pars.get(2).getValue()).width, ((EVCDimension) pars.get(2).getValue()).height);
        }

        separationLine.setPosition(r);

        // The reference item is kept only outside FREE layout; in FREE layout redo adds the line
        // with no reference.
        if (!(itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                && pars.get(0).getValue() instanceof IItem) {
            previousItem = (IItem) pars.get(0).getValue();
        }

        return redo();
    }

    @Override
    public String getDescription() {
        // The description key is the same one the list selector operations use.
        return bundle.getString("newAttributeFormDescription");
    }

    @Override
    public String getName() {
        return "newAttributeForm";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> displayedParams = new Vector<>();
        addParameter(displayedParams, "previousItem", IItem.class, "", "", false);
        return displayedParams;
    }

    @Override
    public int undo() {
        // Relies on separationLine from doOperation: it removes the line from its current parent
        // and records a remove child change there.
        detachModels();
        IItemContainer ac = separationLine.getContainerParent();
        ac.removeIItem(separationLine);
        addUndoProperty(new PropertyChangeRecord(ac, "remove child"));
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // The layout type is read again on each redo, so the insert form follows the current
        // layout, not the one doOperation saw.
        if (!(itemGroup.getLayoutType().equals(LayoutStyle.LayoutType.FREE))) {
            separationLine.getContainerParent().addIItem(separationLine, previousItem);
        } else {
            separationLine.getContainerParent().addIItem(separationLine);
        }
        addRedoProperty(new PropertyChangeRecord(separationLine.getContainerParent(), "add child"));
        reattachModels();
        return 0;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List result = new ArrayList();
        result.add(separationLine);
        return result;
    }

    @Override
    public AbstractModel getFocusModelUndo()
    {
        // Undo focus goes to the item group that doOperation passed to the new line.
        return itemGroup;
    }
}
