package com.synezo.evc.gef.viewers.expression.parts.functions;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.visuals.ComboParameterVisual;
import com.synezo.evc.gef.viewers.expression.visuals.ParameterListVisual;
import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.builder.SortOrderOperation;

import javafx.beans.value.ChangeListener;
import javafx.util.StringConverter;

public class SortFunctionPart extends FunctionPart {

    // Set while a sort order change from the combo is being applied
    private boolean updating = false;

    @Override
    protected ParameterListVisual doCreateVisual() {
        ComboParameterVisual comboVisual = new ComboParameterVisual<SortOrderType>(getStyleClasses(), getFunctionItem().getArgumentCount());
        comboVisual.buildLayout();
        // Offers every SortOrderType value, then preselects the order currently stored in the
        // FSort item.
        comboVisual.setOptions(SortOrderType.values());
        comboVisual.selectValue(((FSort) (Object) getFunctionItem()).getSortOrder());
        comboVisual.setConverter(new StringConverter<SortOrderType>() {
            @Override
            public String toString(SortOrderType object) {
                // The message key is "SortOrderType." plus the lowercased text of the value.
                return Messages.getMessage("SortOrderType." + object.toString().toLowerCase());
            }

            @Override
            public SortOrderType fromString(String string) {
                // Only the ascendant message maps to SORT_ASC; any other text, including unknown
                // text, maps to SORT_DESC.
                if (string.equals(Messages.getMessage("SortOrderType.ascendant"))) {
                    return SortOrderType.SORT_ASC;
                } else {
                    return SortOrderType.SORT_DESC;
                }
            }
        });

        // Each selection change runs a SortOrderOperation carrying the new value under the
        // TYPE key; the flag is set while it executes or while a refresh re-selects the value.
        comboVisual.valueProperty().addListener((ChangeListener<SortOrderType>) (observable, oldValue, newValue) -> {
            if (updating) {
                return;
            }
            updating = true;
            SortOrderOperation operation = new SortOrderOperation((FSort) (Object) getContent());
            operation.getSettings().put(ParameterKeyType.TYPE.name(), newValue);
            GefContext.getOperations().execute(operation);
            updating = false;
        });

        return comboVisual;
    }

    @Override
    protected void doRefreshVisual(ParameterListVisual visual) {
        // Re-selects the model's order for refreshes not caused by a combo change; refreshes
        // during a combo change leave the combo untouched.
        if (!updating) {
            updating = true;
            ((ComboParameterVisual) getVisual()).selectValue(((FSort) (Object) getFunctionItem()).getSortOrder());
            updating = false;
        }
    }

}
