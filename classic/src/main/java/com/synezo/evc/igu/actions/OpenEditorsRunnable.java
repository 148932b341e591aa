/*
 * Runnable that opens the comments and requirements editors for a project on a workbench page and
 * stores them on the owning OpenProjectAction. Editors disabled by the application edition are
 * skipped, and any failure is handed back through the owner's openError field instead of being
 * thrown.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.BusinessLogicEditorInput;
import com.synezo.evc.igu.main.editor.CommentsEditor;
import com.synezo.evc.igu.main.editor.CommentsEditorInput;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.ui.IWorkbenchPage;

class OpenEditorsRunnable implements Runnable{

	private final IWorkbenchPage page;
	private final EVCProjectModel project;
	final OpenProjectAction owner;
	
	OpenEditorsRunnable(OpenProjectAction owner,
			EVCProjectModel project,
			IWorkbenchPage page) {
		
		this.owner = owner;
		this.project = project;
		this.page = page;
	
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		try {
			CommentsEditorInput commentsInput =
				new CommentsEditorInput(project);
			BusinessLogicEditorInput businessLogicInput = 
				new BusinessLogicEditorInput(project);
			// Both fields are reset first so that a skipped or failed editor leaves null on the
			// owner rather than one from a previous run.
			owner.commentsEditor = null;
			owner.requirementsEditor = null; 
			
			if(!Application.edition.isCommentsDisabled()) {
				// The false argument opens the editor without activating it.
				owner.commentsEditor =
						(CommentsEditor) page.openEditor(
								commentsInput, "com.synezo.evc.igu.main.editor.CommentsEditor", false);
			}
			
			if(!Application.edition.isRequirementsDisabled()) {
				owner.requirementsEditor =
					(RequirementsEditor) page.openEditor(
							businessLogicInput, "com.synezo.evc.igu.main.editor.RequirementsEditor", false);	
			}
		}catch (Exception ex) {
			owner.openError = ex;
		}
	}

}
