/*
 * Holds the location and size of one scenario node before and after a move, with the node and the
 * name of its diagram. MoveNodesCommand creates one per bounds command in execute, and its undo
 * and redo read them back.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Information container for commands that will undo the MoveNodesCommand
 */
class SetBoundsInfo {
    public Point                oldLocation;
    public Point                newLocation;
    public Dimension            oldSize;
    public Dimension            newSize;
    public ScenarioNodeImpl     scenarioNode;
    public String               scenarioName;

    public SetBoundsInfo(Point oldLocation, Point newLocation,
            Dimension oldSize, Dimension newSize, ScenarioNodeImpl scenarioNode) {
        this.oldLocation = oldLocation;
        this.newLocation = newLocation;
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.scenarioNode = scenarioNode;
        ActivityScenariosDiagramEditor scenariosEditor =
                (ActivityScenariosDiagramEditor) EditorManager
                .getEditor(EditorType.SCENARIOS);

        // The scenarios editor must be open here, because the name of its current diagram is read;
        // undo and redo later use this name to switch back to the node's diagram.
        this.scenarioName = scenariosEditor.getDiagram().getName();

    }
}
