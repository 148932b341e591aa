/*
 * Writes the comments section of the documentation by gathering comments from the selected
 * canvases and scenarios, adding each to the generator's comments element, and then adding the
 * project's remaining unattached comments that pass the category filter. Models already in
 * printedModels only have their comments read, while the others are drawn so that comment images
 * are exported as well. The viewers are created lazily and kept in the generator's fields. Any
 * failure is rethrown as a RuntimeException.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.actions.documentation.utils.DocumentationXmlWriter;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

class CommentExportTask implements Runnable {
    final DocumentationPrintAction generator;
    private final IProgressMonitor monitor;

    CommentExportTask(DocumentationPrintAction generator, IProgressMonitor monitor) {
        this.generator = generator;
        this.monitor = monitor;
    }

    @Override
    public void run()
    {
        try {
            // A viewer is built only when something is selected for it to draw, and it is stored
            // on the generator so other code reading these fields uses the same one.
            if ((this.generator.canvasViewer == null) && ((this.generator.screens.size() > 0) || (this.generator.templates.size() > 0))) {
                this.generator.canvasViewer = this.generator.createCanvasViewer();
            }
            if ((this.generator.scenariosViewer == null) && (this.generator.scenarios.size() > 0)) {
                this.generator.scenariosViewer = this.generator.createScenariosViewer();
            }
            // When comments are excluded nothing is written, although the viewers above may
            // already have been created.
            if (this.generator.includeComments) {
                // allCanvasComments gathers the results of both passes, and comments is a scratch
                // list that each pass fills and clears once its contents are copied.
                List<Comment> allCanvasComments = new ArrayList();
                List<Comment> comments = new ArrayList();
                List<AbstractModel> canvases = new ArrayList();
                canvases.addAll(this.generator.screens);
                canvases.addAll(this.generator.templates);
                // With no screens or templates selected, every screen and template in the project
                // is scanned instead.
                if ((this.generator.screens.size() == 0) && (this.generator.templates.size() == 0)) {
                    canvases.addAll(this.generator.project.getScreens());
                    canvases.addAll(this.generator.project.getTemplates());
                }
                for (AbstractModel canvas : canvases)
                {
                    // Only a canvas that is not yet printed, when imageNames contains
                    // "CommentRelatedTo", is drawn into the viewer before its comment images are
                    // exported from its documentation looks.
                    if ((this.generator.printedModels.contains(canvas)) || (!this.generator.listContains(this.generator.imageNames, "CommentRelatedTo"))) {
                        comments.addAll(DocumentationImageUtils.getCommentsByLegend((AbstractCanvas)canvas, this.generator.commentCategories, this.generator.includeCommentsAll));
                    } else {
                        DocumentationPrintAction.renderModelAccess(this.generator, this.generator.canvasEditPartFactory, canvas);
                        comments.addAll(DocumentationImageUtils.exportComments(this.generator.canvasViewer, DocumentationXmlWriter.collectDocumentationLooks((GraphicalLook)canvas), this.generator.commentCategories, this.generator.includeCommentsAll, this.generator.outputFolder));
                    }
                }
                allCanvasComments.addAll(comments);
                comments.clear();

                List<AbstractModel> scenarios = new ArrayList();
                scenarios.addAll(this.generator.scenarios);
                // As with canvases, an empty scenario selection falls back to every scenario of
                // the project.
                if (this.generator.scenarios.size() == 0) {
                    scenarios.addAll(this.generator.project.getActivityScenarios().getScenarios());
                }
                // The fallback to every scenario needs the scenarios viewer for the diagram images.
                if ((this.generator.scenariosViewer == null) && (scenarios.size() > 0)) {
                    this.generator.scenariosViewer = this.generator.createScenariosViewer();
                }
                for (AbstractModel scenario : scenarios) {
                    // Printed scenarios only have their comments read, and the others go through
                    // the scenarios viewer, which also exports images into the output folder.
                    if (this.generator.printedModels.contains(scenario)) {
                        comments.addAll(DocumentationImageUtils.getScenarioComments((ActivityScenarioModel)scenario, this.generator.commentCategories, this.generator.includeCommentsAll));
                    } else {
                        comments.addAll(DocumentationImageUtils.exportScenarioComments(this.generator.scenariosViewer, (ActivityScenarioModel)scenario, this.generator.commentCategories, this.generator.includeCommentsAll, 145, 136, this.monitor, this.generator.editingDomain, this.generator.outputFolder));
                    }
                }
                allCanvasComments.addAll(comments);
                comments.clear();

                for (Comment comment : allCanvasComments) {
                    String imagePath = null;
                    // The image path is the commented item's uuid plus .jpg in the output folder,
                    // and a comment with no component or no item gets a null path.
                    if ((comment.getComponent() != null) && (comment.getComponent().getItem() != null)) {
                        imagePath = this.generator.outputFolder + File.separator + comment.getComponent().getItem().getUuid() + ".jpg";
                    }
                    DocumentationXmlWriter.addComment(comment, this.generator.commentsElement, imagePath, "");
                }

                // Project comments already written, or attached to a component item, are skipped,
                // and the rest are written without an image.
                for (Comment comment : (List<Comment>) (List) this.generator.project.getComments_manager().getAllComments()) {
                    if ((!allCanvasComments.contains(comment)) && ((comment.getComponent() == null) || (comment.getComponent().getItem() == null))) {
                        // Example: a comment with legend "UI" is written only if commentCategories
                        // contains "UI", whatever includeCommentsAll says, and a comment without a
                        // legend is written only when includeCommentsAll is true.
                        if (((comment.getLegend() != null) && (this.generator.commentCategories.contains(comment.getLegend().getName()))) || ((comment.getLegend() == null) && (this.generator.includeCommentsAll)))
                        {
                            DocumentationXmlWriter.addComment(comment, this.generator.commentsElement, null, "");
                        }
                    }
                }
                allCanvasComments.clear();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
