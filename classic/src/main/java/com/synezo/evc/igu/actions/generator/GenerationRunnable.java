/*
 * Runs one generation on the display thread: it asks whether comments are included, builds the
 * action's task for the chosen path and runs it under a progress dialog. Metrics are sent only
 * when the task finishes without throwing. Failures from the task arrive wrapped in
 * InvocationTargetException. A GeneratorException carrying ACCESS_DENIED or PATH_ERROR is shown to
 * the user with the output path and is only reported; every other failure is logged and reported
 * as fatal.
 */
package com.synezo.evc.igu.actions.generator;

import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorException.ExceptionType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

class GenerationRunnable implements Runnable {
	private final Shell shell;
	private final String outputPath;
	final GeneratorAction action;

	GenerationRunnable(GeneratorAction action, Shell shell, String outputPath) {
		this.action = action;
		this.shell = shell;
		this.outputPath = outputPath;
	}

	@Override
	public void run() {
		String title = null;
		String message = null;
		ProgressDialog pd = new GenerationProgressDialog(this, shell);
		try {
			IRunnableWithProgress operation;
			// The comments answer is asked before the task is built, because the task keeps that
			// answer.
			operation = action.createGenerationTask(outputPath, action.askIncludeComments(shell));
			pd.run(true, true, operation);
			action.saveMetrics(null);
		} catch (InvocationTargetException e) {
			Throwable realException = e.getCause();
			if (realException instanceof GeneratorException) {
				GeneratorException gec = (GeneratorException) realException;
				GefUtilities.prototyperLogger.error("", gec);
				// The first access or path error ends the handling with a user message; if none is
				// found, the loop falls through to the fatal report.
				for (ExceptionType type : gec.getErrorTypes()) {
					switch (type) {
					case ACCESS_DENIED:
					case PATH_ERROR:
						String specificMessage = Messages2.getMessage("AbstractGeneratorAction.7");
						title = Messages2.getMessage("AbstractGeneratorAction.6");
						message = specificMessage + "\n" + outputPath;
						MessageDialog2.showError(shell, title, message);
						ErrorReporter.reportError(gec, ErrorReportMode.ONLY_SEND_REPORT);
						return;

					default:
					}
				}

				ErrorReporter.reportFatalError(e);
			} else {
				GefUtilities.prototyperLogger.error("", e);
				ErrorReporter.reportFatalError(e);
			}
		} catch (Exception err) {
			GefUtilities.prototyperLogger.error("", err);
			ErrorReporter.reportFatalError(err);
		}

	}

	static GeneratorAction getAction(GenerationRunnable runnable) {
		return runnable.action;
	}
}
