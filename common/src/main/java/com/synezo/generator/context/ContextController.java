/*
 * Base for the controllers that each produce one part of the generated output from a shared
 * ApplicationContext. The constructor caches the prototype, path configuration and optimized flag
 * from the context, builds a StringTemplate group from the subclass's getGroupURL and picks a
 * TemplateOutput; subclasses then implement canExecute and generate. Helpers select generable
 * canvases or scenarios from the context, list a canvas's stored files and turn text into
 * backslash-continued lines. Template errors go to the generator log.
 */
package com.synezo.generator.context;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GenerableCanvas;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.output.FileTemplateOutput;
import com.synezo.generator.engine.output.GeneratorOutputService;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.misc.STMessage;

public abstract class ContextController {
    protected final transient ApplicationContext context;
    protected final transient GeneratorOutputService outputWriter;
    protected final transient IPrototype prototype;
    protected final transient GeneratorPaths outputConfig;
    protected final transient Boolean debugMode;
    protected final transient STGroup templateGroup;
    protected transient TemplateOutput outputStrategy;

    /**
     * getGroupURL and getOutputStrategy are called from this constructor, before subclass field
     * initializers run, so overrides must not rely on subclass fields.
     */
    public ContextController(ApplicationContext context) {
        this.context = context;
        this.outputWriter = new GeneratorOutputService();
        this.prototype = context.getPrototype();
        this.outputConfig = context.getEngine();
        this.debugMode = context.getOptimized();
        this.templateGroup = this.initGroup();
        this.outputStrategy = this.getOutputStrategy();
    }

    protected abstract String getGroupURL();

    public abstract void generate() throws GeneratorException;

    public abstract boolean canExecute();

    protected TemplateOutput getOutputStrategy() {
        // PRETTIFY is read from the context properties; SimulationGenerator's defaults set it to
        // false.
        Boolean prettify = this.context.getProperty(Boolean.class, PropertyType.PRETTIFY);
        return new FileTemplateOutput(prettify);
    }

    protected List<StoredFile<?>> getResources(ICanvas canvas) {
        // the canvas's stored files (images, fonts, ...) collected from its components
        return ((AbstractCanvas) canvas).getFiles(false);
    }

    protected List<ICanvas> getGenerableCanvases(boolean bypass) {
        // Keeps only GenerableCanvas instances from context.getCanvases(bypass), passing bypass
        // through unchanged.
        return (List) this.context.getCanvases(bypass).stream().filter(GenerableCanvas.class::isInstance).map(ICanvas.class::cast).collect(Collectors.toList());
    }

    protected List<IScenario> getGenerableScenarios(boolean bypass) {
        // Scenarios are picked out of the same context.getCanvases list, by IScenario type.
        return (List) this.context.getCanvases(bypass).stream().filter(IScenario.class::isInstance).map(IScenario.class::cast).collect(Collectors.toList());
    }

    // Ends every line with a backslash followed by the platform line separator
    protected String parseLineBreaks(String toParse) throws GeneratorException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new StringReader(toParse));
            // readLine drops \n, \r\n or \r. Input "a\nb\n" therefore yields a, backslash,
            // separator, b, backslash, separator, with no extra line for the trailing break; empty
            // input gives an empty string.
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line + "\\" + System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            throw new GeneratorException("Error parsing line breaks");
        } finally {
            // An IOException from close is also wrapped in a GeneratorException.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                throw new GeneratorException("Error parsing line breaks");
            }

        }

        return sb.toString();
    }

    private STGroup initGroup() {
        STGroup group = null;
        String url = this.getGroupURL();
        // An empty URL leaves templateGroup null, so that subclass has no templates to render.
        // Templates use $ as both the start and stop delimiter.
        if (url.length() > 0) {
            group = new STGroupFile(url, '$', '$');
            group.setListener(new STGenerationErrorListener());
        }

        return group;
    }

    /**
     * Sends every StringTemplate compile-time, runtime, I/O and internal error to
     * AbstractGenerator.LOG at error level.
     */
    private class STGenerationErrorListener implements STErrorListener {
        private STGenerationErrorListener() {
        }

        public void compileTimeError(STMessage msg) {
            this.log(msg);
        }

        public void runTimeError(STMessage msg) {
            // cause is set to null while the message text is built and logged, then restored. The
            // log line is formatted without it, while later readers of msg still get the cause.
            Throwable e = msg.cause;
            msg.cause = null;
            this.log(msg);
            msg.cause = e;
        }

        public void IOError(STMessage msg) {
            this.log(msg);
        }

        public void internalError(STMessage msg) {
            this.log(msg);
        }

        private void log(STMessage msg) {
            AbstractGenerator.LOG.error(msg.toString());
        }
    }
}
