/*
 * Edit part for the documentation canvas that keeps a reference to its print action and builds its
 * primary pane just as the superclass does.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import org.eclipse.draw2d.LayeredPane;

class DocumentationEditPart extends MobileCanvasEditPart {
    final DocumentationPrintAction owner;

    DocumentationEditPart(DocumentationPrintAction owner) {
        this.owner = owner;
    }

    @Override
    protected LayeredPane createPrimaryPane() {
        return super.createPrimaryPane();
    }
}
