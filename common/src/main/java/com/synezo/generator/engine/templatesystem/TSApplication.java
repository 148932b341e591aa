package com.synezo.generator.engine.templatesystem;

/**
 * An application of the template system (for example the bare export or the review): the
 * generator context hands it to the controllers, which use its name as the first class of every
 * generated page.
 */
public final class TSApplication {

    private final String name;

    public TSApplication(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
