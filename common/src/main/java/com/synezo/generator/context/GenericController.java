/*
 * Base for controllers that generate from StringTemplate templates. The constructor copies the
 * prototype, paths and optimize flag from a GeneratorContext, then loads a template group from the
 * location a subclass supplies. Subclasses use these to build the templates returned by
 * createContexts. Errors StringTemplate reports for that group go to the generator log through an
 * inner listener.
 */
package com.synezo.generator.context;

import com.synezo.generator.engine.Generator;
import com.synezo.generator.engine.GeneratorContext;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.Paths;
import com.synezo.prototyper.api.IPrototype;

import java.util.List;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.misc.STMessage;

public abstract class GenericController {

    public static final String OUTPUT = "output";

    protected final transient GeneratorContext generatorContext;
    protected final transient IPrototype prototype;
    protected final transient Paths paths;
    protected final transient Boolean optimize;
    protected final transient STGroup group;

    public GenericController(GeneratorContext context) {
        this.generatorContext = context;
        this.prototype = generatorContext.getPrototype();
        this.paths = generatorContext.getPaths();
        this.optimize = generatorContext.getOptimize();

        // This runs last so getGroupURL can use the fields set above. It runs before any subclass
        // constructor body, so subclass fields are still unset when getGroupURL is called.
        this.group = initGroup();
    }

    /**
     * Returns the location of the template group file; an empty string means
     * no group is loaded.
     */
    protected abstract String getGroupURL();

    private STGroup initGroup() {
        STGroup g = null;
        String path = getGroupURL();

        // An empty path leaves group null, so subclasses must cope with a null group; getGroupURL
        // must not return null.
        if (path.length() > 0) {
            // Uses '$' as both delimiters, so templates write $name$ rather than <name>.
            g = new STGroupFile(path, '$', '$');
            g.setListener(new STGenerationErrorListener());
        }

        return g;
    }

    public abstract List<ST> createContexts() throws GeneratorException;

    private class STGenerationErrorListener implements STErrorListener {

        @Override
        public void compileTimeError(STMessage msg) {
            log(msg);
        }

        @Override
        public void runTimeError(STMessage msg) {
            Throwable cause = msg.cause;
            // The cause is cleared while logging so its details stay out of the logged text, then
            // restored for any later reader of the message.
            msg.cause = null;
            log(msg);
            msg.cause = cause;
        }

        @Override
        public void IOError(STMessage msg) {
            log(msg);
        }

        @Override
        public void internalError(STMessage msg) {
            log(msg);
        }

        /**
         * Log given error message with generator.
         *
         * @param msg StringTemplate error message
         */
        private void log(STMessage msg) {
            Generator.LOG.error(msg.toString());
        }
    }
}
