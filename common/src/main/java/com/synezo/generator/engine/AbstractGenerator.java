package com.synezo.generator.engine;

import static com.synezo.generator.engine.GeneratorPaths.INCLUDES_DIR;
import static com.synezo.generator.engine.GeneratorPaths.MASTERS_DIR;
import static com.synezo.generator.engine.GeneratorPaths.REVIEW_DIR;
import static com.synezo.generator.engine.GeneratorPaths.SCENARIOS_DIR;
import static com.synezo.generator.engine.GeneratorPaths.SCREENS_DIR;
import static com.synezo.generator.engine.GeneratorPaths.TEMPLATES_DIR;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectFilter;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.data.DataController;
import com.synezo.generator.engine.GeneratorException.ExceptionType;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base engine for all prototype generators. There is one engine per prototype,
 * and it currently also works as context for the whole generation process.
 */
public abstract class AbstractGenerator {

    
    /** logger for the generator */    
    public static final Logger LOG = LogManager.getLogger("com.synezo.generator");

    /** banner separator for the log file */
    private static final String SEPARATOR = "--------------------------------------------------";

    /** holds a reference to all the threads */
    private final transient List<ContextThread>    threads      = new CopyOnWriteArrayList<ContextThread>();

    /** correctly stores the error messages from the threads */
    private final transient Map<Thread, GeneratorException>    threadErrors = new ConcurrentHashMap<Thread, GeneratorException>();

    /** stores an instance to the context */
    private final transient ApplicationContext      context;

    /** post-process elements used when generating */
    private transient PrototypeResourceCopier postProcessor;

    /** controllers for each canvas */
    private transient List<ContextController>    controllers;

    /**
     * Creates an instance of AbstractGenerator with the specified parameters
     *
     * @param _prototype
     *            the prototype being generated
     * @param _installPath
     *            the installation path
     * @param _outputPath
     *            the output path
     */
    public AbstractGenerator(final IPrototype _prototype,
            final String _installPath, final String _outputPath) {
        // The context is built here, so the abstract createPaths and getApplicationType run before
        // any subclass field initializer. Their overrides must not rely on the subclass's own
        // instance fields.
        context = new ApplicationContext(
                _prototype,
                createPaths(_prototype.getApiPath(), _installPath, _outputPath),
                getApplicationType());

        // The defaults are applied once in the constructor. Later applyProperties calls put their
        // entries on top of them.
        applyProperties(createDefaultProperties());
    }

    /**
     * Abstract method for getting the application type, must be provided in each
     * specific generator
     *
     * @return the application type
     */
    protected abstract ApplicationType getApplicationType();
    protected abstract List<ContextController> createControllers(ApplicationContext context);
    protected abstract GeneratorPaths createPaths(String apiPath, String installPath, String outputPath);
    protected abstract PrototypeResourceCopier createPostProcessor(ApplicationContext context);
    
    /**
     * Starts from the JVM's current default time zone and locale. Overrides are also called from
     * the constructor, so the same field rule as createPaths applies.
     */
    protected Map<PropertyType, Object> createDefaultProperties() {
    	Map<PropertyType, Object> props = new HashMap<>();
    	props.put(PropertyType.TIMEZONE, TimeZone.getDefault());
    	props.put(PropertyType.LOCALE, Locale.getDefault());
    	return props;
    }

    /**
     * Aborts the current generation by interrupting all running controller
     * threads and cleaning up the used resources.
     */
    public final void abort() {
        // Only live threads are interrupted, and the call does not wait for them to end. The
        // threads list itself is emptied by the cleanup below when no run is in progress,
        // otherwise by the cleanup at the end of runControllers.
        for (ContextThread thread : this.threads) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }

