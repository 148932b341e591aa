package com.synezo.generator.engine.templatesystem;

/**
 * One context of a template-system application: its type tells ControllerFactory which
 * controller builds the templates for it.
 */
public final class TSContext {

    public static enum ContextType {
        CSS, CSSIE, DATA, EVENT, HTMLWIDGET, INCLUDE, JSON, VIEWBARE, VIEWREVIEW
    }

    private final ContextType type;

    public TSContext(final ContextType type) {
        this.type = type;
    }

    public ContextType getType() {
        return type;
    }
}
