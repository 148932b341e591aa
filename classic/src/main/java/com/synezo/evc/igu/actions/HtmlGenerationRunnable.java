/*
 * A progress-reporting job that generates the owner project's HTML into the given directory and
 * then opens its index.html in a browser. A preference picks the generator: with comments included
 * the review generator runs, otherwise the bare generator runs with the optimized-HTML preference.
 * Generator failures are wrapped in InvocationTargetException, as IRunnableWithProgress requires,
 * and the monitor is closed whether generation succeeds or fails.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.generator.application.review.ReviewGenerator;
import com.synezo.generator.application.bare.BareGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.util.widgets.BrowserLauncher2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Run with progress
 */
class HtmlGenerationRunnable implements IRunnableWithProgress {

    /**
     * Supplies the project model and, through generatorPathOf, the generator path.
     */
    final GenerateHtmlAction owner;

    private final String title;
    private final String outputDirectory;

    HtmlGenerationRunnable(GenerateHtmlAction owner, String title, String outputDirectory) {
        this.owner = owner;
        this.title = title;
        this.outputDirectory = outputDirectory;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // The total work is UNKNOWN, so the monitor shows indeterminate progress, and no worked
        // calls follow.
        monitor.beginTask(Messages2.getMessage("GenerateHTMLAction.6"), IProgressMonitor.UNKNOWN);
        try {
            if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("includeCommentsHTML")) {
                new ReviewGenerator(owner.projectModel,
                    GenerateHtmlAction.generatorPathOf(owner),
                    outputDirectory).generate();
            } else {
                new BareGenerator(owner.projectModel,
                    GenerateHtmlAction.generatorPathOf(owner),
                    outputDirectory, EVCPlugin
                    .getDefault().getPreferenceStore().getBoolean(
                        "optimizedHTML")).startGeneration();
            }

            // The browser opens only after generation returns normally, because a
            // GeneratorException jumps straight past this line.
            BrowserLauncher2.openInBrowser(outputDirectory + File.separator + "index.html");
        } catch (GeneratorException e) {
            throw new InvocationTargetException(e);
        } finally {
            monitor.done();
        }
    }
}
