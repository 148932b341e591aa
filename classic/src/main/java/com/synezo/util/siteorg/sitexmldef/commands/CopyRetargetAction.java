/*
 * Runs after copy commands so that the copies use their own elements instead of the originals. It
 * pairs each source look with its copy, taken from every FilledOperationCommand whose operation is
 * a CopyOperation. It then flattens every pair into two parallel lists of looks and reassociates
 * pagination items. When the lists have the same length it clones events across them; otherwise it
 * sends an error report. Finally it remaps the copies against the project's models and notifies
 * the copies that have event actions.
 */
package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.gef.actions.LookPair;
import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.tables.AbstractCopyCellsOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyRetargetAction implements EditAction {

    @Override
    public void apply(EditCommandType eEditCommandType, List<BaseCommand> lstBaseCommand) {
        // Commands that carry no copy operation add no pairs. With an empty list, retargetEvents
        // only calls cloneEvents on two empty lists and fires nothing.
        List<LookPair> lstPairs = collectCopyPairs(lstBaseCommand);
        retargetEvents(lstPairs);
    }

    @Override
    public String getName() {
        return "COPY_ITEM_RETARGET_EVENTS";
    }

    @SuppressWarnings("unchecked")
    private List<LookPair> collectCopyPairs(List<BaseCommand> lstBaseCommands)
    {
        List<LookPair> lstPairs = new ArrayList<LookPair>();

        // Pairs keep the order of the commands, and the later steps depend on this order to line
        // up sources with copies.
        for (int i = 0; i < lstBaseCommands.size(); i++) {
            BaseCommand command = lstBaseCommands.get(i);

            if (command instanceof FilledOperationCommand) {
                Operation oOperation = ((FilledOperationCommand)command).getOperation();
                if (oOperation != null && oOperation instanceof CopyOperation) {
                    // Cell copies hold parallel source and target look lists that are paired by
                    // index. The target list must be at least as long as the source list, or
                    // get(z) throws an exception.
                    if (oOperation instanceof AbstractCopyCellsOperation) {
                        List<GraphicalLook> lstSourceLooks = ((AbstractCopyCellsOperation)oOperation).getSourceLooks();
                        List<GraphicalLook> lstTargetLooks = ((AbstractCopyCellsOperation)oOperation).getTargetLooks();
                        for(int z=0; z<lstSourceLooks.size(); z++)
                        {
                            GraphicalLook sourceLook = lstSourceLooks.get(z);
                            GraphicalLook targetLook = lstTargetLooks.get(z);
                            lstPairs.add(new LookPair(sourceLook,targetLook));
                        }
                    }
                    else {
                        // For any other copy operation, both the source model and the item must be
                        // GraphicalLook instances, or these casts throw ClassCastException.
                        GraphicalLook look1 = (GraphicalLook) ((CopyOperation)oOperation).getSourceModel();
                        GraphicalLook look2 = (GraphicalLook) ((CopyOperation)oOperation).getItem();
                        lstPairs.add(new LookPair(look1, look2));
                    }
                }
            }
        }

        return lstPairs;
    }

    /**
     * Retargets the inner event actions of the copies refering to the sources
     * to the new copies.
     * @param lstPairs The pairs of similar elements to retarget.
     */
    private void retargetEvents(List<LookPair> lstPairs) {
        // Both lists are built in pair order, so index i of the second list is meant to be the
        // copy of index i of the first.
        List<GraphicalLook> oLstGraphicalLooks1 = new ArrayList<GraphicalLook>();
        List<GraphicalLook> oLstGraphicalLooks2 = new ArrayList<GraphicalLook>();

        for (LookPair looks : lstPairs) {
            GraphicalLook look1 = looks.getSource();
            GraphicalLook look2 = looks.getTarget();

            oLstGraphicalLooks1.addAll(Utils.getGraphicalLookList(look1, false));
            oLstGraphicalLooks2.addAll(Utils.getGraphicalLookList(look2, false));
        }

        // Runs before the size check, so pagination items are reassociated even when the lists do
        // not match: each copy's pagination items go to the grid views of that copy.
        for (LookPair looks : lstPairs) {
            Utils.reassociatePaginationItems(looks.getSource(), looks.getTarget());
        }

        // When the lengths differ, the message names the first source look that has no copy at its
        // position. For example, with 3 sources and 2 copies the scan stops at i = 2. The report
        // is sent instead of cloning any events, and the remapping and notification steps below
        // still run.
        if (oLstGraphicalLooks1.size() != oLstGraphicalLooks2.size()) {
            String sMessage = "Clones list size does not match original list size. ";
            for (int i = 0; i < oLstGraphicalLooks1.size(); i++) {
                GraphicalLook look = oLstGraphicalLooks1.get(i);
                if (oLstGraphicalLooks2.size() <= i) {
                    sMessage += "Missing clone for " + look.getClass().getName();
                    break;
                }
                GraphicalLook clon = oLstGraphicalLooks2.get(i);
                if (look.getClass().getName() != clon.getClass().getName()) {
                    sMessage += "Missing clone for " + look.getClass().getName();
                    break;
                }
            }
            ErrorReporter.reportError(new ArrayIndexOutOfBoundsException(sMessage), ErrorReportMode.ONLY_SEND_REPORT);
        }
        else {
            // Events are copied position by position from each original look to its clone.
            EventsUtils.cloneEvents(oLstGraphicalLooks1, oLstGraphicalLooks2);
        }

        // One project, found from the first pair's source, is used to remap every pair.
        if (!lstPairs.isEmpty()) {
            EVCProjectModel oProjectModel = Utils.getProjectFromGraphicalLook(lstPairs.get(0).getSource());
            remapModels(oProjectModel, lstPairs);
        }

        // Runs after the remap, so listeners see the copies' final event targets. Only flattened
        // copies that have event actions are notified, and each one passes itself as the new
        // value.
        for (GraphicalLook look : oLstGraphicalLooks2) {
            if (look.hasEventActions()) {
                look.firePropertyChange("visibleChanged", null, look);
            }
        }
    }

    /**
     * Remaps the targets in the copied looks (and the current canvas) against
     * the screens, custom components, business objects and variables of the project.
     * @param oProjectModel Project model to use for the remapping.
     * @param lstPairs A list of pairs. Each pair is one look and its copy.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void remapModels(EVCProjectModel oProjectModel, List<LookPair> lstPairs) {
        // The canvas open in the editor, when there is one, is remapped along with the copies.
        List<GraphicalLook> lstTargetLooks = new ArrayList<GraphicalLook>();

        for (LookPair looksPair : lstPairs) {
            lstTargetLooks.add(looksPair.getTarget());
        }

        AbstractCanvas topLevelCanvas = EditorManager.getCurrentCanvas();
        if (topLevelCanvas != null) {
            lstTargetLooks.add(topLevelCanvas);
        }

        // Each screen, custom component, business object and variable of the project maps to
        // itself. The raw casts are there because the project getters are treated as untyped
        // lists.
        Map oModelMap = new HashMap();

        for (Screen screen : (List<Screen>) (List) oProjectModel.getScreens()) {
            oModelMap.put(screen, screen);
        }

        for (CustomComponent comp : (List<CustomComponent>) (List) oProjectModel.getCustomComponents()) {
            oModelMap.put(comp, comp);
        }

        for (BusinessObject business : (List<BusinessObject>) (List) oProjectModel.getBusiness_objects_manager().getBusinessObjectsList()) {
            oModelMap.put(business, business);
        }

        for (Variable var : (List<Variable>) (List) oProjectModel.getVariablesManager().getVariables()) {
            oModelMap.put(var, var);
        }

        // The copies, the canvas and the project map all go to LookPruner together.
        LookPruner.pruneLooksByMap(lstTargetLooks, oModelMap);
    }
}
