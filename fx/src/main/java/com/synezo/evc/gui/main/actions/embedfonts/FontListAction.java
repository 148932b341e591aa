/*
 * Holds a list of font names and adds it to the operation parameters under the LIST key. run does
 * nothing and reports SUCCESS, and undo is refused when the list is empty. The add, remove and
 * select subclasses differ only by class.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class FontListAction extends ParameterizedAction {

    /**
     * Filled by addAll in the constructor, so later changes to the caller's list do not reach it;
     * a null argument makes addAll throw NullPointerException.
     */
    List<String> fontNames = new ArrayList<>();

    public FontListAction(List<String> fontNames) {
        this.fontNames.addAll(fontNames);
    }

    @Override
    public OperationParameters getParams() {

        OperationParameters result = super.getParams();
        // The parameter is keyed by the enum constant's name and holds this field's list itself.
        result.put(ParameterKeyType.LIST.name(), fontNames);

        return result;
    }

    @Override
    public ActionStatus undo() {

        // An empty list returns FAILED without reaching the parent's undo.
        if (fontNames.size() <= 0) {
            return ActionStatus.FAILED;
        }
        return super.undo();
    }

    @Override
    public ActionStatus run() {
        return ActionStatus.SUCCESS;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
