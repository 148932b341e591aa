/*
 * Carries the data for one transition rename: the issuing command, the diagram name, the
 * transition, its diagram and the name to apply. RenameTransitionCommand fills it on each undo or
 * redo, and RenameTransitionTransactionalCommand reads the name from it.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;

import org.eclipse.gmf.runtime.notation.Diagram;

public class InfoTransitionStruct {
	
	final RenameTransitionCommand command;
	private String scenarioName;
	private ScenarioTransitionImpl scenarioTransition;
	private Diagram diagram;
	/**
	 * Null until setRenameName runs; RenameTransitionCommand sets the old name on undo and the new
	 * name on redo.
	 */
	private String renameName;
	
	public InfoTransitionStruct(RenameTransitionCommand command,String scenarioName, ScenarioTransitionImpl scenarioTransition, Diagram diagram) {
		super();
		this.command = command;
		this.scenarioName = scenarioName;
		this.scenarioTransition = scenarioTransition;
		this.diagram = diagram;
	}
	
	

	public String getScenarioName() {
		return scenarioName;
	}

	public ScenarioTransitionImpl getScenarioTransition() {
		return scenarioTransition;
	}

	public Diagram getDiagram() {
		return diagram;
	}



	public String getRenameName() {
		return renameName;
	}



	public void setRenameName(String renameName) {
		this.renameName = renameName;
	}

}
