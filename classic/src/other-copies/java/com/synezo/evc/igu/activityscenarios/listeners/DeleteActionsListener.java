/*
 * Implements a JavaBeans property change listener for an activity scenarios diagram, holding a
 * stack of GEF commands and records for deleted nodes. Creating an instance publishes it through a
 * static field, so other code can reach the latest one.
 */
package com.synezo.evc.igu.activityscenarios.listeners;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Stack;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class DeleteActionsListener implements PropertyChangeListener {
	
	/**
	 * Commands come back out in last-in, first-out order; each instance starts with its own empty
	 * stack.
	 */
	private Stack<Command> stackCommands = new Stack<Command>();
	
	private List<InfoNodeStruct> infoList;
	
	/**
	 * Refers to the most recently constructed instance; each new construction replaces the
	 * previous value.
	 */
	public static DeleteActionsListener current;
	
	/**
	 * Class that represents the structure of a delete node's information.
	 */
	private class InfoNodeStruct{
		private ScenarioNodeImpl node;
		
		/**
		 * Holds a draw2d point for the node.
		 */
		private Point p2d;
		
		private ScenarioTransition in,out;
		
		/**
		 * Constructor of the class.
		 */
		public InfoNodeStruct(){
			node = null;
			p2d = null;
			in = null;
			out = null;
		}
	}
	
	/**
	 * Constructor of the class.
	 */
	public DeleteActionsListener(ActivityScenariosManager diagram) {
		// Set during construction, so the static field names this object even before the
		// constructor returns.
		current = this;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	
}
