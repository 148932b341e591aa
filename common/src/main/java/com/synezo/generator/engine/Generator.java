package com.synezo.generator.engine;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Cell;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.GenerationMode;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * abstract class for Generators Creation, assigns the corresponding ApplicationContext and
 * ContextControllers, runs every ContextController in its own ParallelGenerator thread, waits for
 * all of them and rethrows the first GeneratorException raised by a thread. When the generation
 * succeeds, the PostProcess is executed.
 * <p/>
 * ParallelGenerators store a raised GeneratorException in the threadExceptions map of the
 * Generator.
 * <p/>
 */
public abstract class Generator {

    /** LOG generator */
    public static final transient Logger LOG = Logger.getLogger("com.synezo.generator");

    /** dashes used to frame the log header */
    private static final String DASHES = "--------------------------------------------------";

    /** Generators list */
    private final transient List<ParallelGenerator> generators = new CopyOnWriteArrayList<ParallelGenerator>();
    /** relation exception - thread */
    private final transient Map<Thread, GeneratorException> threadExceptions = new ConcurrentHashMap<Thread, GeneratorException>();
    /** application ApplicationContext */
    private final transient ApplicationContext context;
    /** application PostProcess */
    private final transient PostProcess postProcessor;
    /** application ContextControllers */
    private final transient List<ContextController> controllers;

    /**
     * builds the ApplicationContext, the PostProcess and the ContextControllers of this Generator
     *
     * @param prototype
     *            prototype
     * @param installPath
     *            installation path
     * @param outputPath
     *            output path
     * @param optimize
     *            optimized
     * @param test
     *            test generation
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public Generator(final IPrototype prototype, final String installPath, final String outputPath,
            final Boolean optimize, final Boolean test) {
        // Runs inside the constructor, so every abstract hook below is called before the
        // subclass's own field initializers have run; overrides must rely only on their arguments
        // and constants.
        final GeneratorPaths projectPaths = getPaths(prototype.getApiPath(), installPath, outputPath);
        final Map<PropertyType, Object> properties = getProperties(optimize);
        final ApplicationType type = getType();
        // The context must exist before buildPostProcess and getContextControllers, which both
        // receive it.
        this.context = new ApplicationContext(prototype, projectPaths, type);
        this.context.putProperties(properties);
        // test generation is the TEST mode of the current ApplicationContext.
        this.context.putProperties(Collections.singletonMap(PropertyType.MODE, test ? GenerationMode.TEST : GenerationMode.NORMAL));
        // The context reads its canvases through the active settings; an export is generated as a share.
        this.context.setGenerationSettings(GenerationSettings.SHARE);
        this.context.setGenerationType(GenerationType.FULL);
        this.postProcessor = buildPostProcess(context);
        this.controllers = getContextControllers(context);
    }

    /**
     * get generator properties
     *
     * @param optimize
     *            optimized
     * @return Map<PropertyType,Object> properties
     */
    protected abstract Map<PropertyType, Object> getProperties(Boolean optimize);

    /**
     * get generator application type
     *
     * @return ApplicationType
     */
    protected abstract ApplicationType getType();

    /**
     * get generator ContextControllers
     *
     * @param context
     *            ApplicationContext
     * @return List<ContextControllers> ContextControllers
     */
    protected abstract List<ContextController> getContextControllers(ApplicationContext context);

    /**
     * returns the project Paths
     *
     * @param apiPath
     *            project path
     * @param installPath
     *            installation path
     * @param outputPath
     *            output path
     * @return GeneratorPaths project paths
     */
    protected abstract GeneratorPaths getPaths(String apiPath, String installPath, String outputPath);

    /**
     * creates the project PostProcess
     *
     * @param context
     *            ApplicationContext
     * @return PostProcess post-process
     */
    protected abstract PostProcess buildPostProcess(ApplicationContext context);

    /** abort the generation and clear all the ContextControllers */
    public final void abortGeneration() {
        // Only threads still alive are interrupted and stopped. clearCache then empties both the
        // list and the exception map.
        synchronized (generators) {
            for (ParallelGenerator parallelGenerator : generators) {
                if (parallelGenerator.isAlive()) {
                    parallelGenerator.interrupt();
                    parallelGenerator.stop();
                    parallelGenerator = null;
                }
            }
        }
        clearCache();
        System.gc();
        LOG.info("generation aborted by user");
    }

    /**
     * The post-process runs only when generate returns normally. Any GeneratorException skips it,
     * is logged, and is rethrown unchanged.
     */
    public void startGeneration() throws GeneratorException {
        try {
            final long startTime = System.currentTimeMillis();
            logHeader(context.getPrototype().getApiName());
            logParams();
            context.initialize();
            generate();
            postProcess();
            final long endTime = System.currentTimeMillis();
            LOG.info(new StringBuilder("generation took ").append(endTime - startTime).append("ms\n").toString());
        } catch (final GeneratorException e) {
            LOG.error("generation failed", e);
            throw e;
        }
    }

    /**
     * returns de Generator ApplicationContext
     *
     * @return ApplicationContext context
     */
    protected final ApplicationContext getContext() {
        return this.context;
    }

