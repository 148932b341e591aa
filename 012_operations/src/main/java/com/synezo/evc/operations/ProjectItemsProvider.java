package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

import java.util.List;

/**
 * An operation that names the project items it touches.
 */
public interface ProjectItemsProvider {
    List<ProjectItem> getProjects();
}
