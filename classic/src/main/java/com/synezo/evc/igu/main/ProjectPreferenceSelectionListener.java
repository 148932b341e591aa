/*
 * On selection, fetches the current project from the project manager singleton and passes it to
 * the preference page's synchronizeProject.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ProjectPreferenceSelectionListener implements SelectionListener {
    ProjectPreferenceSelectionListener(UsernotePreferencePage usernotePreferencePage)
    {
        page = usernotePreferencePage;
    }

    public void widgetSelected(SelectionEvent e) {
        // The cast assumes the current project is a ScenarioProjectModel; any other project type
        // throws ClassCastException, while a null project reaches the page as null.
        ScenarioProjectModel model =
                (ScenarioProjectModel)(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        page.synchronizeProject(model);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    final UsernotePreferencePage page;
}
