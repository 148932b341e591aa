/*
 * Exports the requirement images for the collected looks into the owner's output folder, filtered
 * by the owner's requirement categories and include-all flag.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;

class RenderSecondPassTask implements Runnable {
    final DocumentationPrintAction owner;

    RenderSecondPassTask(DocumentationPrintAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DocumentationImageUtils.exportRequirements(owner.canvasViewer, DocumentationPrintAction.collectedLooksAccess(this.owner), this.owner.requirementCategories, this.owner.includeRequirementsAll, this.owner.outputFolder);
    }
}
