package com.synezo.generator.engine;

import com.synezo.generator.application.bare.TestScript;
import com.synezo.generator.engine.templatesystem.TSApplication;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Container of all modules
 *  
 */
public final class GeneratorContext {
    //====================================================
    //Fields definition
    //====================================================
    private final transient TSApplication application;
    /**
     * The fields down to paths are fixed at construction. The local definitions below are filled
     * in later through setters.
     */
    private final transient IPrototype prototype;
    private final transient Boolean optimize;
    
    private final transient Paths paths;
    //====================================================
    //Local Definitions
    //====================================================
    private transient ICanvas initialCanvas;
    /**
     * initialCanvas, testScript, timeZone and locale stay null until their setters are called.
     */
    private transient TestScript testScript;
    private transient TimeZone timeZone;
    private transient Locale locale;
    /**
     * Final, so every caller sees one timestamp for the whole life of this context.
     */
    private final transient Long time;
    
    //====================================================
    //Constructors
    //====================================================
    /**
     * Create a new instance of the receiver.
     *
     * @param prototype the prototype
     * @param optimize the optimize flag
     * @param application the application
     * @param paths the paths
     */
    public GeneratorContext(final IPrototype prototype, final Boolean optimize, final TSApplication application, final Paths paths) {

        this.prototype = prototype;
        this.optimize = optimize;
        this.application = application;
        this.paths = paths;
        
        // Milliseconds since the epoch, taken once when the context is created.
        time = new Date().getTime();
    }
    
    //====================================================
    //Getters and setters
    //====================================================
    /**
     * Get the prototype
     *
     * <pre>
     * begin
     *   return prototype
     * end;
     * </pre>
     *
     * @return the IPrototype
     */
    public IPrototype getPrototype() {
        return prototype;
    }

    /**
     * Get the application
     *
     * <pre>
     * begin
     *   return application
     * end;
     * </pre>
     *
     * @return the TSApplication
     */
    public TSApplication getApplication() {
        return application;
    }
    
    /**
     * Get the optimize
     *
     * <pre>
     * begin
     *   return optimize
     * end;
     * </pre>
     *
     * @return the optimize
     */
    public Boolean getOptimize() {
        return optimize;
    }

    /**
     * Get the paths
     *
     * <pre>
     * begin
     *   return paths
     * end;
     * </pre>
     *
     * @return the paths
     */
    public Paths getPaths() {
        return paths;
    }
    
    /**
     * Get the initialCanvas
     *
     * <pre>
     * begin
     *   return initialCanvas
     * end;
     * </pre>
     *
     * @return the initialCanvas
     */
    public ICanvas getInitialCanvas() {
        // Null until setInitialCanvas is called.
        return initialCanvas;
    }


    /**
     * Set the initialCanvas
     *
     * <pre>
     * begin
     *   initialCanvas assign param initialCanvas
     * end;
     * </pre>
     *
     * @param initialCanvas the initialCanvas
     */
    public void setInitialCanvas(ICanvas initialCanvas) {
        this.initialCanvas = initialCanvas;
    }


        /**
     * Get the testScript
     *
     * <pre>
     * begin
     *   return testScript
     * end;
     * </pre>
     *
     * @return the testScript
     */
    public TestScript getTestScript() {
        return testScript;
    }


    /**
     * Set the testScript
     *
     * <pre>
     * begin
     *   testScript assign param testScript
     * end;
     * </pre>
     *
     * @param testScript the testScript
     */
    public void setTestScript(TestScript testScript) {
        this.testScript = testScript;
    }
    
    /**
     * Get the timeZone
     *
     * <pre>
     * begin
     *   return timeZone
     * end;
     * </pre>
     *
     * @return the timeZone
     */
    public TimeZone getTimeZone() {
        // Null until setTimeZone is called. No default zone is filled in.
        return timeZone;
    }


    /**
     * Set the timeZone
     *
     * <pre>
     * begin
     *   timeZone assign param timeZone
     * end;
     * </pre>
     *
     * @param timeZone the timeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
    
       /**
     * Get the locale
     *
     * <pre>
     * begin
     *   return locale
     * end;
     * </pre>
     *
     * @return the locale
     */
    public Locale getLocale() {
        // Null until setLocale is called. No default locale is filled in.
        return locale;
    }


    /**
     * Set the locale
     *
     * <pre>
     * begin
     *   locale assign param locale
     * end;
     * </pre>
     *
     * @param locale the locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    /**
     * Get the time
     *
     * <pre>
     * begin
     *   return time
     * end;
     * </pre>
     *
     * @return the Long
     */
    public Long getTime() {
        return time;
    }
}
