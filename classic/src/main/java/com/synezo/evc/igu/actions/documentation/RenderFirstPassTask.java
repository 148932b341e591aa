/*
 * Exports the comment images for the collected looks into the owner's output folder, filtered by
 * the owner's comment categories and include-all flag.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;

class RenderFirstPassTask implements Runnable {
    final DocumentationPrintAction owner;

    RenderFirstPassTask(DocumentationPrintAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DocumentationImageUtils.exportComments(owner.canvasViewer, DocumentationPrintAction.collectedLooksAccess(this.owner), this.owner.commentCategories, this.owner.includeCommentsAll, this.owner.outputFolder);
    }
}
