package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

import java.util.List;

/**
 * Single abstract method, so a lambda or method reference can implement it.
 */
public interface ProjectProvider {
    List<ProjectItem> getProjects();
}
