package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.AbstractReparentOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Applies absolute positions to the operations that do not have them set yet.
 */
public class AbsolutePositionsWrapper extends MultiOperationWrapper {
    public AbsolutePositionsWrapper(List<Operation> operations) {
        super(operations);
    }

    /**
     * Before the parent's status is returned, each AbstractReparentOperation without an
     * ABSOLUTE_POSITIONS parameter gets positions computed from its elements.
     */
    @Override
    protected ActionStatus precheck() {
        // The parent's status is returned unchanged, so filling in positions never cancels the
        // wrapper.
        ActionStatus actionStatus = super.precheck();

        for(Operation operation:operations) {
            if (((EvcBaseOperation) operation).getSettings().get(ParameterKeyType.ABSOLUTE_POSITIONS.name()) == null && operation instanceof AbstractReparentOperation) {
                List<ModelElement> vertices=((AbstractReparentOperation)operation).getSelectedItems().stream().map(ModelElement.class::cast).collect(Collectors.toList());
                AbsolutePositionSupport alignActionProvider = new AbsolutePositionSupport() {};
                alignActionProvider.applyAbsolutePositions((EvcBaseOperation) operation, vertices);
            }
        }

        return actionStatus;
    }

}
