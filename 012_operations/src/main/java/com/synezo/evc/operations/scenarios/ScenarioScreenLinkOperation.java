package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ScenarioScreenLink;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.OperationStatus;
import com.synezo.siteXmlDef.Igu.model.ModelElement2;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation that changes the screen linked by a
 * {@link ScenarioScreenLink}.
 * <p> As a side effect, an autosized link that had no screen before takes
 * the proportions of the new {@link ScreenAction} screen.
 */

public class ScenarioScreenLinkOperation extends EvcBaseOperation
    implements Enableable {

    public ScenarioScreenLinkOperation(ModelElement target) {
        super(target);
    }

    @Override public String getLabel() {
        return null;
    }

    @Override public OperationStatus doExecute()
        throws ExecutionException {

        // Captured once, before the first doRedo, so a later redo does not overwrite the previous
        // screen.
        savedDimension = getTarget().getScreen();
        screen = settings.get(ActionContainer.class,
            ParameterKeyType.SCREEN.name());

        return doRedo();
    }

    @Override public ScenarioScreenLink getTarget() {
        return (ScenarioScreenLink) super.getTarget();
    }

    private static ExecutionException passException(ExecutionException e) {
        return e;
    }


    private ScreenAction      screen;

    /**
     * Holds the screen the link pointed to before, not a size. Undo restores it.
     */
    private ScreenAction savedDimension;
}
