/*
 * Immutable link between a template name, a selector and the ordered cases it fires. Delegates
 * hold lists of these, and each case holds its blocks.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Firer. */
public final class ModelFirer extends ContextModel {
    protected final transient String template;
    protected final transient String selector;
    protected final transient List<ModelCase> cases;

    /**
     * The cases list is kept by reference, not copied.
     */
    protected ModelFirer(final String template, final String selector, final List<ModelCase> cases) {
        this.template = template;
        this.selector = selector;
        this.cases = cases;
    }

    public String getTemplate() {
        return template;
    }
    public String getSelector() {
        return selector;
    }
    public List<ModelCase> getCases() {
        return cases;
    }
}
