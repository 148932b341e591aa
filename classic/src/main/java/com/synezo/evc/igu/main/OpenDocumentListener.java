/*
 * Remembers a document path delivered by an open-document event and opens it as a project later. A
 * path counts as pending only after setup has run. openPendingProject launches the open action
 * with the stored window, then clears the path.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.FullScreenAction;
import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchWindow;

public class OpenDocumentListener implements Listener{
    IWorkbenchWindow window;
    SaveProjectAction projectAction;
    WidgetLibraryPanel fileHandler;
    boolean pending = false;
    private String pendingPath = "";
    
    public OpenDocumentListener() {
        super();        
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        // An event without text leaves the previous path in place; a newer path replaces an older
        // one that was never opened.
        if (event.text != null){
        	pendingPath = event.text;
        }
    }
    
    public void setup(IWorkbenchWindow window,SaveProjectAction projectAction,WidgetLibraryPanel fileHandler){
        this.window = window;
        this.projectAction = projectAction;
        this.fileHandler = fileHandler;
        pending = true;
        
    }
    
	/**
	 * True only once setup has run and a non-empty path has arrived, in either order.
	 */
	public boolean hasPendingPath(){
    	if (pending && pendingPath != null && !pendingPath.equals(""))
    		return true;
    	else
    		return false;
    }
    
    /**
     * Opens the pending project file, leaving full screen first on Mac.
     */
    public void openPendingProject(){
    	if (hasPendingPath()){
    		// Any exception raised while leaving full screen is swallowed, so the project still
    		// opens.
    		try{
	        	if (GefUtilities.macPlatform & FullScreenAction.isFullScreenVisible()){
	        		GefUtilities.prototyperLogger.info("Closing fullscreen project");
	        		((FullScreenAction)((LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE)).getEditorSite()
							.getActionBars().getGlobalActionHandler("com.synezo.evc.igu.actions.fullScreen")).exitFullScreen();
	        	}
    		}
        	catch (Exception e){
        	}
    		GefUtilities.prototyperLogger.info("Open project from OpenDocumentEvent");
    		new OpenProjectAction(window,pendingPath).run();
    		// Clearing the path stops a later call from opening the same project a second time.
    		pendingPath = "";
    	}
    }
    
    public String getPendingPath(){
    	return pendingPath;
    }
}
