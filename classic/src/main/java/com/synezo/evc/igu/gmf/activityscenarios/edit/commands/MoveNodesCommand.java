/*
 * Records the before and after bounds of moved or resized scenario nodes so the move can be undone
 * and redone across diagrams. setCommandList hands over the composite of bounds commands, and
 * execute copies each ScenarioSetBoundsCommand's old and new location and size, plus its scenario
 * node, into SetBoundsInfo records. Undo and redo walk those records in order. For each record
 * they switch the scenarios editor to the record's diagram, find the node's view there and apply
 * the old or new bounds with a fresh SetBoundsCommand.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.ui.PartInitException;

public class MoveNodesCommand extends BaseCommand {

    /**
     * Set only through setCommandList; execute iterates it directly, so it must be set before
     * execute runs.
     */
    private CompositeCommand setBoundsCommands;

    /**
     * Holds one entry per ScenarioSetBoundsCommand, in the composite's iteration order, and undo
     * and redo replay them in that order. Only execute adds to it, so a second execute call
     * appends a second set of records.
     */
    private List<SetBoundsInfo> allSetBoundsInfo = new ArrayList<SetBoundsInfo>();

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    /**
     * Initializes all structures for undo/redo
     */
    @Override
    public void execute() {

        // Entries of any other command type in the composite are skipped and get no undo record.
        for (Object cmd : setBoundsCommands) {
            if (cmd instanceof ScenarioSetBoundsCommand) {
                ScenarioSetBoundsCommand currentCommand = (ScenarioSetBoundsCommand) cmd;

                // The adapter must be an EObjectAdapter wrapping a NodeImpl whose element is a
                // ScenarioNodeImpl, or one of these casts fails.
                ScenarioNodeImpl scenarioNode = (ScenarioNodeImpl) ((NodeImpl) ((EObjectAdapter) currentCommand.adapter)
                        .getRealObject()).getElement();

                // The record also captures the name of the diagram the scenarios editor shows at
                // this moment, so execute must run while that diagram holds the node.
                SetBoundsInfo setBoundsInfo = new SetBoundsInfo(
                        currentCommand.oldLocation, currentCommand.location,
                        currentCommand.oldSize, currentCommand.size,
                        scenarioNode);

                allSetBoundsInfo.add(setBoundsInfo);
            }
        }

        super.execute();
    }

    /**
     * Undo for moving nodes (resize)
     */
    @Override
    public void undo() {

        /* get the revealed ActivityScenariosDiagramEditor */
        ActivityScenariosDiagramEditor activityScenariosDiagramEditor =
                (ActivityScenariosDiagramEditor) EditorManager.getEditor(
                    EditorType.SCENARIOS);

        // Activation brings the scenarios editor forward before its diagram is switched; the
        // editor reference taken above is reused for every record.
        EditorManager.activateEditor(EditorType.SCENARIOS);

        for (int i = 0; i < allSetBoundsInfo.size(); i++) {
            SetBoundsInfo setBoundsInfo = allSetBoundsInfo.get(i);

            String scenarioName = setBoundsInfo.scenarioName;

            final ActivityScenariosManager asm =
                    activityScenariosDiagramEditor.
                    getEVCProjectModel().getActivityScenarios();

            // Each %20 in the recorded name becomes a space before the lookup, e.g. "Main%20Flow"
            // is looked up as "Main Flow".
            Resource currentRes = asm
                    .getDiagramResourceByName(scenarioName.replace("%20", " "));
            // On PartInitException the trace is printed and the loop goes on with whatever diagram
            // the editor shows, so the search below may then find no match.
            try {
                ActivityScenariosDiagramEditorUtil
                .changeDiagram(currentRes, false);
            } catch (PartInitException e) {
                e.printStackTrace();
            }

            /* searching for edit part */
            NodeImpl scenarioNodeEditPart = null;
            List<ShapeNodeEditPart> allChildren = activityScenariosDiagramEditor
                    .getDiagramEditPart().getChildren();
            // The node is matched by the URI of the scenario element recorded at execute, which
            // still holds after the diagram is switched and reloaded. With no match the adapter
            // wraps null.
            for (ShapeNodeEditPart child : allChildren) {
                if (((NodeImpl) child.getModel()).getElement() != null
                        && EcoreUtil.getURI(((NodeImpl) child.getModel()).getElement())
                                .equals(EcoreUtil.getURI(setBoundsInfo.scenarioNode))) {
                    scenarioNodeEditPart = (NodeImpl) child.getModel();
                    break;
                }
            }

            /* creating the command for moving to the old position */
            SetBoundsCommand cmd = new SetBoundsCommand(
                    activityScenariosDiagramEditor.getEditingDomain(),
                    DiagramUIMessages.SetLocationCommand_Label_Resize,
                    new EObjectAdapter(scenarioNodeEditPart),
                    new Rectangle(setBoundsInfo.oldLocation, setBoundsInfo.oldSize));

            // The proxy is executed directly rather than through a command stack.
            ICommandProxy cmdProxy = new ICommandProxy(cmd);
            /* executing the move */
            cmdProxy.execute();
        }

        super.undo();
    }

    /**
     * Redo for moving nodes (resize)
     */
    @Override
    public void redo() {

        /* get the revealed ActivityScenariosDiagramEditor */
        ActivityScenariosDiagramEditor activityScenariosDiagramEditor =
                (ActivityScenariosDiagramEditor) EditorManager.getEditor(
                    EditorType.SCENARIOS);

        EditorManager.activateEditor(EditorType.SCENARIOS);

        // Redo repeats undo's steps record by record, but applies the new location and size.
        for (int i = 0; i < allSetBoundsInfo.size(); i++) {
            SetBoundsInfo setBoundsInfo = allSetBoundsInfo.get(i);

            String scenarioName = setBoundsInfo.scenarioName;

            final ActivityScenariosManager asm =
                    activityScenariosDiagramEditor.
                    getEVCProjectModel().getActivityScenarios();

            Resource currentRes = asm
                    .getDiagramResourceByName(scenarioName.replace("%20", " "));
            try {
                ActivityScenariosDiagramEditorUtil
                .changeDiagram(currentRes, false);
            } catch (PartInitException e) {
                e.printStackTrace();
            }

            /* searching for edit part */
            NodeImpl scenarioNodeEditPart = null;
            List<ShapeNodeEditPart> allChildren = activityScenariosDiagramEditor
                    .getDiagramEditPart().getChildren();
            // Redo matches the node as undo does, by the URI of the recorded scenario element.
            for (ShapeNodeEditPart child : allChildren) {
                if (((NodeImpl) child.getModel()).getElement() != null
                        && EcoreUtil.getURI(((NodeImpl) child.getModel()).getElement())
                                .equals(EcoreUtil.getURI(setBoundsInfo.scenarioNode))) {
                    scenarioNodeEditPart = (NodeImpl) child.getModel();
                    break;
                }
            }

            /* creating the command for moving to the new position */
            SetBoundsCommand cmd = new SetBoundsCommand(
                    activityScenariosDiagramEditor.getEditingDomain(),
                    DiagramUIMessages.SetLocationCommand_Label_Resize,
                    new EObjectAdapter(scenarioNodeEditPart),
                    new Rectangle(setBoundsInfo.newLocation, setBoundsInfo.newSize));

            ICommandProxy cmdProxy = new ICommandProxy(cmd);
            /* executing the move */
            cmdProxy.execute();
        }

        super.execute();
    }

    /**
     * Must be called before execute; only the ScenarioSetBoundsCommand entries of the composite
     * are recorded.
     */
    public void setCommandList(CompositeCommand setBoundsCommands) {
        this.setBoundsCommands = setBoundsCommands;
    }
}
