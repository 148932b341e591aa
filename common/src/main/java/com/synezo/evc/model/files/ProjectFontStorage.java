/*
 * A font storage whose root directory is the description of the project it was built with.
 */
package com.synezo.evc.model.files;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

public class ProjectFontStorage extends FontStorage {

    EVCProjectModel project;

    public ProjectFontStorage(EVCProjectModel project) {
        this.project = project;
    }

    @Override
    public String getRootDir() {
        // The cast requires the project model to also be a ProjectItem, or a ClassCastException is
        // thrown.
        return ((ProjectItem) project).getDescription();
    }

    @Override
    public void clear() {
        super.clear();
        project = null;
    }
}
