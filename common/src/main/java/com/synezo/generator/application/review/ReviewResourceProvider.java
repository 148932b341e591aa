/*
 * Chooses which resources the review output copies: the context's cached UI, scenario and comment
 * resources, plus the current canvas's own resources when that canvas is an IItem.
 */
package com.synezo.generator.application.review;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.PrototypeResourceCopier;

import java.util.Arrays;
import java.util.List;

/**
 * Provides the resources that should be copied to the generated prototype directory
 *
 */
public final class ReviewResourceProvider extends PrototypeResourceCopier {

  public ReviewResourceProvider(ApplicationContext context) {
    super(context);
  }

  @Override
  protected List<EVCFileHandler<?>> getResourceItems(ApplicationContext context) {
    List<EVCProjectModel.ResourceFilter> filters = Arrays.asList(EVCProjectModel.ResourceFilter.UI,
        EVCProjectModel.ResourceFilter.SCENARIOS, EVCProjectModel.ResourceFilter.COMMENT);
    // All three filters must have been cached by ApplicationContext.initialize; the returned list
    // is new, so adding to it leaves the context's cache unchanged.
    List<EVCFileHandler<?>> resourceItems = context.getResources(filters);
    if (context.getCanvas() instanceof IItem) {
      resourceItems.addAll(((IItem)context.getCanvas()).getResources(true));
    }
    return resourceItems;
  }

}
