/*
 * Writes the requirements section of the documentation like the comments pass, but with no on/off
 * switch and no fallback to the whole project when nothing is selected. Requirements from the
 * selected canvases and scenarios are written with an image path, and then any other project
 * requirement that passes the category filter is written without one. Failures are rethrown as
 * RuntimeException.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

class RequirementExportTask implements Runnable {
    final DocumentationPrintAction generator;
    private final IProgressMonitor monitor;

    RequirementExportTask(DocumentationPrintAction generator, IProgressMonitor monitor) {
        this.generator = generator;
        this.monitor = monitor;
    }

    @Override
    public void run()
    {
        try {
            // These checks cover the loops below, which iterate only the same selected screens,
            // templates and scenarios, so a drawing branch is reached only when its viewer was
            // requested.
            if ((this.generator.canvasViewer == null) && ((this.generator.screens.size() > 0) || (this.generator.templates.size() > 0))) {
                this.generator.canvasViewer = this.generator.createCanvasViewer();
            }
            if ((this.generator.scenariosViewer == null) && (this.generator.scenarios.size() > 0)) {
                this.generator.scenariosViewer = this.generator.createScenariosViewer();
            }
            // requirements is a scratch list cleared after each pass, and allCanvasRequirements
            // holds everything written in the first output loop, which the final filter checks
            // against.
            List<RequirementModel> allCanvasRequirements = new ArrayList();
            List<RequirementModel> requirements = new ArrayList();
            List<AbstractModel> canvases = new ArrayList();
            canvases.addAll(this.generator.screens);
            canvases.addAll(this.generator.templates);
            for (AbstractModel canvas : canvases) {
                // A canvas is drawn and its requirement images exported only if it is not in
                // printedModels and imageNames contains "RequirementRelatedTo"; otherwise its
                // requirements are only read by legend.
                if ((this.generator.printedModels.contains(canvas)) || (!this.generator.listContains(this.generator.imageNames, "RequirementRelatedTo"))) {
                    requirements.addAll(DocumentationImageUtils.getRequirementsByLegend((AbstractCanvas)canvas, this.generator.requirementCategories, this.generator.includeRequirementsAll));
                } else {
                    DocumentationPrintAction.renderModelAccess(this.generator, this.generator.canvasEditPartFactory, canvas);
                    requirements.addAll(DocumentationImageUtils.exportRequirements(this.generator.canvasViewer, DocumentationXmlWriter.collectDocumentationLooks((GraphicalLook)canvas), this.generator.requirementCategories, this.generator.includeRequirementsAll, this.generator.outputFolder));
                }
            }
            allCanvasRequirements.addAll(requirements);
            requirements.clear();

            for (AbstractModel scenario : this.generator.scenarios) {
                // Printed scenarios only have their requirements read, and the others go through
                // the scenarios viewer, which also exports images.
                if (this.generator.printedModels.contains(scenario)) {
                    requirements.addAll(DocumentationImageUtils.getScenarioRequirements((ActivityScenarioModel)scenario, this.generator.requirementCategories, this.generator.includeRequirementsAll));
                } else {
                    requirements.addAll(DocumentationImageUtils.exportScenarioRequirements(this.generator.scenariosViewer, (ActivityScenarioModel)scenario, this.generator.requirementCategories, this.generator.includeRequirementsAll, 145, 136, this.monitor, this.generator.editingDomain, this.generator.outputFolder));
                }
            }
            allCanvasRequirements.addAll(requirements);
            requirements.clear();

            for (RequirementModel requirement : allCanvasRequirements) {
                String imagePath = null;
                // The image is named after the uuid of the item behind the requirement's current
                // element, and without an element or item the path is null.
                if ((requirement.getCurrent().getElement() != null) && (requirement.getCurrent().getElement().getItem() != null)) {
                    imagePath = this.generator.outputFolder + File.separator + requirement.getCurrent().getElement().getItem().getUuid() + ".jpg";
                }
                DocumentationXmlWriter.addRequirement(requirement, this.generator.requirementsElement, imagePath, "");
            }

            // Unlike comments, project requirements are not skipped for being attached to an
            // element, so one from an unselected canvas is written here with a null image path.
            for (RequirementModel requirement : (Collection<RequirementModel>) (Collection) this.generator.project.getRequirements_manager().getAllRequirements().values())
            {
                // Example: with requirementCategories holding "Security", a requirement with that
                // legend is written, while one with another legend is skipped even when
                // includeRequirementsAll is true, since that flag only admits requirements without
                // a legend.
                if ((!allCanvasRequirements.contains(requirement)) && (((requirement.getLegend() != null) && (this.generator.requirementCategories.contains(requirement.getLegend().getName()))) || ((requirement.getLegend() == null) && (this.generator.includeRequirementsAll))))
                {
                    DocumentationXmlWriter.addRequirement(requirement, this.generator.requirementsElement, null, "");
                }
            }
            allCanvasRequirements.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
