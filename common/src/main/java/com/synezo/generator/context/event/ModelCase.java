/*
 * Holds a template name and the ordered blocks it groups. It also has an execution type and a
 * delay that the constructor does not set.
 */
package com.synezo.generator.context.event;

import com.synezo.generator.context.ContextModel;

import java.util.List;

/** A model Case. */
public final class ModelCase extends ContextModel {
    protected transient String template;
    protected transient List<ModelBlock> blocks;
    /**
     * exectype and delay have no setter here and stay null unless code in this package assigns
     * these protected fields.
     */
    protected transient String exectype;
    protected transient Long delay;

    /**
     * The blocks list is stored as passed, without a copy.
     */
    protected ModelCase(final String template, final List<ModelBlock> blocks) {
        this.template = template;
        this.blocks = blocks;
    }

    public String getTemplate() {
        return template;
    }
    public List<ModelBlock> getBlocks() {
        return blocks;
    }
    public String getExectype() {
        return exectype;
    }
    public Long getDelay() {
        return delay;
    }
}
