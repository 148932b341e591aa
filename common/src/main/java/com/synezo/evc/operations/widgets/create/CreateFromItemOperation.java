/*
 * Creates a widget by copying an existing component. doExecute reads the source from the
 * CREATE_FROM setting and then runs the inherited flow, whose createInstance calls createWidget.
 * createWidget copies the source into the target container, registers its style bindings, carries
 * names over, attaches its stored files to the project's file tree and clears its parent. The
 * look-and-feel and size steps are left empty, so the copy keeps the source's look, size and
 * position.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.TaskStatus;

import lombok.SneakyThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Operation to store by command pattern the addition of a widget to the model
 */
public class CreateFromItemOperation extends WidgetCreateOperation {

    private ActionComponent sourceItem;

    public CreateFromItemOperation(ModelElement template) {
        super(template);
    }

    /**
     * Creates the widget as a copy of the source item
     */
    @SneakyThrows
    protected CanvasComponentModel createWidget() {
        // SneakyThrows lets checked exceptions from copyWithContext escape without a throws
        // clause.
        ModelElement element = (ModelElement) sourceItem.copyWithContext(template);
        List<ModelElement> elements = new ArrayList<>();
        elements.add(element);
        if (element instanceof ContainerComponent) {
            elements.addAll((List<ModelElement>) (List) ((ContainerComponent) element).getChildren2());
        }
        // Apply the style bindings to the element and its children
        elements.forEach(elem -> ((AbstractStyledComponent) elem).getStyles().forEach(style -> {
            // Each binding is registered against the copied element elem, not against the source.
            style.getBindings().forEach(binding -> {
                binding.register(elem);
            });
        }));
        List<BrowserItem> svg = new ArrayList();
        // Only a named source takes this branch. It marks the copy detached, saves dirty rich
        // text, copies names from the source and its children, and gathers browser items for the
        // preview step.
        if (((ModelElement) sourceItem).getName() != null) {
            ((ManagedLookElement) element).setAttached(false);
            if (element instanceof ContainerComponent) {
                List<ModelElement> modelChildren = (List<ModelElement>) (List) ((ContainerComponent) element).getChildren2();
                List<ModelElement> originChildren = (List<ModelElement>) (List) ((ContainerComponent) sourceItem).getChildren2();
                // Children are paired by index, so the copy must list its children in the same
                // order as the source, and the source is cast to ContainerComponent whenever the
                // copy is one.
                for (int i = 0 ; i < modelChildren.size(); i++) {
                    ModelElement model = modelChildren.get(i);
                    if (model.isDirty()) {
                        if (model instanceof RichTextModel) {
                            ((RichTextModel) model).save();
                        }
                    }
                    if (originChildren.get(i).getName() != null) {
                        model.setName(originChildren.get(i).getName());
                    }

                    if (model instanceof BrowserItem) {
                        svg.add((BrowserItem) model);
                    }
                }
            }
            if (element.isDirty()) {
                if (element instanceof RichTextModel) {
                    ((RichTextModel) element).save();
                }
            }
            if (element instanceof BrowserItem) {
                svg.add((BrowserItem) element);
            }
            element.setName(((ModelElement) sourceItem).getName());
        }
        // Load the browser items that have no data yet
        for (BrowserItem item : svg) {
            // Only PDF items that have no preview yet get one generated, and items are gathered
            // only when the source has a name.
            if(item.isPdf() && item.getPreview() == null) {
                item.generatePdfPreview();
            }
        }
        ModelDataUtils.remapElement((CanvasComponentModel) sourceItem, (CanvasComponentModel) element);

        EVCProjectModel model = ElementUtils.getProjectModel((ModelElement) template);
        // The files come from the copy itself plus the widgets under the roots of its descendants,
        // and each one is attached to the project's file tree.
        List<StoredFile> widgets = (List<StoredFile>) (List) element.getFiles(true);
        widgets.addAll(ModelUtils.getWidgets(ModelUtils.getRoots(ElementUtils.getDescendants(element, false))));
        FontStorage fileContext = model.getFileTree();
        for (StoredFile widget : widgets) {
            try {
                widget.attachTo(fileContext);
            } catch (IOException e) {
                ((ManagedLookElement) element).setAttached(false);
                // One failed attach marks the copy detached, logs the error and returns null,
                // which makes the inherited doExecute report FAILURE.
                AppLoggers.prototyperLogger.error("Error creating user widget");
                AppLoggers.prototyperLogger.error(e);
                return null;
            }
        }
        ((ActionComponent) element).setParent((ComponentContainer) null);
        return (CanvasComponentModel) element;
    }

    /**
     * Left empty so that neither the template's styles nor the base class's (0,0) position are
     * applied over the copied look.
     */
    @Override
    protected void applyLookAndFeel() {

    }

    /**
     * Left empty so the copy keeps the source's size and position instead of the canvas defaults.
     */
    @Override
    protected void applySize() {

    }
    @Override
    public TaskStatus doExecute() {
        // This must come before super.doExecute, which calls createInstance and therefore
        // createWidget.
        sourceItem = (ActionComponent) settings.get(ParameterKeyType.CREATE_FROM.name());
        return super.doExecute();
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createWidget();
    }
}
