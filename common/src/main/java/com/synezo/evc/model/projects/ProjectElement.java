package com.synezo.evc.model.projects;

/**
 * Marker interface for project element classes
 */
public interface ProjectElement {
}
