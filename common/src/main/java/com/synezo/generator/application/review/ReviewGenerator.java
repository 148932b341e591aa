/*
 * Builds a review-type prototype by supplying review-specific parts to AbstractGenerator: default
 * properties, the context controllers, ReviewEngine paths and ReviewResourceProvider as the
 * resource copier. Review details passed to generate(ReviewInfo) are stored on the context before
 * generation starts, so they are in place for everything that reads that context during the run.
 */
package com.synezo.generator.application.review;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssScaleController;
import com.synezo.generator.context.css.FontController;
import com.synezo.generator.context.data.DataController;
import com.synezo.generator.context.developers.DeveloperController;
import com.synezo.generator.context.event.EventController;
import com.synezo.generator.context.externaltools.ExternalToolsController;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prototype Generator for the Review application type.
 *
 */
public final class ReviewGenerator extends AbstractGenerator {


  /**
   * Creates a review Prototype Generator for the given prototype.
   *
   * @param prototype The ApiPrototype to generate.
   * @param outputPath The outputPath
   * @param apiPath The apiPath
   */
  public ReviewGenerator(final IPrototype prototype, final String outputPath,
      final String apiPath) {
    super(prototype, outputPath, apiPath);
  }

  @Override
  public void generate() throws GeneratorException {
    // Runs initialize before the inherited generation on every call, including calls made through
    // generate(ReviewInfo).
    initialize();

    super.generate();
  }

  /**
   * Generates the prototype.
   *
   * @param reviewInfo Extra info for the review
   * @throws GeneratorException Generator exception
   */
  public void generate(final ReviewInfo reviewInfo) throws GeneratorException {
    // Stored on the context before generate runs, so the review details are present for the
    // generation that follows.
    getContext().setReviewInfo(reviewInfo);

    generate();
  }


  @Override
  protected Map<PropertyType, Object> createDefaultProperties() {
    // Starts from the inherited defaults and adds the review values, replacing any inherited value
    // under the same key. The two panel flags can be replaced later by
    // ApplicationContext.setGenerationSettings, which writes SHOWSIDEPANEL and SHOWTOPPANEL from
    // the active settings.
    Map<PropertyType, Object> properties = super.createDefaultProperties();

    properties.put(PropertyType.APPENDJS, false);
    properties.put(PropertyType.APPNOTIFICATION, true);
    properties.put(PropertyType.COMMENTABLE, true);
    properties.put(PropertyType.EDITBUTTON, false);
    properties.put(PropertyType.MODE, GenerationMode.NORMAL);
    properties.put(PropertyType.PRETTIFY, true);
    properties.put(PropertyType.SHOWSIDEPANEL, true);
    properties.put(PropertyType.SHOWTOPPANEL, false);

    return properties;
  }

  @Override
  protected List<ContextController> createControllers(ApplicationContext context) {
    // Sixteen controllers, each built on the same context so they share its state; the capacity of
    // 8 only sizes the first backing array, and the list grows beyond it.
    List<ContextController> controllers = new ArrayList<>(8);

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
    controllers.add(new ExternalToolsController(context));
    controllers.add(new ScenarioController(context));
    controllers.add(new WidgetDescriptionController(context));
    controllers.add(new DeveloperController(context));
    
    return controllers;
  }

  @Override
  protected ApplicationType getApplicationType() {
    return ApplicationType.REVIEW;
  }

  @Override
  protected GeneratorPaths createPaths(String commonDir, String cachePath, String tempPath) {
    // ReviewEngine's init replaces these three arguments with its own fixed paths.
    return new ReviewEngine(commonDir, cachePath, tempPath);
  }

  @Override
  protected PrototypeResourceCopier createPostProcessor(ApplicationContext context) {
    // The copier gathers the UI, scenario and comment resources plus the current canvas's own
    // resources.
    return new ReviewResourceProvider(context);
  }
}
