/*
 * Keeps a static handle to the most recently built listener and defines InfoNodeStruct, a record
 * of one scenario node together with its scenario name, diagram, screen model, geometry, optional
 * rename name and its incoming and outgoing transitions, each paired with a Point. Both
 * constructors overwrite the static current field, so only the last instance built is reachable
 * through it.
 */
package com.synezo.evc.igu.activityscenarios.listeners;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.ScenarioManager;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.model.actions.Screen;
import com.synezo.util.Pair;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.notation.Diagram;

public class DeleteActionsListener implements PropertyChangeListener {

	private Stack<Command> stackCommands = new Stack<Command>();
	private List<InfoNodeStruct> infoList;

	/**
	 * Set by every constructor to the instance being built, so it refers to the last listener
	 * created; it stays null until the first one is built.
	 */
	public static DeleteActionsListener current;

	public DeleteActionsListener(ActivityScenariosManager activityScenarioContext) {
		current = this;
	}

	/**
	 * Constructor for the older project model's scenario manager.
	 */
	public DeleteActionsListener(ScenarioManager manager) {
		current = this;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

	/**
	 * Non-static inner class, so each instance needs an enclosing DeleteActionsListener, for
	 * example one reached through current.
	 */
	public class InfoNodeStruct {
		private String scenarioName;
		private ScenarioNodeImpl scenarioNode;
		private Diagram diagram;
		private Screen model;
		private Point position;
		private Dimension size;
		/**
		 * Each entry pairs a transition leaving this node with a Point; incoming holds the same
		 * shape for transitions arriving at the node.
		 */
		private List<Pair<ScenarioTransitionImpl, Point>> outgoing;
		private List<Pair<ScenarioTransitionImpl, Point>> incoming;
		private String renameName;

		/**
		 * Position, size and renameName stay null until their setters run, while both transition
		 * lists start empty.
		 */
		public InfoNodeStruct(String scenarioName,
				ScenarioNodeImpl scenarioNode, Diagram diagram, Screen model) {
			this.outgoing = new ArrayList<Pair<ScenarioTransitionImpl, Point>>();
			this.incoming = new ArrayList<Pair<ScenarioTransitionImpl, Point>>();
			this.scenarioName = scenarioName;
			this.scenarioNode = scenarioNode;
			this.diagram = diagram;
			this.model = model;

		}

		public String getScenarioName() {
			return scenarioName;
		}

		public ScenarioNodeImpl getScenarioNode() {
			return scenarioNode;
		}

		public Diagram getDiagram() {
			return diagram;
		}

		public Screen getActionModel() {
			return model;
		}

		public Dimension getSize() {
			return size;
		}

		public Point getPosition() {
			return position;
		}

		public void setSize(Dimension size) {
			this.size = size;
		}

		public void setPosition(Point position) {
			this.position = position;
		}

		/**
		 * Returns the live list rather than a copy, so changes made through it are seen by later
		 * callers.
		 */
		public List<Pair<ScenarioTransitionImpl, Point>> getOutgoing() {
			return outgoing;
		}

		/**
		 * Appends in call order and keeps duplicates; addIncoming does the same for the incoming
		 * list.
		 */
		public void addOutgoing(ScenarioTransitionImpl transition, Point p) {
			Pair<ScenarioTransitionImpl, Point> pair = new Pair<ScenarioTransitionImpl, Point>(
					transition, p);
			outgoing.add(pair);
		}

		public List<Pair<ScenarioTransitionImpl, Point>> getIncoming() {
			return incoming;
		}

		public void addIncoming(ScenarioTransitionImpl transition, Point p) {
			Pair<ScenarioTransitionImpl, Point> pair = new Pair<ScenarioTransitionImpl, Point>(
					transition, p);
			incoming.add(pair);
		}

		public String getRenameName() {
			return renameName;
		}

		public void setRenameName(String renameName) {
			this.renameName = renameName;
		}

	}

}
