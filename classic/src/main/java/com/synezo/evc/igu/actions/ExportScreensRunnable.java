/*
 * Runs the image export of a PrototypeImagesAction under a progress monitor, with the total task
 * sized by countSections. Screens, templates, scenario diagrams and, when the extra export is
 * selected, the sitemap are each saved through their own SubProgressMonitor. Each sub-monitor gets
 * as many ticks as its group has entries, and one for the sitemap. Before saving, it installs a
 * CanvasModel edit part factory, marks EditorManager busy and hides guides after storing their
 * value into the action. Failures become an aborted flag or an error message and title on the
 * action, and a ProgressCloseTask runs on the display thread at the end.
 */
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

		final PrototypeImagesAction action;

		String destinationPath;
		
		public ExportScreensRunnable(PrototypeImagesAction canvasEditor, String path) {
			this.action = canvasEditor;
			this.destinationPath = path;
		}

		@Override
		public void run(IProgressMonitor examMonitor) throws InvocationTargetException, InterruptedException {
			
			try{

				examMonitor.beginTask(Messages2.getMessage("SaveScreensAsImagesAction.progress"), action.countSections());
				examMonitor.worked(0);

				PrototypeImagesAction.setEditPartFactory(action, new CanvasModel());

				EditorManager.busy = true;

				PrototypeImagesAction.setSavedShowGuides(action, GefUtilities.showGuides);
				GefUtilities.showGuides = false;
				
				// Groups with no entries are skipped, so no sub-monitor is created for them.
				if (PrototypeImagesAction.getScreens(action).size() > 0){
					action.saveScreens(new SubProgressMonitor(examMonitor, PrototypeImagesAction.getScreens(action).size()), PrototypeImagesAction.getScreens(action), this.destinationPath, "");
				}
				if (PrototypeImagesAction.getTemplates(action).size() > 0){
					// Templates are written with the template_ prefix, screens with an empty one.
					action.saveScreens(new SubProgressMonitor(examMonitor, PrototypeImagesAction.getTemplates(action).size()), PrototypeImagesAction.getTemplates(action), this.destinationPath, "template_");
				}
				if (PrototypeImagesAction.getDiagrams(action).size() > 0){
					// A new GMF editing domain is created only when there are diagrams to save.
					PrototypeImagesAction.setEditingDomain(action, GMFEditingDomainFactory.INSTANCE.createEditingDomain());
					action.saveScenarios(new SubProgressMonitor(examMonitor, PrototypeImagesAction.getDiagrams(action).size()), this.destinationPath);
				}
				if(PrototypeImagesAction.isExtraExportSelected(action)){
					action.saveSitemap(new SubProgressMonitor(examMonitor, 1), this.destinationPath);
				}

			}
			catch(OperationCanceledException oce){
				// Cancelling sets the aborted flag without any error message.
				PrototypeImagesAction.setAborted(action, Boolean.valueOf(true));
				return;
			}
			catch (RuntimeException e) {
				// A RuntimeException is sorted by its cause. An OutOfMemoryError gives the
				// heap-space message, and an IOException gives the destination message with the
				// path filled in. Anything else is logged, reported as fatal and aborts.
				if(e.getCause() instanceof OutOfMemoryError){
					GefUtilities.prototyperLogger.error(this, e);
					PrototypeImagesAction.setErrorMessage(action, PrototypeImagesAction.getBundle(action).getString("javaHeapSpaceError")+"\n"+
						PrototypeImagesAction.getBundle(action).getString("selectFewComponents"));
					PrototypeImagesAction.setErrorTitle(action, PrototypeImagesAction.getBundle(action).getString("outOfMemory"));
					return;
				} 
				else if(e.getCause() instanceof IOException){
					PrototypeImagesAction.setErrorMessage(action, MessageFormat.format(PrototypeImagesAction.getBundle(action).getString("destinationNotValid"), this.destinationPath));
					PrototypeImagesAction.setErrorTitle(action, PrototypeImagesAction.getBundle(action).getString("writeAccessDenied"));
					return;
				}
				else{
					GefUtilities.prototyperLogger.error(this, e);
					ErrorReporter.reportFatalError(e);
					PrototypeImagesAction.setAborted(action, Boolean.valueOf(true));
					return;
				}
			}
			catch (java.lang.OutOfMemoryError e) {
				// An OutOfMemoryError thrown directly gets the same message and title as one
				// wrapped in a RuntimeException.
				GefUtilities.prototyperLogger.error(this, e);
				PrototypeImagesAction.setErrorMessage(action, PrototypeImagesAction.getBundle(action).getString("javaHeapSpaceError")+"\n"+
						PrototypeImagesAction.getBundle(action).getString("selectFewComponents"));
				PrototypeImagesAction.setErrorTitle(action, PrototypeImagesAction.getBundle(action).getString("outOfMemory"));
				return;			
			}
			catch (Exception depe) {
				GefUtilities.prototyperLogger.error(this, depe);
				ErrorReporter.reportFatalError(depe);
				PrototypeImagesAction.setAborted(action, Boolean.valueOf(true));
				return;
			} 
			finally{
				// Runs on every path, including the early returns above; syncExec waits until the
				// close task has run on the display thread.
				Display.getDefault().syncExec(new ProgressCloseTask(this, examMonitor));
			}
			
		}
		
		public boolean hasDestination(){
			// True exactly when the action holds a non-empty error message.
			if(PrototypeImagesAction.getErrorMessage(action).length() > 0) return true;
			else return false;
		}

		/**
		 * @return the action this runnable exports for
		 */
		static PrototypeImagesAction getAction(ExportScreensRunnable runnable) {
			return runnable.action;
		}
	}
