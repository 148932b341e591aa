/*
 * Collects what a page includes: a CSS path, a script path, lists of style and script entries, and
 * a list for IE stylesheets. The paths come from one of three sources: the application context's
 * engine paths, an existing include, or a Paths object.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextModel;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.Paths;

import java.util.ArrayList;
import java.util.List;

/**
 * Page: include model
 */
@SuppressWarnings({"all", "CanBeFinal"})
public final class ModelInclude extends ContextModel {
    
    protected transient String cssPath;
    protected transient String scriptPath;
    protected transient List<String> style;
    protected transient List<String> script;
    
    protected ModelInclude() {
        this.style = new ArrayList<String>();
        this.script = new ArrayList<String>();
    }
    
    // Runs this() first so that the lists exist. Both paths then come from the same common
    // directory, log path and timestamp, so a new timestamp moves the CSS and script paths
    // together.
    protected ModelInclude(ApplicationContext context) {

        this();

        GeneratorPaths enginePaths = context.getEngine();

        this.cssPath = GeneratorPaths.cssIncludePath(enginePaths.commonDir, enginePaths.logPath, context.getTimestamp());
        this.scriptPath = GeneratorPaths.jsIncludePath(enginePaths.commonDir, enginePaths.logPath, context.getTimestamp());
    }

    protected ModelInclude(ModelInclude include) {
        // A null source gives empty lists and null paths, which is what lets ModelCanvas copy a
        // page that has no include.
        if (include == null) {
            this.style = new ArrayList<>();
            this.script = new ArrayList<>();
        } else {

            this.cssPath = include.cssPath;
            this.scriptPath = include.scriptPath;
            this.style = new ArrayList<>(include.style);
            this.script = new ArrayList<>(include.script);
        }
    }
    
    public String getCssPath() {
        return cssPath;
    }

    public String getScriptPath() {
        return scriptPath;
    }
    
    public List<String> getStyle() {
        return style;
    }
    
    public List<String> getScript() {
        return script;
    }

    // The bare output's include (ViewControllerBare): its minified css/js and the IE stylesheets.
    protected transient List<String> styleIE = new ArrayList<String>();

    // Field initializers, styleIE's included, run before the body of every constructor. styleIE is
    // therefore an empty list here, and also after the copy constructor, which does not copy it.
    protected ModelInclude(Paths paths) {
        this();
        this.cssPath = paths.cssMinFile;
        this.scriptPath = paths.jsMinFile;
    }
}
