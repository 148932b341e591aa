package com.synezo.evc.igu.gef.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.SelectionDeleteCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;

/**
 * Action for cutting (Ctr-X or from context-menu) items with their EventActions to the clipboard.
 * @see CopyAction
 * */

public class CutAction extends CopyAction {

    // Attributes
    
	/** The viewer used by this action  */
	protected EditPartViewer cutViewer;
	/** The resource bundle containing the text descriptions used by this actin*/
	protected ResourceBundle cutBundle;
	 /** The resource containing the text for the error messages*/
	protected ResourceBundle cutExceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());   

	public static final String CUT_ACTION_ID = "com.synezo.evc.igu.main.editor.actions.cutAction";
	
    /**
     * Default constructor.
     * @param viewer - the viewer for the selected objects to cut.
     */
    public CutAction(EditPartViewer viewer) { 

    	super(viewer); 
    	// Kept in a separate field so that releaseResources can clear it alongside the parent's
    	// viewer.
    	cutViewer = viewer;
    	cutBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); 
    	this.setText(cutBundle.getString("cut")); 
         setId(CUT_ACTION_ID);  
         setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.cutAction.command");
      } 

    /** 
     * Override of superclass method to look for a SWT StyledText Widget 
     * that has focus and cut the text in this case
     */
	@Override
	public void runWithEvent(Event event){
		// A focused text widget handles the cut itself. Only other widgets fall through to run().
		if (event.widget instanceof StyledText)
			((StyledText)event.widget).cut();
		else if (event.widget instanceof EVCStyledText)
			((EVCStyledText)event.widget).cut();
		else if (event.widget instanceof org.eclipse.swt.widgets.Text)
			((org.eclipse.swt.widgets.Text)event.widget).cut();
		else if (event.widget instanceof org.eclipse.swt.widgets.Combo && ((event.widget.getStyle() & org.eclipse.swt.SWT.READ_ONLY) == 0 ))
			((org.eclipse.swt.widgets.Combo)event.widget).cut();
		else if (event.widget instanceof org.eclipse.swt.widgets.Spinner)
			((org.eclipse.swt.widgets.Spinner)event.widget).cut();
		else
			super.runWithEvent(event); 
	}

    /**
     * Cut means copy followed by deleting the selection through the command stack. A direct-edit
     * cut skips both steps.
     */
    public void run() {  
    	
    	// Delegate to the active direct-edit manager, if present.
    	DirectEditManagerBase toChange = 
    		SelectionUtils.getSelectedTarget(cutViewer);
    	if(toChange != null){
    		toChange.cut();
    		return;
    	}else{
	    	super.run();
	    	// The delete command acts on the canvas viewer from EditorManager, not on cutViewer.
	    	NavigationViewer viewer =EditorManager.getCanvasViewer();
	    	SelectionDeleteCommand sdc=new SelectionDeleteCommand(viewer);
		
		// The deletion runs even if the copy failed, because CopyAction.run catches its own
		// exceptions and does not report them.
		Application.commandStack.executeCommand(sdc);
    	}
    }

    /**
     * Method to free the resources used by this action.
     */
    @Override
    public void releaseResources(){
    	// Clears the cut viewer as well as the parent's state.
    	super.releaseResources();
    	cutViewer  = null;
    }

}
