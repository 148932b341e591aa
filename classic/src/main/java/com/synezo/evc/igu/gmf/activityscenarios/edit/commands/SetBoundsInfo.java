/*
 * Records one node's bounds before and after a move, plus the name of the scenario page where the
 * move happened. MoveNodesCommand uses it on undo and redo to reopen that page and find the node
 * again. Its fields are public and read directly.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.notation.Diagram;

class SetBoundsInfo {
	
	public Point oldLocation;
	public Point newLocation;
	public Dimension oldSize;
	public Dimension newSize;
	public ScenarioNodeImpl scenarioNode;
	public String scenarioName;
	
	public SetBoundsInfo (Point oldLocation, Point newLocation, 
							Dimension oldSize, Dimension newSize, 
							ScenarioNodeImpl scenarioNode) {
		this.oldLocation = oldLocation;
		this.newLocation = newLocation;
		this.oldSize = oldSize;
		this.newSize = newSize;
		this.scenarioNode = scenarioNode;
		
		// The page name comes from whichever diagram the scenarios editor shows at construction
		// time, so that editor must be open or getDiagram throws NullPointerException.
		ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager
		.getEditor(EditorType.SCENARIOS);
		Diagram diagram = editor.getDiagram();
		this.scenarioName = diagram.getName();
	}
	
}
