/*
 * Provides an action that opens the current project's initial screen; it finds the project through
 * the canvas currently open in EditorManager, then refreshes navigation and notifies the newly
 * opened canvas.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

public class GoHomeAction extends ListenerAwareAction {

		public static final String HOME_ACTION_ID = "com.synezo.evc.igu.actions.goHome";
		
		/**
	     * Creates an instance of this GoHomeAction.
	     */
	    public GoHomeAction() {
	        ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	        setText(bundle.getString("homePage"));
			setToolTipText(bundle.getString("homePage"));
			
			setId(HOME_ACTION_ID);
			setActionDefinitionId(HOME_ACTION_ID + ".command");
	    }
		
		public void run(){
		
			AbstractCanvas currentCanvas = 
				EditorManager.getCurrentCanvas();
			
			AbstractCanvas canvas = null;
			EVCProjectModel project = 
				currentCanvas.getProject();
			// Without an initial screen set on the project, the action does nothing.
			if(project.getInitialScreen() != null){
				EditorManager.openCanvas(project.getInitialScreen());
				EditorManager.refreshNavigation();
				// Fires on the canvas returned after openCanvas, so listeners of the newly opened
				// screen are notified rather than those of the previous one.
				EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
			}
			
			
		}
}
