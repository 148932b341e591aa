/*
 * Holds the shared state of one prototype generation: the prototype, the generator paths, a
 * property map, and the current canvas, filter and settings. Callers set the canvas, project
 * filter, generation settings and properties first, then call initialize. initialize derives the
 * online, optimized, mobile and multi-device flags, builds the canvas list and caches resources
 * per resource filter. getCanvases, getResources and the flag getters then return what initialize
 * stored. reset clears the project filter and properties so the object can be set up again, while
 * the canvas, settings and cached lists stay as they were.
 */
package com.synezo.generator.application;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectFilter;
import com.synezo.generator.application.review.ReviewInfo;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.simulation.IGenerationSettings;
import com.synezo.prototyper.api.ui.simulation.IShareSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Prototype Generator context is used to provide access to all information needed during the
 * prototype generation.
 *
 */
public final class ApplicationContext {

  private final transient IPrototype prototype;
  private final transient GeneratorPaths engine;
  /**
   * Generation options by property type, filled by putProperties and setGenerationSettings and
   * emptied by reset.
   */
  private final transient Map<PropertyType, Object> properties;
  private final transient ApplicationType applicationType;
  private transient ICanvas canvas;
  private transient ReviewInfo reviewInfo;
  private transient Long timestamp;
  private transient Boolean optimized;
  private transient Boolean mobile;
  private transient Boolean multipleDevices;
  private transient Boolean online;
  private transient GenerationSettings generationSettings;
  private transient GenerationType generationType;
  private transient ProjectFilter projectFilter;
  private transient List<ICanvas> canvases;
  private transient HashMap<EVCProjectModel.ResourceFilter, List<EVCFileHandler<?>>> resourcesByFilter;

  /**
   * Creates a new context for the given prototype.
   *
   * @param apiPrototype the prototype to generate
   * @param generatorPaths the generator paths
   * @param applicationType the application type
   */
  public ApplicationContext(IPrototype apiPrototype, GeneratorPaths generatorPaths,
                            ApplicationType applicationType) {
    this.prototype = apiPrototype;
    this.engine = generatorPaths;
    this.applicationType = applicationType;
    properties = new HashMap<>();
    resourcesByFilter = new HashMap<>();
    timestamp = (new Date()).getTime();
  }


  public void initialize() {
    // getProperty gives false for an absent Boolean property, so these flags read false unless the
    // property was set before this call.
    this.online = getProperty(Boolean.class, PropertyType.ONLINE);
    this.optimized = getProperty(Boolean.class, PropertyType.OPTIMIZED);

    this.mobile = prototype.getApiCanvases().stream().anyMatch(c -> c.getApiDevice().getCategory().isMobile());
    this.multipleDevices = prototype.getApiCanvasDevices().size() > 1;
    // buildCanvases reads the current canvas and, when that is null or a scenario, the active
    // settings, so both must be set before this call.
    this.canvases = buildCanvases();

    // A later putAll replaces this UI entry if the returned map also has a UI key.
    if (this.canvas instanceof IItem) {
      resourcesByFilter.put(EVCProjectModel.ResourceFilter.UI, ((IItem) this.canvas).getResources(true));
    }

    // With a project filter, resources come from a copy of it whose element ids are its canvas ids
    // followed by its element map keys; the return skips the unfiltered fetch below.
    if (this.projectFilter != null) {
      List<ICanvas> canvases = new ArrayList<>(this.projectFilter.getCanvasMap().keySet());
      List<String> commentableIds = new ArrayList<>();

      for (ICanvas canvas : canvases) {
        commentableIds.add(canvas.getApiId());
      }

      ProjectFilter requirementsFilter = new ProjectFilter();
      requirementsFilter.copyFrom(this.projectFilter);
      commentableIds.addAll(projectFilter.getElementMap().keySet());
      requirementsFilter.setElementIds(commentableIds);

      // The prototype must be an EVCProjectModel here and in the unfiltered fetch below, or the
      // cast throws ClassCastException.
      resourcesByFilter.putAll(((EVCProjectModel) this.prototype).getResourcesByFilter(requirementsFilter));

      return;
    }

    resourcesByFilter.putAll(((EVCProjectModel) this.prototype).getResourcesByFilter(null));
  }

  /**
   * There are three cases. A current canvas that is not a scenario gives every prototype canvas
   * plus that canvas if it is not already listed, so canvases A and B with current canvas C give
   * A, B, C. Filtered share settings give the shared screens, templates and masters. Otherwise the
   * list is every prototype canvas followed by the prototype's scenarios.
   */
  private List<ICanvas> buildCanvases() {
    List<ICanvas> ret = new ArrayList<>();
    if (this.getCanvas() != null && !(this.getCanvas() instanceof IScenario)) {

      ret.addAll(this.prototype.getApiCanvases());

      if (!ret.contains(this.getCanvas())) {
        ret.add(this.getCanvas());
      }

      return ret;

    } else if (this.getActiveSettings() instanceof IShareSettings
        && ((IShareSettings) this.getActiveSettings()).isApiSimulationFiltered()) {

      ret.addAll(this.prototype.getApiShareSettings().getApiScreenList());
      ret.addAll(this.prototype.getApiTemplates());
      ret.addAll(this.prototype.getApiMasters());

    } else {
      ret.addAll(this.prototype.getApiCanvases());

      ret.addAll(this.getActiveSettings() instanceof IShareSettings
          && ((IShareSettings) this.getActiveSettings()).isApiSimulationFiltered()
            ? ((IShareSettings) this.getActiveSettings()).getApiScenarioList()
            : this.prototype.getApiScenarios());
    }

    return ret;
  }

