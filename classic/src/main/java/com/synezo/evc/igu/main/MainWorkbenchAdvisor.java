package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 
 * This workbench advisor creates the window advisor, and specifies the
 * perspective id for the initial window.
 */

public class MainWorkbenchAdvisor extends WorkbenchAdvisor {

    private static final String PERSPECTIVE_ID = "com.synezo.evc.igu.main.perspective"; //$NON-NLS-1$

    // cuando hay una excepción en el event loop guardamos este valor
    private boolean eventLoopFailed = false;
    /**
     * Editor activo.
     */
    private IEditorPart activeEditor;

    /**
     * Crea el WorkbenchWindowAdvisor de la ventana a partir de su
     * configurador.
     * 
     * @param configurer El configurador de la ventana
     * @return retorna un WorkbenchWindowAdvisor
     */
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
	    IWorkbenchWindowConfigurer configurer) {
	return new EVCWorkbenchWindowAdvisor(configurer);
    }

    /**
     * Inicializa el workbench y activa el guardado y la restauración del
     * estado de las ventanas (dimensión, posición, etc.).
     * 
     * @param configurer
     * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
     */
    public void initialize(IWorkbenchConfigurer configurer) {
	super.initialize(configurer);
	// Window size, position and layout are saved on exit and restored on the next start.
	configurer.setSaveAndRestore(true);
    }

    /**
     * @return El identificador de la página de preferencias inicial.
     * @see org.eclipse.ui.application.WorkbenchAdvisor#getMainPreferencePageId()
     */
    public String getMainPreferencePageId() {
	return "com.synezo.evc.igu.main.GeneralPreferencePage";
    }

    /**
     * Hay que sobrecargar este método para que seleccione la perspectiva que se
     * abrira al iniciar la aplicación. En este caso la que tiene el siguiente
     * identificador: com.synezo.evc.igu.main.perspective
     * 
     * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
     */
    public String getInitialWindowPerspectiveId() {
	return PERSPECTIVE_ID;
    }

    /**
     * Método para obtener el editor activo.
     */
    public IEditorPart getActiveEditor() {
	return activeEditor;
    }

     public void eventLoopException(Throwable exception) {
	Throwable ex = exception;
	// A null exception is ignored.
	if (ex == null) {
	    return;
	}
	
	try {
	    // Recorded so that preShutdown passes it to CloseProjectAction.
	    eventLoopFailed = true;
	    ResourceBundle.getBundle("locale.ErrorMessages",
	    SXDLocale.getCurrent());

	    // Falls back to toString so the logged status always has a message.
	    String message = ex.getMessage();
	    if (message == null) {
		message = ex.toString();
	    }
	    Status status = new Status(Status.ERROR, PlatformUI.PLUGIN_ID,
		    IStatus.OK, message, ex);
	    WorkbenchPlugin.log("Unhandled event loop exception", //$NON-NLS-1$
		    status);
	    if (WorkbenchPlugin.DEBUG) {
                ex.printStackTrace();
	    }
	    GefResources.LOGGER.error(this, ex);

	    // Without a window or shell there is nothing to show a dialog on, so the workbench closes
	    // at once. Otherwise the error is reported and the workbench closes normally.
	    IWorkbenchWindow window = PlatformUI
		    .getWorkbench().getActiveWorkbenchWindow();
	    if (window == null) {
		getWorkbenchConfigurer().emergencyClose();
	    } else if (window.getShell() == null) {
		getWorkbenchConfigurer().emergencyClose();
	    } else {
		com.synezo.senderror.client.ErrorReporter.reportFatalError(ex);
		PlatformUI.getWorkbench().close();
		return;
	    }

	    // Run explicitly after an emergency close, which skips it, so the project-close step sees
	    // eventLoopFailed as true.
	    preShutdown();

	} catch (Throwable th) {
	    // Failures while handling are printed to stderr, both the original and the new one, so
	    // this method never throws.
	    System.err.println("Error while logging event loop exception:");
	    ex.printStackTrace();
	    System.err.println("Logging exception:");
	    th.printStackTrace();
	}
    }

   

    public boolean preShutdown() {
        
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI
            .getWorkbench().getActiveWorkbenchWindow();
        
        // With no active window, project closing is skipped.
        if (activeWorkbenchWindow == null)
            return super.preShutdown();
        
        IWorkbenchAction saveAllAction;
        saveAllAction = ActionFactory.SAVE_ALL.create(activeWorkbenchWindow);

        CloseProjectAction closeAction = new CloseProjectAction(
            activeWorkbenchWindow, false,
            eventLoopFailed,false);

        // Shutdown proceeds only if the project closed and the superclass also agrees.
        closeAction.run();
        saveAllAction.dispose();
        boolean isClosed = closeAction.isProjectClosed();

        // se obtiene si está todo cerrado
        if (super.preShutdown() && isClosed)
            return true;
        else
            return false;
    }

    /**
         * Get the list of dirty parts for the entire workbench.
         * 
         * @return A list of the dirty parts that need saving on close, with
         *         only one editor for each editor input.
         */
        public ArrayList getDirtyParts3() {
    	// Keeps only parts that need saving on close. Editors are kept once per editor input,
    	// first found first kept; parts that are not editors are always added.
    	ArrayList result = new ArrayList();
    	ArrayList buffers = new ArrayList();
    
    	// Get the list of dirty parts.
    	IWorkbenchWindow windows[] = PlatformUI.getWorkbench()
    		.getWorkbenchWindows();
    	for (int i = 0; i < windows.length; i++) {
    	    IWorkbenchPage pages[] = windows[i].getPages();
    	    for (int j = 0; j < pages.length; j++) {
    		// Relies on every page being the internal WorkbenchPage class.
    		WorkbenchPage page = (WorkbenchPage) pages[j];
    		ISaveablePart parts[] = page.getDirtyParts();
    		for (int k = 0; k < parts.length; k++) {
    		    ISaveablePart part = parts[k];
    		    if (part.isSaveOnCloseNeeded()) {
    			if (part instanceof IEditorPart) {
    			    // If this part is uses the same input as a
    			    // part already in the
    			    // list,
    			    // don't add it to the list.
			    IEditorPart editor = (IEditorPart) part;
			    if (!(buffers.contains(editor.getEditorInput()))) {
				result.add(editor);
				buffers.add(editor.getEditorInput());
			    } // end if
    			} else {
    			    result.add(part);
    			}
    		    }
    		}
    	    }
    	}
    
    	// Return the list of dirty parts.
    	return result;
        }
        
        
        public boolean isEventLoopFailed() {
            return eventLoopFailed;
        }
}
