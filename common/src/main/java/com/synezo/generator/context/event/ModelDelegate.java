/*
 * Describes a delegate: a template name, a type, a selector and the firers it owns, with flags for
 * direct firing and data-row clicks and an optional canvas prefix. Each constructor fills a
 * different subset of these fields. gridLoadFirer and clickInDataRow are set by none of the
 * constructors and stay null unless they are assigned through package access.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Delegate. */
public final class ModelDelegate extends ContextModel {
    protected transient String template;
    protected transient String type;
    protected transient String selector;
    protected transient String gridLoadFirer;
    protected transient String canvasPrefix;
    protected transient List<ModelFirer> firer;
    protected transient Boolean clickInDataRow;
    protected transient Boolean directFirer;

    /**
     * Leaves every field null, including the firer list.
     */
    protected ModelDelegate() {
    }

    protected ModelDelegate(final String template, final String type, final Boolean directFirer, final String selector, final List<ModelFirer> firer) {
        this.template = template;
        this.type = type;
        this.directFirer = directFirer;
        this.selector = selector;
        this.firer = firer;
    }

    protected ModelDelegate(final String template, final String type, final Boolean directFirer, final String selector, final List<ModelFirer> firer, final String canvasPrefix) {
        // Chains to the five-argument constructor so both set the same base fields, then adds only
        // the canvas prefix.
        this(template, type, directFirer, selector, firer);
        this.canvasPrefix = canvasPrefix;
    }

    public String getTemplate() {
        return template;
    }
    public String getType() {
        return type;
    }
    public String getSelector() {
        return selector;
    }
    public String getGridLoadFirer() {
        return gridLoadFirer;
    }
    public List<ModelFirer> getFirer() {
        return firer;
    }
    /**
     * A boxed Boolean that stays null unless it is assigned, so callers must not unbox it without
     * a null check.
     */
    public Boolean isClickInDataRow() {
        return clickInDataRow;
    }
    public Boolean isDirectFirer() {
        return directFirer;
    }
    public String getCanvasPrefix() {
        return canvasPrefix;
    }
}
