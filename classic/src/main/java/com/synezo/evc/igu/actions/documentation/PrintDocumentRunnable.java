/*
 * Performs the documentation export as a progress-reporting job and turns every failure into state
 * on the shared DocumentationPrintAction. After resetting the outcome fields it checks the input
 * and output paths, loads the options, and runs the sections in a fixed order, each taking one
 * tick of a monitor sized by countSections. Screens, scenarios, data masters, navigation map,
 * comments and requirements are optional, while document assembly and report generation always
 * run. Errors become a user message in emptyText and emptyTextAlt, whereas cancellation and fatal
 * errors set falseBoxed instead. In every case the finally block clears two XML parser properties
 * and runs PrintCleanupTask synchronously on the display thread.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class PrintDocumentRunnable implements IRunnableWithProgress {
    String sourcePath;
    String destinationPath;
    /**
     * Components to document, grouped by parts-tree category and passed on to loadOptions.
     */
    HashMap<PrototypePartsTreeCategory, List<AbstractModel>> componentMap;
    final DocumentationPrintAction owner;

    /**
     * The include flags are written straight onto the owner, so the steps below and the export
     * tasks read them from the action.
     */
    public PrintDocumentRunnable(DocumentationPrintAction owner, String sourcePath, String destinationPath, HashMap componentMap, boolean includeNavigationMap, boolean includeComments, boolean includeRequirements) {
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
        this.componentMap = componentMap;
        owner.includeComments = includeComments;
        owner.includeRequirements = includeRequirements;
        owner.includeNavigationMap = includeNavigationMap;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        try {
            // Reset so that an outcome from an earlier run cannot leak into this one.
            // DocumentationJob and PrintCleanupTask read these fields after run ends.
            owner.emptyText = "";
            owner.emptyTextAlt = "";
            owner.falseBoxed = false;

            // Both path checks run before beginTask, so a failing path stops the export before any
            // progress is reported.
            DocumentationPrintAction.checkInputFileAccess(owner, this.sourcePath);

            DocumentationPrintAction.checkOutputFileAccess(owner, this.destinationPath);

            owner.loadOptions(this.componentMap, owner.includeComments, owner.includeRequirements, owner.includeNavigationMap);

            // Each step below takes exactly one tick of this total. With only scenarios and
            // comments enabled, six steps run.
            monitor.beginTask(Messages2.getMessage("PrintDocumentAction.0"), owner.countSections());
            monitor.subTask(Messages2.getMessage("PrintDocumentAction.1"));

            DocumentationPrintAction.initPrintAccess(owner, new SubProgressMonitor(monitor, 1));

            monitor.subTask(Messages2.getMessage("PrintDocumentAction.2"));

            DocumentationPrintAction.loadImageSizesAccess(owner, new SubProgressMonitor(monitor, 1), this.sourcePath);

            // Each optional section runs only when its flag or check allows it and consumes a tick
            // only then.
            if (DocumentationPrintAction.hasScreensAccess(owner)) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.3"));
                DocumentationPrintAction.printScreensAndTemplatesAccess(owner, new SubProgressMonitor(monitor, 1), this.sourcePath);
            }

            if (DocumentationPrintAction.hasScenariosAccess(owner)) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.4"));
                DocumentationPrintAction.printScenariosAccess(owner, new SubProgressMonitor(monitor, 1));
            }
            if (DocumentationPrintAction.hasDataMastersAccess(owner)) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.5"));
                DocumentationPrintAction.printDataMastersAccess(owner, new SubProgressMonitor(monitor, 1));
            }
            if (owner.includeNavigationMap) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.6"));
                DocumentationPrintAction.printNavigationMapAccess(owner, new SubProgressMonitor(monitor, 1));
            }
            if (owner.includeComments) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.7"));
                DocumentationPrintAction.printCommentsAccess(owner, new SubProgressMonitor(monitor, 1));
            }
            if (owner.includeRequirements) {
                monitor.subTask(Messages2.getMessage("PrintDocumentAction.8"));
                DocumentationPrintAction.printRequirementsAccess(owner, new SubProgressMonitor(monitor, 1));
            }
            // Assembly and report generation always run, and always in this order.
            monitor.subTask(Messages2.getMessage("PrintDocumentAction.9"));
            DocumentationPrintAction.assembleDocumentAccess(owner, new SubProgressMonitor(monitor, 1));

            monitor.subTask(Messages2.getMessage("PrintDocumentAction.10"));
            DocumentationPrintAction.generateReportAccess(owner, new SubProgressMonitor(monitor, 1), this.sourcePath, this.destinationPath);

            monitor.done();
        } catch (OperationCanceledException canceledException) {
            // Cancellation records no message, so neither the warning nor the open prompt appears;
            // the return still passes through finally.
            owner.falseBoxed = true;
            return;
        } catch (RuntimeException runtimeException) {
            // RuntimeExceptions are sorted by their cause, which covers checked failures wrapped
            // by the export tasks.
            if ((runtimeException.getCause() instanceof OutOfMemoryError)) {
                GefUtilities.prototyperLogger.error(this, runtimeException);
                owner.emptyText = owner.errorMessagesBundle.getString("javaHeapSpaceError") + "\n" + owner.errorMessagesBundle.getString("selectFewComponents");
                owner.emptyTextAlt = owner.errorMessagesBundle.getString("outOfMemory");
            } else if ((runtimeException.getCause() instanceof IOException)) {
                owner.emptyText = MessageFormat.format(owner.errorMessagesBundle.getString("destinationNotValid"), new Object[]{this.destinationPath});
                owner.emptyTextAlt = owner.errorMessagesBundle.getString("writeAccessDenied");
            } else {
                // A nested RuntimeException cause is reported without a fatal error and shown as a
                // bad template message; the return still runs the finally block.
                if ((runtimeException.getCause() instanceof RuntimeException)) {
                    ErrorReporter.reportError(runtimeException, ErrorReportMode.ONLY_SEND_REPORT);
                    owner.emptyText = owner.errorMessagesBundle.getString("badXMLTemplate");
                    owner.emptyTextAlt = "Error";
                    return;
                }
                // Any other cause, or none, is logged and reported as fatal. falseBoxed suppresses
                // the open prompt while emptyText stays empty, so no warning appears either.
                Throwable fatalCause = (runtimeException.getCause() != null) ? runtimeException.getCause() : runtimeException;
                GefUtilities.prototyperLogger.error(this, fatalCause);
                ErrorReporter.reportFatalError(fatalCause);
                owner.falseBoxed = true;
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            GefUtilities.prototyperLogger.error(this, outOfMemoryError);
            owner.emptyText = owner.errorMessagesBundle.getString("javaHeapSpaceError") + "\n" + owner.errorMessagesBundle.getString("selectFewComponents");
            owner.emptyTextAlt = owner.errorMessagesBundle.getString("outOfMemory");
        } catch (IOException ioException) {
            // Only an IOException whose message is exactly input gets the input-file texts. Any
            // other, including one with a null message, is reported as an invalid destination
            // path.
            if ((ioException.getMessage() != null) && (ioException.getMessage().equals("input"))) {
                owner.emptyText = Messages2.getMessage("PrintDocumentAction.11");
                owner.emptyTextAlt = Messages2.getMessage("PrintDocumentAction.12");
            } else {
                owner.emptyText = MessageFormat.format(owner.errorMessagesBundle.getString("destinationNotValid"), new Object[]{this.destinationPath});
                owner.emptyTextAlt = owner.errorMessagesBundle.getString("writeAccessDenied");
            }
        } catch (Docx4JException docxException) {
            // Reported without a fatal error and shown to the user as a bad template message.
            ErrorReporter.reportError(docxException, ErrorReportMode.ONLY_SEND_REPORT);
            owner.emptyText = owner.errorMessagesBundle.getString("badXMLTemplate");
            owner.emptyTextAlt = "Error";
        } catch (Throwable throwable) {
            // Last resort for anything not matched above; it is treated like a fatal
            // RuntimeException.
            GefUtilities.prototyperLogger.error(this, throwable);
            ErrorReporter.reportFatalError(throwable);
            owner.falseBoxed = true;
        } finally {
            // Both system properties are cleared on every exit path, whatever value they held.
            System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
            System.clearProperty("javax.xml.parsers.DocumentBuilder");
            // syncExec blocks until the cleanup finishes on the display thread, so run returns
            // only after the editor state is restored.
            Display.getDefault().syncExec(new PrintCleanupTask(this, monitor));
        }
    }

    /**
     * Static accessor used by PrintCleanupTask to reach the shared action.
     */
    static DocumentationPrintAction getOwner(PrintDocumentRunnable printDocumentRunnable) {
        return printDocumentRunnable.owner;
    }
}
