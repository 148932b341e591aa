package com.synezo.evc.operations;

import com.synezo.evc.model.projects.ProjectElement;

import java.util.List;

/**
 * An operation that names the project items it touches.
 */
public interface ProjectItemsProvider {
    List<ProjectElement> getProjects();
}
