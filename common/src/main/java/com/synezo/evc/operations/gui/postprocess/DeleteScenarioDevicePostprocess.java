/*
 * When canvases are deleted, detaches the scenario devices that refer to them and notifies the
 * affected scenarios. On EXECUTE it indexes each ScenarioDevice in the project's scenarios by its
 * canvas. For each DeleteCanvasOperation among the executed operations, it runs a
 * ParentLinkCommand on every matching device and stores the commands and touched scenarios in
 * fields. UNDO and REDO replay those stored commands, so an EXECUTE must come before either one.
 * Every path ends by notifying the stored scenarios with remove child, or add child on undo.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Detaches the scenario devices of deleted canvases from their scenarios and notifies the affected scenarios.
 */
public class DeleteScenarioDevicePostprocess implements Operation {

    public static String ID = "DELETE_SCENARIO_DEVICE_POSTPROCESS";

    /**
     * Holds the commands that ran on the last EXECUTE; they are replayed on REDO, reversed on UNDO
     * and rebuilt on each new EXECUTE.
     */
    private List<ParentLinkCommand> scenarioDevices;

    /**
     * Holds the scenarios whose devices were detached; they are notified on every execution type.
     */
    private List<Scenario> scenarios;

    private EVCProjectModel projectModel;

    public DeleteScenarioDevicePostprocess(EVCProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        if (executionType.equals(OperationExecutionType.EXECUTE)) {
            scenarioDevices = new ArrayList<>();
            scenarios = new ArrayList<>();
            // Devices are grouped by the canvas they refer to, so a deleted canvas finds all its
            // devices in one lookup. For example, two devices on canvas A in different scenarios
            // give the entry A to [d1, d2].
            HashMap<Object, List<ScenarioDevice>> scenarioDevicesMap = new HashMap<>();

            //Getting the scenario devices information
            for (Scenario scenario : (List<Scenario>) (List) projectModel.getScenarios()) {
                for (ActionComponent context : scenario.getChildren2()) {
                    if (context instanceof ScenarioDevice) {
                        ScenarioDevice scenarioDevice = (ScenarioDevice) context;
                        if (!scenarioDevicesMap.containsKey(scenarioDevice.getCanvas())) {
                            List<ScenarioDevice> scenarioDevices = new ArrayList<>() ;
                            scenarioDevices.add(scenarioDevice);
                            scenarioDevicesMap.put(scenarioDevice.getCanvas(), scenarioDevices);
                        } else {
                            scenarioDevicesMap.get(scenarioDevice.getCanvas()).add(scenarioDevice);
                        }
                    }
                }
            }

            //Detaching the scenario devices of the deleted canvases
            HashSet<Scenario> affectedScenarios = new HashSet<>();
            for(EvcBaseOperation executedOp : executedOps) {
                if(executedOp instanceof DeleteCanvasOperation) {
                    // A canvas with no devices maps to an empty list, so the loop body is skipped.
                    for(ScenarioDevice scenarioDevice : scenarioDevicesMap.getOrDefault(((DeleteCanvasOperation) executedOp).getCanvas(),
                            Collections.emptyList())) {
                        ParentLinkCommand command = new ParentLinkCommand(scenarioDevice);
                        try {
                            // The scenario is recorded before the command runs, so it is notified
                            // even when doExecute throws. Only commands that complete without an
                            // exception are kept for undo and redo.
                            affectedScenarios.add((Scenario) scenarioDevice.getActionType().getCanvas());
                            command.doExecute();
                            scenarioDevices.add(command);
                        } catch (ExecutionException ignore) {
                            //ignore
                        }
                    }
                }
            }
            scenarios.addAll(affectedScenarios);
        } else {
            // Any execution type other than EXECUTE and REDO is handled as undo.
            for(ParentLinkCommand scenarioDevice : scenarioDevices) {
                try {
                    if(executionType.equals(OperationExecutionType.REDO)) {
                        scenarioDevice.doRedo();
                    } else {
                        scenarioDevice.doUndo();
                    }
                } catch(ExecutionException ignore) {
                    //ignore
                }
            }
        }
        for(Scenario scenario : scenarios) {
            String changeType = "remove child";
            if (executionType.equals(OperationExecutionType.UNDO)) {
                changeType = "add child";
            }
            scenario.notifyChange(changeType, null, null);
        }
    }

    @Override
    public String getName() {
        return ID;
    }
}
