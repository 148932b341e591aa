/*
 * Replaces each selected component that is a NamedComponent reporting isPublishable with a path
 * element built by PathConverter. run builds one PasteComponentOperation per element whose
 * conversion gives a non-null path, with that path set as its MODEL parameter. It then executes
 * all of them together as one CompoundCommand on the application command stack. filterStatus
 * switches back to the selection tool when the resulting status is OK. isAvailable only asks for
 * at least one NamedComponent in the selection.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.tools.AbstractEditorTool;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.paste.PasteComponentOperation;
import com.synezo.evc.utils.svg.toPath.PathConverter;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TurnComponentIntoSvgAction extends ItemsAction implements IconBearing {

    public TurnComponentIntoSvgAction() {
        super();
    }

    public TurnComponentIntoSvgAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        List<Operation> turnIntoSVG = new ArrayList<>();
        // Only items that are NamedComponent and report isConvertible are processed; the rest of the
        // selection is left as it is.
        List<ModelElement> toConvert = items.stream()
                .filter(NamedComponent.class::isInstance)
                .filter(flaggable -> ((NamedComponent)flaggable).isPublishable())
                .map(ModelElement.class::cast)
                .collect(Collectors.toList());

        for (ModelElement item : toConvert) {
            // A fresh converter is created for each element rather than one being shared across
            // the loop.
            PathConverter converter = new PathConverter();
            ModelElement path = converter.convertToPath(item);

            // A null path means the element could not be converted, so it is skipped; if no
            // element converts, the compound command is built from an empty list.
            if (path != null) {
                // The operation is built on the original element and carries the converted path
                // under MODEL.
                EvcBaseOperation replaceOperation = new PasteComponentOperation(item);
                replaceOperation.getSettings().setParameter(ParameterKeyType.MODEL.name(), path);
                turnIntoSVG.add(replaceOperation);
            }
        }

        // Every collected operation is executed as a single CompoundCommand, and its status is
        // returned as the action's result.
        return Application.instance.getCommandStack().execute(new CompoundCommand(turnIntoSVG));
    }

    @Override
    public ActionStatus filterStatus(ActionStatus actionStatus) {
        // The selection tool is activated only on success; either way the status is handed to the
        // base filter without change.
        if (actionStatus.isOK()) {
            // return to the default tool
            new AbstractEditorTool(ToolType.SELECTION_TOOL).executeNow();
        }
        return super.filterStatus(actionStatus);
    }


    @Override
    public String getMenuLabel() {
        // The label comes from the message bundle key, unlike the input actions, which reuse
        // WidgetsToolEnum names.
        return Messages.getMessage("TurnComponentIntoSVGAction.name");
    }

    @Override
    public boolean isAvailable() {
        // At least one NamedComponent item is enough to offer the action; whether it is convertible is
        // checked only in run.
        if (super.isAvailable()) {
            // The loop returns true on the first NamedComponent, so an empty selection, or one
            // with none, gives false.
            for (ModelElement item : items) {
                if (item instanceof NamedComponent) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TURN_INTO_SVG;
    }
}
