package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.MainShellLayout;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Finishes opening a project: shows the workspace, activates the layout editor, turns redraw back
 * on and opens the first canvas.
 */
class ActivateProjectRunnable implements Runnable {
	final OpenProjectAction owner;
	private final IWorkbenchPage activePage;
	private final Composite editorComposite;
	private final Composite coolBar;
	private final EVCProjectModel project;
	ActivateProjectRunnable(OpenProjectAction aThis,IWorkbenchPage activePage,
							Composite editorComposite, Composite coolBar, 
							EVCProjectModel project) {
		owner=aThis;
		this.activePage = activePage;
		this.editorComposite = editorComposite;
		this.coolBar = coolBar;
		this.project = project;
	}

	@Override
	public void run() {
		try {
			MainShellLayout.getInstance().show(); // Mostrar el workspace en la main.

			// Activar el editor antes de abrir el diagrama.
			if (!Application.licenseManager.isLicensed()){
				activePage.activate(owner.layoutEditor);
			}
			else{
	    		EditorManager.setActiveEditor(owner.layoutEditor);
	    		owner.layoutEditor.partActivated(owner.layoutEditor);

			}

			// Redibujar el editor.
			editorComposite.setRedraw(true);
			// Redibujar la barra superior.
			coolBar.setRedraw(true);

			// Abrir la primera pantalla.
			if (project.getInitialScreen() != null) {
				// The initial screen takes priority over the default template. With neither, no
				// canvas is opened.
				EditorManager.openCanvas(project.getInitialScreen());
			} else if (project.getDefaultTemplate() != null) { // Si no hay ninguna pantalla pero sí hay plantilla, se abre la plantilla.
				EditorManager.openCanvas(project.getDefaultTemplate());
			}
			// Lanzar el evento SWT.Show en la shell principal.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().notifyListeners(SWT.Show, null);

		} catch(Exception e) {

    		// The exception is stored on the owner instead of being thrown, so the caller has to
    		// check openError.
    		owner.openError = e;
		}
	}
}
