/*
 * Writes the review comment from the application context out as a JavaScript file through a
 * StringTemplate group. canExecute allows a run only when review info is present. generate then
 * strips line breaks from the comment, escapes it for JavaScript while keeping the urlPath and
 * title concatenations live, renders it with the ExternalScript template and writes it to the
 * external tools path for the context timestamp. The set is emptied after each write, so each
 * output holds only that run's script.
 */
package com.synezo.generator.context.externaltools;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.stringtemplate.v4.ST;

/** The prototype external tools scripts controller. */
public class ExternalToolsController extends ContextController {

    public static final String externalToolsFile = "external_tools.js";
    private static final String templateGroupPath = "com/synezo/generator/context/externaltools/ExternalTools.stg";
    private static final String SCRIPT_TEMPLATE = "ExternalScript";
    private static final String SCRIPTS_ATTRIBUTE = "scripts";

    /**
     * Insertion-ordered set handed to the template as the scripts attribute. Identical scripts
     * collapse into one entry.
     */
    private final transient Set<String> scriptSet = new LinkedHashSet<>();

    /**
     * Constructor.
     *
     * @param context The application context.
     */
    public ExternalToolsController(final ApplicationContext context) {
        super(context);

        // Set string render
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        return templateGroupPath;
    }

    @Override
    public boolean canExecute() {
        // generate reads getReviewInfo without a null check, so it may only run after this method
        // has returned true.
        if (context.getReviewInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void generate() throws GeneratorException {
        // Get the external tool and format the script string
        String script = context.getReviewInfo().getComment();
        // Removes line breaks, then replaces each quoted concatenation such as " + urlPath + "
        // with a ## placeholder so its quotes are not escaped in the next step.
        script = script.replaceAll("[\\r\\n]", "")
                .replaceAll("\" \\+ urlPath \\+ \"", "## + urlPath + ##")
                .replaceAll("\" \\+ title \\+ \"", "## + title + ##");

        // Escapes quotes and other special characters so the comment can sit inside a JavaScript
        // string literal. The ## placeholders have no such characters and pass through unchanged.
        script = StringEscapeUtils.escapeEcmaScript(script);

        // Turns the placeholders back into live concatenations. For example, ## + title + ##
        // becomes " + title + ", which closes the literal around the title variable.
        script = script.replaceAll("## \\+ urlPath \\+ ##", "\" + urlPath + \"")
                .replaceAll("## \\+ title \\+ ##", "\" + title + \"");

        scriptSet.add(script);

        ST tpl = templateGroup.getInstanceOf(SCRIPT_TEMPLATE);
        tpl.add(SCRIPTS_ATTRIBUTE, scriptSet);

        outputWriter.write(GeneratorPaths.externalToolsPath(outputConfig.outputPath, context.getTimestamp()), tpl, outputStrategy);

        // Emptied after writing so a later generate call does not carry this script over.
        clearCache();
    }

    /**
     * Clear all the internal cache.
     */
    private void clearCache() {
        if (scriptSet != null) {
            scriptSet.clear();
        }
    }
}