    /**
     * starts a Thread for every ContextController and waits for them in order; the first exception
     * found for a finished Thread is thrown. In finally removes the events of canvases and cells and
     * calls clearCache()
     *
     * @throws GeneratorException
     *             when a ContextController failed or the wait was interrupted
     */
    private final void generate() throws GeneratorException {
        try {
            // All threads are started before any join, so the controllers run concurrently.
            synchronized (generators) {
                for (final ContextController controller : controllers) {
                    final ParallelGenerator generator = new ParallelGenerator(controller);
                    generators.add(generator);
                    generator.start();
                }
            }
            // Threads are joined in list order. The exception thrown is that of the
            // earliest-listed failed controller, not the first failure in time. Once one is
            // thrown, the remaining threads are interrupted and awaited in finally.
            for (final ParallelGenerator generator : generators) {
                try {
                    generator.join();
                } catch (final InterruptedException ie) {
                    throw new GeneratorException(ie, GeneratorException.ExceptionType.CONTEXT_GENERATION_FAILED);
                }
                // Reading after join() sees the entry the thread put in run(), because join
                // establishes happens-before with that thread's actions.
                final GeneratorException excpt = threadExceptions.get(generator);
                if (excpt != null) {
                    throw excpt;
                }
            }
        } finally {
            awaitGenerators();
            // remove the events of every canvas and its cells
            final List<Class<Cell>> cellFilter = new ArrayList<Class<Cell>>();
            // Only Cell.class is in the filter, so every descendant returned is cast to Cell.
            // Every prototype canvas must be an AbstractCanvas; a ClassCastException here would
            // replace any GeneratorException already in flight.
            cellFilter.add(Cell.class);
            for (final ICanvas iCanvas : context.getPrototype().getApiCanvases()) {
                final AbstractCanvas canvas = (AbstractCanvas) iCanvas;
                for (final ICellContainer cell : Utils.getDescendantsByClass(canvas, cellFilter)) {
                    ((Cell) cell).getCellEventFirer().removeEvents();
                }
                // Runs on success and on failure, so canvas and cell events are detached either
                // way.
                // (the model's canvases that fire no events have no firer)
                if (canvas.getEventFirer() != null) {
                    canvas.getEventFirer().removeEvents();
                }
            }
            // Empties the thread list and exception map so a later startGeneration begins with no
            // stale threads or errors.
            clearCache();
        }
    }

    /**
     * runs the {@link PostProcess} class specified
     *
     * @throws GeneratorException
     *             an exception with the runtime error
     */
    private final void postProcess() throws GeneratorException {
        // A null PostProcess from buildPostProcess means there is no post-processing step.
        if (postProcessor != null) {
            postProcessor.execute();
        }
    }

    /** ParallelGenerator is a thread runner for the ContextControllers */
    private final class ParallelGenerator extends Thread {

        /** controller ContextController */
        private final transient ContextController controller;

        /**
         * ParallelGenerator is a thread runner for the ContextControllers
         *
         * @param controller
         *            ContextController
         */
        public ParallelGenerator(final ContextController controller) {
            this.controller = controller;
        }

        /**
         * run the controller.generate() and store a raised GeneratorException for this thread
         */
        @Override
        public void run() {
            // A RuntimeException is stored as a GeneratorException, so generate reports it too.
            try {
                this.controller.generate();
            } catch (final GeneratorException e) {
                // The key is this thread, the same object generate looks up after join.
                threadExceptions.put(this, e);
            } catch (final RuntimeException e) {
                threadExceptions.put(this, new GeneratorException(e, GeneratorException.ExceptionType.CONTEXT_GENERATION_FAILED));
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
        }
    }

    /**
     * logs a header line with the project name framed by dashes
     *
     * @param projectName
     *            name of the project being generated
     */
    private final void logHeader(final String projectName) {
        // DASHES has 50 characters. For "Store" (5): 22.5 gives a prefix of 23 and a suffix of 22,
        // so the line is 56 characters. Names longer than 50 get no dashes, and projectName must
        // not be null.
        final double length = (DASHES.length() - projectName.length()) / 2.0;
        final Integer prefixLength = Math.max((int) Math.ceil(length), 0);
        final Integer suffixLength = Math.max((int) Math.floor(length), 0);
        final StringBuilder header = new StringBuilder();
        header.append(DASHES.substring(0, prefixLength));
        header.append("-- ");
        header.append(projectName);
        header.append(" --");
        header.append(DASHES.substring(0, suffixLength));
        LOG.info(header);
    }

    /**
     * logs the parameters of this Generator
     */
    private final void logParams() {
        // Relies on the context paths already being set, which the constructor guarantees.
        final StringBuilder params = new StringBuilder();
        params.append(getType());
        params.append(": [installPath=");
        params.append(context.getEngine().installPath);
        params.append(", outputPath=");
        params.append(context.getEngine().outputPath);
        params.append(", optimize=");
        params.append(context.getProperty(Boolean.class, PropertyType.OPTIMIZED));
        params.append("]");
        LOG.info(params);
    }

    /** interrupts the Generators still running and waits until all of them have ended */
    private void awaitGenerators() {
        boolean interrupted = false;
        for (final ParallelGenerator generator : generators) {
            if (generator.isAlive()) {
                generator.interrupt();
            }
            while (generator.isAlive()) {
                try {
                    generator.join();
                } catch (final InterruptedException ie) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** clears the Generators and the threadExceptions map */
    private final void clearCache() {
        this.generators.clear();
        this.threadExceptions.clear();
    }
}
