/*
 * Declares a project-defaults type whose whole behaviour comes from UsageCounter.
 */
package com.synezo.evc.model.projects;

public class ProjectDefaults extends UsageCounter {

}
