/*
 * Moves one business-object attribute to a new position in its parent's attribute list, rebuilds
 * the parent's descriptor in the new order, and has every expression target that uses the
 * attribute reorder its parameters to match. All the work happens in doOperation, which returns
 * the result of the base class redo.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class OrderBOAttribute extends Operation {

    private ObjectAttribute attribute;

    private int newPosition;

    private int oldPosition;

    private ResourceBundle messages;

    private List<AbstractExpressionItem> expressionItems = new ArrayList<AbstractExpressionItem>();

    public OrderBOAttribute(ObjectAttribute attribute, int newPosition) {

        super(attribute);

        this.attribute = attribute;
        this.newPosition = newPosition;
        messages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> params) {

        //clear values
        clearValues(params);

        oldPosition = attribute.indexInCategory();

        // If the attribute is already at the requested position, nothing changes and 2 is
        // returned.
        if (oldPosition == newPosition) {

            return 2;
        }

        BusinessObject bo = attribute.getParent();
        // newPosition counts in the list after the attribute has been taken out of it, so with
        // three attributes the last slot is 2.
        bo.getlistObjectAttribute().remove(attribute);
        bo.addFieldAt(attribute, newPosition);

        // The descriptor is emptied and refilled from the whole list, so its order follows the new
        // attribute order.
        bo.getDescriptor().clear();

        for (ObjectAttribute objAtt : (List<ObjectAttribute>) bo.getlistObjectAttribute()) {
            bo.addObjectAttributeToDescriptor(objAtt);
        }

        // Targets are copied into a separate list before orderParam runs on each one, and each
        // item it returns is kept in expressionItems.
        List targets = new ArrayList();
        targets.addAll(attribute.getFboData());

        //Reorder the parameters of each expression target
        for (FBOData fBO : (List<FBOData>) targets) {
            AbstractExpressionItem newItem = fBO.orderParam(attribute, oldPosition, newPosition);
            expressionItems.add(newItem);
        }

        return super.redo();
    }

    @Override
    public String getName() {
        return "remove";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int undo() {

        //The previous order is not restored
        return 0;
    }

    @Override
    public String getDescription() {
        return messages.getString("msgRemovebjectAttributes");
    }

}
