/*
 * Contract for a plug-in: a display name and a run entry point.
 */
package com.synezo.prototyper.api.plugins;

public interface IPlugin {
    public void run();
    public String getName();
}
