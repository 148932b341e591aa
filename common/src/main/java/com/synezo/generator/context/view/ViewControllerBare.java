/*
 * Builds the page model for the bare application's view of one screen or template. processCanvas
 * adds a generation date, a title, the tools path, the test script property and a space-separated
 * list of simulation classes to the base model. processCanvasIncludes lists one stylesheet pair
 * per related canvas, plus an events script for each related canvas that has events. Both walk the
 * same ordered set from getRelatedCanvases, so the class list and the include lists share one
 * order. getGroupURL points the base controller at the ViewBare.stg group file.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.bare.TestScript;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.Paths;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ViewControllerBare extends ViewController {
  
  /**
   * The relative path of the group file for this controller.
   */
  private static final String GROUP_URL = "com/synezo/generator/context/view/ViewBare.stg";
  
  /**
   * Creates the ViewControllerBare.
   */
  public ViewControllerBare(ApplicationContext context) {
    super(context);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected String getGroupURL() {
    return GROUP_URL;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected ModelCanvas processCanvas(ICanvas canvas) {
    ModelCanvas context = super.processCanvas(canvas);
    context.date = new Date();
    context.title = prototype.getApiName() + " - " + ControllerUtils.getName(canvas);
    context.applicationPath = outputConfig.toolsPath;
    context.setTestScript(this.context.getProperty(TestScript.class, PropertyType.TESTSCRIPT));
    
    // For a screen this set holds the template, then the screen, then the master sources.
    Set<ICanvas> subCanvases = getRelatedCanvases(canvas);
    Iterator<ICanvas> iterator = subCanvases.iterator();
    StringBuilder simulationClasses = new StringBuilder();
    // Locale.ENGLISH keeps the lowercasing independent of the default locale. A screen with
    // template T and one master source M yields "type idT idScreen idM".
    simulationClasses.append(this.context.getApplicationType().toString().toLowerCase(Locale.ENGLISH));
    while (iterator.hasNext()) {
      simulationClasses.append(" ");
      ICanvas subCanvas = iterator.next();
      simulationClasses.append(ControllerUtils.getID(subCanvas.getApiRoot()));
    }
    context.simulationClasses = simulationClasses.toString();
    
    return context;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected ModelInclude processCanvasIncludes(ICanvas canvas, List<ICanvas> updatableCanvases) {
    ModelInclude context = new ModelInclude(this.context);
    for (ICanvas includeCanvas : getRelatedCanvases(canvas)) {
      // The files the bare application's CSS, CSS-IE and event controllers write for the canvas.
      final String include = GeneratorPaths.canvasVersionPath(
          outputConfig.commonDir, includeCanvas, "style", this.context.getTimestamp());
      context.style.add(include + ".css");
      context.styleIE.add(include + "-ie.css");
      // Every related canvas gets styles, but only canvases with at least one event get a script.
      if (!includeCanvas.getApiAllEvents().isEmpty()) {
        context.script.add(GeneratorPaths.canvasVersionPath(
            outputConfig.commonDir, includeCanvas, "events", this.context.getTimestamp()) + ".js");
      }
    }
    return context;
  }
  
  /**
   * Collects the canvas, its template and the sources of the masters it uses.
   */
  private Set<ICanvas> getRelatedCanvases(ICanvas canvas) {
    // The LinkedHashSet keeps insertion order and drops repeats, so a master source used several
    // times appears only once.
    Set<ICanvas> canvases = new LinkedHashSet<ICanvas>();
    // getDescendantsByClass takes a list of classes, so the single master-instance class is
    // wrapped in one.
    List<Class<IMasterInstance>> filter = new ArrayList<Class<IMasterInstance>>(1);
    filter.add(IMasterInstance.class);
    List<IMasterInstance> masterInstances = new ArrayList<IMasterInstance>();
    // A canvas that is neither a screen nor a template leaves the set empty, giving no includes
    // and a class list with only the application type.
    if (canvas instanceof IScreen) {
      ITemplate template = ((IScreen)canvas).getApiTemplate();
      canvases.add(template);
      canvases.add(canvas);
      masterInstances.addAll(Utils.getDescendantsByClass(
          template.getApiRoot(), 
          filter));
      masterInstances.addAll(Utils.getDescendantsByClass(
          canvas.getApiRoot(), 
          filter));
      
    } else if (canvas instanceof ITemplate) {
      canvases.add(canvas);
      masterInstances.addAll(Utils.getDescendantsByClass(
          canvas.getApiRoot(), 
          filter));
    }
    
    for(IMasterInstance masterInstance : masterInstances) {
      canvases.add(masterInstance.getApiSource());
    }
    
    return canvases;
  }

}
