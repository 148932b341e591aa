/*
 * Creates a horizontal separation line inside an item group and keeps it undoable. The constructor
 * resolves the group, unwrapping an ItemContainer to its item group. doOperation builds the line
 * from parameter 1 (position), optional parameter 2 (a dimension) and parameter 0 (the item to
 * insert after). It then delegates to redo, so the first insertion and every redo share one path.
 * undo removes that same line instance from its container parent.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewSeparationHorizontalLineOperation extends ViewerParametersOperation {

    protected ResourceBundle operationsBundle;

    protected AbstractItemGroup itemGroup;

    private SeparationHorizontalLine line;

    private IItem previousItem;

    public NewSeparationHorizontalLineOperation(AbstractModel model) {
        super(model);

        // A model that is neither an ItemContainer nor an AbstractItemGroup fails the cast here.
        if (model instanceof ItemContainer) {
            this.itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            this.itemGroup = (AbstractItemGroup) model;
        }

        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    public int doOperation(List<OperationParameter> list) {
        line = new SeparationHorizontalLine(itemGroup);
        line.setLookNFeel(line.getLnFTemplateFor().getClone());
        line.setPosition((EVCPoint) (list.get(1).h()));
        // The dimension's height becomes the top border width. For a 200x3 dimension, the size
        // goes to 200x0, the top width to 3, then the size to 200x3.
        if (list.size() == 3 && list.get(2).h() instanceof EVCDimension) {
            line.setSize(((EVCDimension) list.get(2).h()).width, 0);
            line.getLookNFeel().getBorderStyle().setTopWidth(((EVCDimension) list.get(2).h()).height);
            line.setSize(((EVCDimension) list.get(2).h()).width, ((EVCDimension) list.get(2).h()).height);
        }

        // previousItem is taken only in a non-FREE layout, and only when parameter 0 is an IItem.
        // Otherwise it keeps its earlier value, which is null on the first run.
        if (!(itemGroup.getLayoutType().equals(LayoutType.FREE)) && (list.get(0).h() instanceof IItem)) {
            previousItem = (IItem) (list.get(0).h());
        }

        return redo();
    }

    public String getDescription() {
        return operationsBundle.getString("newAttributeFormDescription");
    }

    public String getName() {
        return "newAttributeForm";
    }

    public List<OperationParameter> getParametersToShow() {

        Vector parameters = new Vector();
        a(parameters, "previousItem", IItem.class, "", "", false);
        return parameters;
    }

    public int undo() {
        g();
        line.getContainerParent().removeIItem(line);
        return 0;
    }

    public boolean canRedo() {
        return true;
    }

    public int redo() {

        // Ordered layouts insert the line relative to previousItem, while the FREE layout adds it
        // with no reference item.
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
            line.getContainerParent().addIItem(line, previousItem);
        } else {
            line.getContainerParent().addIItem(line);
        }
        h_3();
        return 0;
    }

    /**
     * Returns the created line, which is null until doOperation runs.
     */
    public AbstractModel i() {
        return line;
    }

}