  /**
   * With forcePartial and INCREMENTAL, returns a new list of the cached canvases that the project
   * filter lists, in cached order; this needs a set generation type and project filter. Otherwise
   * it returns the cached list itself.
   */
  public List<ICanvas> getCanvases(boolean forcePartial) {
    if (forcePartial && this.getGenerationType().equals(GenerationType.INCREMENTAL)) {
      return canvases.stream().filter(canvas -> getProjectFilter().getCanvases().contains(canvas)).collect(Collectors.toList());
    }
    return canvases;
  }

  /**
   * Joins each filter's cached list, in the given order, into a new list; a filter that initialize
   * did not cache gives null, and addAll then throws NullPointerException.
   */
  public List<EVCFileHandler<?>> getResources(List<EVCProjectModel.ResourceFilter> filters) {

    List<EVCFileHandler<?>> resources = new ArrayList<>();

    for (EVCProjectModel.ResourceFilter filter : filters) {
      resources.addAll(resourcesByFilter.get(filter));
    }

    return resources;
  }

  public IPrototype getPrototype() {
    return prototype;
  }

  public Boolean getOptimized() {
    return optimized;
  }

  public Boolean hasMobileCanvas() {
    return mobile;
  }

  public Boolean hasMultipleDevices() {
    return multipleDevices;
  }

  public boolean isOnline() {
    return online;
  }

  /**
   * Gets the generator paths.
   *
   * @return the generator paths
   */
  public GeneratorPaths getEngine() {
    return engine;
  }

  /**
   * Keys already present are replaced, so for shared keys the later of this call and
   * setGenerationSettings wins.
   */
  public void putProperties(Map<PropertyType, Object> properties) {
    this.properties.putAll(properties);
  }

  /**
   * Returns the application type for this context.
   *
   * @return the application type.
   */
  public ApplicationType getApplicationType() {
    return applicationType;
  }

  /**
   * Returns the current canvas.
   */
  public ICanvas getCanvas() {
    return canvas;
  }

  /**
   * Sets the current canvas.
   */
  public void setCanvas(ICanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Current review information.
   */
  public ReviewInfo getReviewInfo() {
    return reviewInfo;
  }

  /**
   * Sets the review information.
   */
  public void setReviewInfo(ReviewInfo reviewInfo) {
    this.reviewInfo = reviewInfo;
  }

  /**
   * Gets the timestamp.
   */
  public Long getTimestamp() {
    return timestamp;
  }

  /**
   * Modifies the timestamp.
   */
  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }


  public boolean isLimitedGeneration() {
    return getProperty(Boolean.class, PropertyType.LIMITED_GENERATION);
  }

  /**
   * VR and SIMULATION both use the simulation settings; any value besides these three gives null,
   * and a null generationSettings makes the switch throw NullPointerException.
   */
  public IGenerationSettings getActiveSettings() {
    switch (generationSettings) {
      case VR:
      case SIMULATION:
        return prototype.getApiSimulationSettings();
      case SHARE:
        return prototype.getApiShareSettings();
    }

    return null;
  }

  /**
   * Overwrites these five properties from the active settings, so those settings must be non-null
   * for the chosen kind.
   */
  public void setGenerationSettings(GenerationSettings settings) {
    this.generationSettings = settings;

    properties.put(PropertyType.HIGHLIGHT, getActiveSettings().hasApiHighlight());
    properties.put(PropertyType.REQUIREMENTS, getActiveSettings().hasApiIncludeRequirements());
    properties.put(PropertyType.SCENARIOS, getActiveSettings().hasApiIncludeScenarios());
    properties.put(PropertyType.SHOWTOPPANEL, getActiveSettings().hasApiTopPanel());
    properties.put(PropertyType.SHOWSIDEPANEL, getActiveSettings().hasApiTopPanel());
  }

  public GenerationType getGenerationType() {
    return generationType;
  }

  public void setGenerationType(GenerationType genType) {
    this.generationType = genType;
  }

  public ProjectFilter getProjectFilter() {
    return projectFilter;
  }

  public void setProjectFilter(ProjectFilter projectFilter) {
    this.projectFilter = projectFilter;
  }

  /**
   * The cast is unchecked, so a stored value of another type fails with ClassCastException where
   * the caller uses it. An absent key gives false for Boolean, as with getProperty(Boolean.class,
   * ONLINE) on an empty map, and null otherwise.
   */
  public <T> T getProperty(Class<T> clazz, PropertyType key) {
    Object value = properties.get(key);
    if (value != null) {
      return (T) value;
    }
    if (clazz.equals(Boolean.class)) {
      return (T) Boolean.valueOf(false);
    }

    return null;
  }

  /**
   * Canvas, settings, flags and cached canvases and resources are kept, and old resource keys stay
   * until initialize overwrites them.
   */
  public void reset() {
    projectFilter = null;
    properties.clear();
  }
}
