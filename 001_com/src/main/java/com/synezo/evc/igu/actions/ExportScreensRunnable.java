package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.senderror.client.ErrorReporter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * This class launches a progress monitor showing this export progress.
 */
	public class ExportScreensRunnable implements IRunnableWithProgress{

		/**
		 * The editor whose screens, templates, diagrams and extras are exported, and on which
		 * error and abort state is recorded.
		 */
		final CanvasEditor action;

		String destinationPath;
		
		public ExportScreensRunnable(CanvasEditor canvasEditor, String path) {
			this.action = canvasEditor;
			this.destinationPath = path;
		}

		@Override
		public void run(IProgressMonitor examMonitor) throws InvocationTargetException, InterruptedException {
			
			try{

				// Total work comes from the editor; each export step below then claims as many
				// units as it has items, and the extra export claims one.
				examMonitor.beginTask(Messages2.getMessage("SaveScreensAsImagesAction.progress"), action.getTotalWork());
				examMonitor.worked(0);

				CanvasEditor.setEditPartFactory(action, new CanvasModel());

				EditorManager.busy = true;

				// The current guide setting is stored on the editor before guides are turned off
				// for the export.
				CanvasEditor.setSavedShowGuides(action, GefUtilities.showGuides);
				GefUtilities.showGuides = false;
				
				// Empty lists are skipped, so no sub monitor is created for them and their work is
				// never claimed.
				if (CanvasEditor.getScreens(action).size() > 0){
					action.exportCanvases(new SubProgressMonitor(examMonitor, CanvasEditor.getScreens(action).size()), CanvasEditor.getScreens(action), this.destinationPath, "");
				}
				if (CanvasEditor.getTemplates(action).size() > 0){
					// Templates go to the same destination as screens but get the "template_"
					// prefix.
					action.exportCanvases(new SubProgressMonitor(examMonitor, CanvasEditor.getTemplates(action).size()), CanvasEditor.getTemplates(action), this.destinationPath, "template_");
				}
				if (CanvasEditor.getDiagrams(action).size() > 0){
					// Diagrams get a new GMF editing domain on each export before they are
					// written.
					CanvasEditor.setEditingDomain(action, GMFEditingDomainFactory.INSTANCE.createEditingDomain());
					action.exportDiagrams(new SubProgressMonitor(examMonitor, CanvasEditor.getDiagrams(action).size()), this.destinationPath);
				}
				if(CanvasEditor.isExtraExportSelected(action)){
					action.exportExtra(new SubProgressMonitor(examMonitor, 1), this.destinationPath);
				}

			}
			catch(OperationCanceledException oce){
				// Cancellation only marks the export as aborted; no error message or title is set.
				CanvasEditor.setAborted(action, Boolean.valueOf(true));
				return;
			}
			catch (RuntimeException e) {
				// An OutOfMemoryError wrapped in a RuntimeException gets the same heap message and
				// title as one thrown directly.
				if(e.getCause() instanceof OutOfMemoryError){
					GefUtilities.prototyperLogger.error(this, e);
					CanvasEditor.setErrorMessage(action, CanvasEditor.getBundle(action).getString("javaHeapSpaceError")+"\n"+
						CanvasEditor.getBundle(action).getString("selectFewComponents"));
					CanvasEditor.setErrorTitle(action, CanvasEditor.getBundle(action).getString("outOfMemory"));
					return;
				} 
				else if(e.getCause() instanceof IOException){
					// An IOException cause is reported as an invalid destination, with the path
					// put into the message pattern.
					CanvasEditor.setErrorMessage(action, MessageFormat.format(CanvasEditor.getBundle(action).getString("destinationNotValid"), this.destinationPath));
					CanvasEditor.setErrorTitle(action, CanvasEditor.getBundle(action).getString("writeAccessDenied"));
					return;
				}
				else{
					GefUtilities.prototyperLogger.error(this, e.getCause());
					ErrorReporter.reportFatalError(e.getCause());
					CanvasEditor.setAborted(action, Boolean.valueOf(true));
					return;
				}
			}
			catch (java.lang.OutOfMemoryError e) {
				GefUtilities.prototyperLogger.error(this, e);
				CanvasEditor.setErrorMessage(action, CanvasEditor.getBundle(action).getString("javaHeapSpaceError")+"\n"+
						CanvasEditor.getBundle(action).getString("selectFewComponents"));
				CanvasEditor.setErrorTitle(action, CanvasEditor.getBundle(action).getString("outOfMemory"));
				return;			
			}
			catch (Exception depe) {
				GefUtilities.prototyperLogger.error(this, depe);
				ErrorReporter.reportFatalError(depe);
				CanvasEditor.setAborted(action, Boolean.valueOf(true));
				return;
			} 
			finally{
				// Runs after every path, including the early returns in the catch blocks, and
				// closes the progress on the UI thread.
				Display.getDefault().syncExec(new ProgressCloseTask(this, examMonitor));
			}
			
		}
		
		public boolean hasDestination(){
			// True whenever an error message has been set, false when it is empty.
			if(CanvasEditor.getErrorMessage(action).length() > 0) return true;
			else return false;
		}

		/**
		 * @return the action this runnable exports for
		 */
		static CanvasEditor getAction(ExportScreensRunnable runnable) {
			return runnable.action;
		}
	}
