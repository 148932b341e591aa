package com.synezo.generator.application.review;

import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.engine.Paths;
import com.synezo.generator.engine.PostProcess;
import com.synezo.prototyper.api.IPrototype;

import java.util.Arrays;
import java.util.List;

/**
 * Class which implements the generator specific process within the post process.
 */
public final class ReviewPostProcess extends PostProcess {

    // ------------------------------------------------------------------------
    // Constructors.
    // ------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param prototype IPrototype where the UI data is gathered from.
     * @param optimize Flag to optimise the prototype application.
     * @param paths     Helper to get paths data.
     */
    public ReviewPostProcess(final IPrototype prototype, final Boolean optimize, final Paths paths) {
        // The prototype must be an EVCProjectModel, because getResources casts it.
        super(prototype, optimize, paths);
    }

    // ------------------------------------------------------------------------
    // Abstract methods.
    // ------------------------------------------------------------------------

    /*
    * Loads the resources that needs to be cleaned.
    *
    * @return Arraylist with the resources to be cleaned.
    */
    @Override
    protected List<EVCFileHandler<?>> getResources() {
        // Any other IPrototype implementation throws ClassCastException here. Only UI and COMMENT
        // resources are returned, so other filters are never cleaned.
        return ((EVCProjectModel) this.prototype).getResources(Arrays.asList(EVCProjectModel.ResourceFilter.UI, EVCProjectModel.ResourceFilter.COMMENT));
    }
}