        if (this.threads.isEmpty()) {
            cleanup();
        }
        System.gc();
        LOG.log(Level.INFO, "generation aborted by user");
    }

    /**
     * Generates the specific context with the current prepared information:
     * logs the generation start, removes stale review files, runs all
     * controllers and finally the post processor.
     *
     * For more information on the specific behaviour, see the specific
     * implementations of {@link AbstractGenerator}
     *
     * @throws GeneratorException
     *             if something goes wrong in any stage of the generation
     */
    public void generate() throws GeneratorException {
        // The order matters. Old review files are removed before the controllers write new ones,
        // and the post processor runs last. A GeneratorException is logged and then rethrown
        // unchanged.
        try {
            long start = System.currentTimeMillis();
            this.logBanner(context.getPrototype().getApiName());
            this.logStart();
            // Must run before runControllers, because it deletes files by name prefix whatever
            // their timestamp, so it would also remove the output of this run.
            cleanReviewFiles();
            this.runControllers();
            this.runPostProcessor(this.context);
            long end = System.currentTimeMillis();
            LOG.log(Level.INFO,
                    "generation took " + (end - start) + "ms\n");
        } catch (GeneratorException ge) {
            LOG.log(Level.ERROR, "generation failed", ge);
            throw ge;
        }
    }

    
    	
    /**
     * Removes timestamped review outputs from earlier runs. A missing folder makes listFiles
     * return null, and then nothing is done.
     */
    private void cleanReviewFiles() {
    	File[] files = new File(this.context.getEngine().outputPath + REVIEW_DIR).listFiles();
		if(files != null) {
			for(File f : files) {
				if(f.getName().startsWith("lookup-") || f.getName().startsWith("widgets-description-") || f.getName().startsWith("prototype-")) {
					f.delete();
				}else if(f.getName().startsWith("simulationdata-")) {
					// A simulationdata file is deleted only when a DataController would run for
					// this context, so the existing data is kept when no new data will be written.
					if (new DataController(this.context).canExecute()) {
						f.delete();
					}
				}
			}
    	}
    	// Every file in review/includes/ that starts with "include-" is removed, whatever its
    	// extension.
    	File[] includeFiles = new File(this.context.getEngine().outputPath + REVIEW_DIR + INCLUDES_DIR).listFiles();
		if(includeFiles != null) {
			for(File f : includeFiles) {
				if(f.getName().startsWith("include-")) {
					f.delete();
				}
			}
    	}
    	
    	cleanStaleFiles();
    }

    /**
     * Ids from getCanvases(false) decide which canvas folders may stay. Ids from getCanvases(true)
     * decide which folders are emptied for regeneration.
     */
    private void cleanStaleFiles() {
    	List<ICanvas> canvases = this.context.getCanvases(false);
    	List<ICanvas> reviewCanvases = this.context.getCanvases(true);
    	String dir; 
    	
    	HashSet<String> set = new HashSet<String>();
    	HashSet<String> reviewSet = new HashSet<String>();
    	
    	canvases.stream().forEach((canvas)->{
			set.add(canvas.getApiId());
		});

    	reviewCanvases.stream().forEach((canvas)->{
			reviewSet.add(canvas.getApiId());
		});
    	
    	// The trailing slash is dropped, so "screens/" gives a folder path ending in
    	// "review/screens".
    	dir = this.context.getEngine().outputPath + REVIEW_DIR + SCREENS_DIR.substring(0, SCREENS_DIR.length()-1);
    	cleanFolder(dir, set, reviewSet);
    	
    	dir = this.context.getEngine().outputPath + REVIEW_DIR + TEMPLATES_DIR.substring(0, TEMPLATES_DIR.length()-1);
    	cleanFolder(dir, set, reviewSet);
    	
    	dir = this.context.getEngine().outputPath + REVIEW_DIR + MASTERS_DIR.substring(0, MASTERS_DIR.length()-1);
    	cleanFolder(dir, set, reviewSet);
    	
    	dir = this.context.getEngine().outputPath + REVIEW_DIR + SCENARIOS_DIR.substring(0, SCENARIOS_DIR.length()-1);
    	cleanFolder(dir, set, reviewSet);
    	// dir still points at the scenarios folder here, so function link files are looked for
    	// only there.
    	deleteFunctionLinks(dir, reviewCanvases);
    }
    
    /**
     * Removes "function-jim-links-" files only when at least one canvas in reviewCanvases is a
     * screen or a scenario.
     */
    private void deleteFunctionLinks(String dir, List<ICanvas> reviewCanvases) {
		File file = new File(dir);
		if(file.listFiles() == null) {
			return;
		}
		boolean exist = reviewCanvases.stream().anyMatch((canvas) -> {
			return canvas instanceof IScreen || canvas instanceof IScenario;
		});	
		if(exist) {
			for (File c : file.listFiles()) {
				if (c.getName().startsWith("function-jim-links-")) {
					c.delete();
				}
			}
		}
	}

	/**
	 * Only subdirectories are checked. A folder whose name is not in set is deleted together with
	 * its sibling "<name>.js". A folder in reviewSet is emptied but kept, and its .js file is
	 * deleted. Any other folder is left untouched.
	 */
	private void cleanFolder(String folder, HashSet<String> set, HashSet<String> reviewSet) {
    	File file = new File(folder);
    	if(file.listFiles() == null) return;
    	for(File c : file.listFiles()) {
    		if(c.isDirectory()) {		
    			String canvasName = c.getName();
    			String canvasJSName = c.getName() + ".js";
    			if(!set.contains(canvasName)) {
    				FileUtils.deepDeleteDir(folder + "/" + canvasName);
    				FileUtils.deepDelete(folder + "/" + canvasJSName);
    			}else if(reviewSet.contains(canvasName)){
    				FileUtils.deepDeleteDirExceptRoot(folder +"/" + canvasName);
    				FileUtils.deepDelete(folder +"/" + canvasJSName);
    			}
    			
    		}
    	}
    	
    }

	/**
     * Appends default properties to an application, like the generator paths
     * or other information needed before generation. Needs to be called at
     * least once before running the generation
     *
     * @param _properties
     *            the application properties
     */
    public void applyProperties(final Map<PropertyType, Object> _properties) {
        // TIMESTAMP takes priority, and when it is present ONLINE is not looked at. Its value must
        // be a Long. When APPENDJS is put, _properties must be a mutable map.
        if (_properties.get(PropertyType.TIMESTAMP) != null) {
            context.setTimestamp((Long) _properties.get(PropertyType.TIMESTAMP));
        }else if (_properties.get(PropertyType.ONLINE) != null) {
            //if timestamp is null and online propertie not, appendJs needs to be computed
            _properties.put(PropertyType.APPENDJS, _properties.get(PropertyType.ONLINE));
        }
        this.context.putProperties(_properties);
    }

    public void applySettings(final GenerationSettings _settings) {
        this.context.setGenerationSettings(_settings);
    }

    public void setGenerationType(final GenerationType generationType, final ProjectFilter project) {
        this.context.setGenerationType(generationType);
        this.context.setProjectFilter(project);
    }

    /**
     * Returns the active context
     */
    protected final ApplicationContext getContext() {
        return this.context;
    }

    /**
     * Initializes all controllers, creates the instances and prepares the
     * threads, but does not run them yet.
     */
    protected void initialize() {
        // The context is initialized first because the post processor and the controllers are both
        // created from it.
        this.context.initialize();
        this.postProcessor = this.createPostProcessor(this.context);
        this.controllers = this.createControllers(this.context);
    }

    /**
     * Runs all controllers in separate threads
     * @throws GeneratorException if at least one generator died
     */
    @SneakyThrows
    private final void runControllers() throws GeneratorException {
        // All controllers are started before any is joined. They are then joined in start order,
        // and the first stored error found in that order is thrown. The finally block waits for
        // every canvas background task and cleans up, whether the run succeeded or failed.
        try {
            final UncaughtExceptionHandler eh = new UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(final Thread _t, final Throwable _e) {
                    // Catches unchecked throwables. Checked GeneratorExceptions are stored by
                    // ContextThread.run instead. Both are keyed by the thread, and join makes the
                    // write visible to the read after it.
                    AbstractGenerator.this.threadErrors.put(_t, new GeneratorException(_e, ExceptionType.CONTEXT_GENERATION_FAILED));
                }
            };

            for (final ContextController controller : this.controllers) {
                final ContextThread thread = new ContextThread(controller);
                this.threads.add(thread);
                thread.setUncaughtExceptionHandler(eh);
                thread.start();
            }

            for (final ContextThread thread : this.threads) {
                try {
                    thread.join();
                } catch (final InterruptedException ie) {
                    // The threads not yet joined are left running. The finally block still runs.
                    throw new GeneratorException(ie, ExceptionType.CONTEXT_GENERATION_FAILED);
                }
                final GeneratorException e = this.threadErrors.get(thread);
                if (e != null) {
                    throw e;
                }
            }
        } finally {
            // The model's canvases run no background task of their own, so there is nothing to
            // wait for before the cleanup.
            // Cleanup runs on both success and failure and clears threads, threadErrors and the
            // context.
            this.cleanup();
        }
    }

    /**
     * Runs the post processor on the given context, if there is one.
     *
     * @param _context
     *            the application context
     * @throws GeneratorException
     *             if the post processor fails
     */
    @SneakyThrows
    private final void runPostProcessor(final ApplicationContext _context) throws GeneratorException {
        try {
            // When there is no post processor, no resources are copied.
            if (this.postProcessor != null) {
                this.postProcessor.copyResources(_context);
            }
        } catch (final GeneratorException e) {
            throw asException(e);
        }
    }

    /**
     * Internal class serving as thread wrapper for the context generation.
     * Errors of the controller are stored in the parent generator.
     */
    private final class ContextThread extends Thread {

        /** the controlller to run */
        private final transient ContextController controller;

        /**
         * Creates a new ContextThread with the given controller
         *
         * @param _controller
         *            the controller to run using the thread
         */
        public ContextThread(final ContextController _controller) {
            super();
            this.controller = _controller;
        }

        /**
         * overridden method that stores exceptions from the controller
         */
        @Override
        public void run() {
            try {
                // A controller whose canExecute returns false is skipped and records no error.
                if (this.controller.canExecute()) {
                    this.controller.generate();
                }
            } catch (final GeneratorException ge) {
                // Stored under this thread, which is the key runControllers reads after join.
                AbstractGenerator.this.threadErrors.put(this, ge);
            }
        }

        /**
         * delegates to {@link Thread#interrupt()}
         */
        @Override
        public void interrupt() {
            super.interrupt();
        }

    }

    /**
     * Logs a very noticeable message in the logger.
     * Used to show the start of the different generations.
     *
     * @param _name
     *            the name of the generation
     */
    private final void logBanner(final String _name) {
        // SEPARATOR is 50 characters long. For "App" (3) delta is 23.5, giving 24 dashes before
        // "-- App --" and 23 after. Names longer than 50 characters clamp both sides to 0.
        final double delta = (SEPARATOR.length() - _name.length()) / 2d;
        final Integer ceil = Math.max((int) Math.ceil(delta), 0);
        final Integer floor = Math.max((int) Math.floor(delta), 0);

        final StringBuilder sb = new StringBuilder();
        sb.append(SEPARATOR.substring(0, ceil));
        sb.append("-- ");
        sb.append(_name);
        sb.append(" --");
        sb.append(SEPARATOR.substring(0, floor));

        LOG.log(Level.INFO, sb);
    }

    /**
     * Beginning point for the generation. Logs a list of all the necessary
     * variables to run the generation in short form
     */
    private final void logStart() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.getApplicationType());
        sb.append(": [installPath=");
        sb.append(this.context.getEngine().installPath);
        sb.append(", outputPath=");
        sb.append(this.context.getEngine().outputPath);
        sb.append(", optimize=");
        sb.append(this.context.getOptimized());
        sb.append("]");
        LOG.log(Level.INFO, sb);
    }

    /**
     * Clears the generation state of the prototype, the threads, the context
     * and the translator caches
     */
    private final void cleanup() {
        // threads and threadErrors are emptied so the next run starts with no stale errors. The
        // model keeps no generation state or translator caches to clear.
        this.threads.clear();
        this.threadErrors.clear();
        this.context.reset();
    }

    /** returns the given exception unchanged so it can be rethrown */
    private static Exception asException(final Exception e) {
        // Returns e unchanged. Its static type Exception lets callers write "throw asException(e)"
        // inside @SneakyThrows methods.
        return e;
    }
}
