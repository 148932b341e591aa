/*
 * Supplies a list of project elements held by the implementer.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.projects.ProjectElement;

import java.util.List;

public interface ProjectProvider {
    List<ProjectElement> getProjects();
}
