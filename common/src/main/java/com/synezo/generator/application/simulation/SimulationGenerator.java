/*
 * Builds a simulation application for one canvas of a prototype by plugging simulation-specific
 * parts into AbstractGenerator: default properties, fourteen context controllers that share one
 * ApplicationContext, SimulationOutputPaths as the path configuration and
 * SimulationResourceProvider as the resource copier. generateCanvas is the entry point. It calls
 * initialize() first, then stores the canvas and output paths in the context, and only then runs
 * the inherited generate(), so the controllers see the chosen canvas and paths. setInitialModel
 * changes only the canvas.
 */
package com.synezo.generator.application.simulation;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssScaleController;
import com.synezo.generator.context.css.FontController;
import com.synezo.generator.context.data.DataController;
import com.synezo.generator.context.event.EventController;
import com.synezo.generator.context.htmlwidget.HtmlWidgetController;
import com.synezo.generator.context.include.IncludeController;
import com.synezo.generator.context.json.JsonController;
import com.synezo.generator.context.lookup.LookUpController;
import com.synezo.generator.context.mobile.MobileController;
import com.synezo.generator.context.scale.ScaleController;
import com.synezo.generator.context.scenarios.ScenarioController;
import com.synezo.generator.context.view.ViewControllerReview;
import com.synezo.generator.context.widgetDescription.WidgetDescriptionController;
import com.synezo.generator.engine.AbstractGenerator;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.PrototypeResourceCopier;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.GenerationMode;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.canvas.ICanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SimulationGenerator extends AbstractGenerator {
    public SimulationGenerator(IPrototype prototype, String cacheDir, String outputDir) {
        super(prototype, cacheDir, outputDir);
    }

    public void generateCanvas(ICanvas canvas, String apiPath) throws GeneratorException {
        initialize();
        // The canvas and paths are set after initialize() and before super.generate(). The cast
        // below needs the context's engine to be a SimulationOutputPaths; that engine gets the
        // prototype's own API path as its apiPath and this method's apiPath argument as its
        // outputPath.
        this.getContext().setCanvas(canvas);
        ((SimulationOutputPaths) this.getContext().getEngine()).setPaths(this.getContext().getPrototype().getApiPath(), apiPath);
        super.generate();
    }

    @Override
    protected Map<PropertyType, Object> createDefaultProperties() {
        // Starts from the superclass defaults and overwrites only these keys, so every other
        // default survives. COMMENTABLE is the only flag turned on, and PRETTIFY false is the
        // value ContextController.getOutputStrategy reads.
        Map<PropertyType, Object> properties = super.createDefaultProperties();
        properties.put(PropertyType.APPENDJS, Boolean.valueOf(false));
        properties.put(PropertyType.APPNOTIFICATION, Boolean.valueOf(false));
        properties.put(PropertyType.COMMENTABLE, Boolean.valueOf(true));
        properties.put(PropertyType.EDITBUTTON, Boolean.valueOf(false));
        properties.put(PropertyType.MODE, GenerationMode.NORMAL);
        properties.put(PropertyType.PRETTIFY, Boolean.valueOf(false));
        properties.put(PropertyType.SHOWSIDEPANEL, Boolean.valueOf(false));
        properties.put(PropertyType.SHOWTOPPANEL, Boolean.valueOf(false));
        return properties;
    }

    @Override
    protected List<ContextController> createControllers(ApplicationContext context) {
        // Every controller is built with the same context, so all of them read the same canvas,
        // engine paths and properties.
        List<ContextController> controllers = new ArrayList<>(7);
        controllers.add(new CssController(context));
        controllers.add(new CssScaleController(context));
        controllers.add(new ScaleController(context));
        controllers.add(new FontController(context));
        controllers.add(new DataController(context));
        controllers.add(new EventController(context));
        controllers.add(new HtmlWidgetController(context));
        controllers.add(new JsonController(context));
        controllers.add(new LookUpController(context));
        controllers.add(new IncludeController(context));
        controllers.add(new ViewControllerReview(context));
        controllers.add(new MobileController(context));
        controllers.add(new ScenarioController(context));
        controllers.add(new WidgetDescriptionController(context));
        return controllers;
    }

    @Override
    protected ApplicationType getApplicationType() {
        return ApplicationType.SIMULATION;
    }

    @Override
    protected GeneratorPaths createPaths(String cacheDir, String outputDir, String referenceDir) {
        // The three directories map by position onto the apiPath, cachePath and outputPath
        // parameters; generateCanvas later replaces apiPath and outputPath through setPaths.
        return new SimulationOutputPaths(cacheDir, outputDir, referenceDir);
    }

    @Override
    protected PrototypeResourceCopier createPostProcessor(ApplicationContext context) {
        return new SimulationResourceProvider(context);
    }

    /**
     * Sets the canvas the simulation opens at, in the prototype generated under the given path (the
     * prototype's own path, which the context already holds).
     */
    public void setInitialModel(ICanvas canvas, String apiPath) {
        // Unlike generateCanvas, this neither calls initialize(), updates paths nor generates
        // anything.
        this.getContext().setCanvas(canvas);
    }
}
