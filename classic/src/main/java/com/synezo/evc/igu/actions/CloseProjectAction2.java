/*
 * Closes every open editor in the active page without saving, then closes every project held in
 * the item registry and restores the window title. Before closing, dirty layout editors are marked
 * clean and their undo stacks are set to ignore dirtiness. The shared command stack on Application
 * is cleared afterwards. Part open and close events drive whether the action is enabled.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.siteXmlDef.Igu.model.projects.ItemRegistry;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.CloseAllSavedAction;
import org.eclipse.ui.internal.WorkbenchPage;

public class CloseProjectAction2 extends CloseAllSavedAction {


	ItemRegistry projectManager;
	IWorkbenchWindow window;

	
	
    
    /**
     * Closes the editors and the projects of the given project manager.
     * 
     * @param window
     *            the window containing the workbench parts to close
     */
    public CloseProjectAction2(IWorkbenchWindow window, ItemRegistry projectManager) {
    	super(window);
    	this.window = window;
    	
    	this.projectManager = projectManager;
    
    	// Label and tooltip both come from the same localized closeProject key.
    	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    	
    	setText(bundle.getString("closeProject"));
    	setToolTipText(bundle.getString("closeProject"));
        
    }
    
    public void run() {
        if (getWorkbenchWindow() == null) {
            // action has been disposed
            return;
        }
        
        IWorkbenchPage page = getActivePage();
        
        
        if(page != null)
        {       
        
        	
        	
	        boolean layaouts = false;
	        
	        // Collected from every workbench window and page, not just the active page.
	        ArrayList partsToSave = getDirtyParts3();
	        
	        IEditorPart activeEditor = null;
	        
	        for (Iterator objectsIterator = partsToSave.iterator(); objectsIterator.hasNext();){        
	        	
	        	Object dirtyPart = objectsIterator.next();
	        	
	        	// Only a LayoutEditor that is itself still dirty starts the clean-up pass below.
	        	if(dirtyPart instanceof LayoutEditor && ((LayoutEditor)dirtyPart).isDirty())
	        		layaouts = true;
	        }
	        
	        if(layaouts == true){
	        	
		        for (Iterator objectsIterator = partsToSave.iterator(); objectsIterator.hasNext();){        
		        	
		        	Object dirtyPart = objectsIterator.next();
		        	
		        	// Every LayoutEditor in the list is reset here, whether or not it was the one
		        	// found dirty.
		        	if(dirtyPart instanceof LayoutEditor){
		        		
		        		LayoutEditor editor = (LayoutEditor) dirtyPart;
		        		
		        		editor.setDirty(false);
		        		
			        	// The cast requires the edit domain to hold an UndoCommandStack; any other
			        	// stack type throws ClassCastException.
			        	UndoCommandStack commandStack = (UndoCommandStack) editor.getEditDomain().getCommandStack();
	                	commandStack.setIgnoreDirty(true);
			        	
		        	}
		        	
		        	
		        }
	        }
	        	    
	        
	        // Passing false closes without saving or prompting, so changes in any remaining dirty
	        // part are dropped.
	        page.closeAllEditors(false);
	        
	        // Other actions, such as DistributeVerticallyAction, execute their commands on this
	        // shared stack.
	        Application.commandStack = null;
	        
	        
        }  
        
        ProjectModel currentProject = null;
        
        // This loop runs even when no page is active, so projects are closed whether or not
        // editors were open.
        Enumeration enumeration = this.projectManager.getItemElements();
        
        while(enumeration.hasMoreElements()){
        	
        	currentProject =  (ProjectModel)enumeration.nextElement();
        	
        	currentProject.closeProject();
        	
        	// Each project is closed first, then removed through the registry returned by its own
        	// getPm().
        	currentProject.getPm().removeItem(currentProject);        	
        	
        }

        String title = window.getShell().getText();
        // Strips a project suffix from the title, so "Editor - Site" becomes "Editor"; a title
        // that starts with " -" gives index 0 and is left as it is.
        if (title.indexOf(" -") > 0)
        	title = title.substring(0, title.indexOf(" -"));
        
        window.getShell().setText(title);
        
       System.gc();        
       
           
    }
    
    /**
     * Returns the parts that need saving on close, with editors deduplicated by editor input so
     * that two editors on one input count once; non-editor parts are added without that check.
     */
    public ArrayList<ISaveablePart> getDirtyParts3() {
        ArrayList<ISaveablePart> result = new ArrayList<ISaveablePart>();
        ArrayList<IEditorInput> dirtyEditorInputsResult = new ArrayList<IEditorInput>();

        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

        for (int i = 0; i < windows.length; i++) {

          IWorkbenchPage[] pages = windows[i].getPages();

          for (int j = 0; j < pages.length; j++) {

            WorkbenchPage page = (WorkbenchPage) pages[j];

            ISaveablePart[] dirtyParts = page.getDirtyParts();            

            for (int k = 0; k < dirtyParts.length; k++) {
            
            	ISaveablePart part = dirtyParts[k];
            	
            	if(part.isSaveOnCloseNeeded()){
	              if (part instanceof IEditorPart) {
	                IEditorPart editor = (IEditorPart) part;	                
	                
                  if (!dirtyEditorInputsResult.contains(editor.getEditorInput())) {
                    result.add(editor);
                    dirtyEditorInputsResult.add(editor.getEditorInput());
                  }
	              } 
	              else {
	                result.add(part);
	              }
            	}
            }
          }
        }

        return result;

      }
    
    /**
     * Any editor opening enables the action; non-editor parts are ignored.
     */
    public void partOpened(IWorkbenchPart part) {
        if ((part instanceof IEditorPart)) {
        	setEnabled(true);
        }
    }
    
    /**
     * Closing an editor disables the action only when no editors or projects remain open.
     */
    public void partClosed(IWorkbenchPart part) {
        if ((part instanceof IEditorPart)) {
            IWorkbenchPage page = getActivePage();
            // With a null active page only the registry check remains, so open projects alone keep
            // the action enabled.
            setEnabled((page != null && page.getEditorReferences().length > 0)
                    || projectManager.getItemElements().hasMoreElements());
        }

    }
    
}
