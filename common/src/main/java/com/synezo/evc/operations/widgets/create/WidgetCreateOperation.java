/*
 * Base for operations that add a widget to a container. doExecute calls createInstance and returns
 * FAILURE on null, then runs applyLookAndFeel and configure, and for widgets without a layout
 * style also applySize and applyName. Subclasses override these hooks to build and shape their
 * widget, and the constructor resolves the target container once. The operation reports canUndo
 * and canRedo as false, and its undo and redo do nothing.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic widget creation operation
 */
public abstract class WidgetCreateOperation<T extends CanvasComponentModel> extends EvcBaseOperation {
    /**
     * Null until doExecute runs createInstance; all the hooks act on it.
     */
    protected T widget;
    /**
     * The container resolved in the constructor; its canvas supplies the look template, default
     * size and default position.
     */
    protected ComponentContainer template;
    /**
     * The canvas template's looks, set by applyLookAndFeel (null when the container has no canvas).
     */
    protected LnFTemplate lookAndFeel;

    /**
     * A ActionWrapper gives its action owner; any other template must itself be an ComponentContainer
     * or the cast throws.
     */
    public WidgetCreateOperation(ModelElement template) {
        super(template);
        if (template instanceof ActionWrapper) {
            this.template = ((ActionWrapper) template).getSiteComponent();
        } else {
            this.template = (ComponentContainer) template;
        }
    }

    /**
     * Specific widget configuration, called after the look and feel is applied
     */
    protected void configure(T widget) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doExecute() {
        widget = createInstance();

        if (widget == null) {
            return TaskStatus.FAILURE;
        }

        applyLookAndFeel();
        configure(widget);

        // Widgets that have a layout style skip the default size, position and naming.
        if (widget.getStyle().getLayoutStyle() == null) {
            applySize();
            applyName();
        }

        return TaskStatus.OK;
    }

    /**
     * May return null to signal failure, for example when building the item throws.
     */
    protected abstract T createInstance();

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo() {
        return TaskStatus.OK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canRedo() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canUndo() {
        return false;
    }

    @Override
    public TaskStatus doRedo() {
        return TaskStatus.OK;
    }

    @Override
    public String getLabel() {
        return null;
    }

    protected void applyLookAndFeel() {
        AbstractCanvas canvas = this.template.getCanvas();
        LnFTemplate lnfTemplate = canvas != null ? canvas.getTemplate() : null;
        lookAndFeel = lnfTemplate;
        // Applies every style of the template component that matches the widget's look-and-feel
        // type; with no canvas, no template or no matching component, none is applied.
        if (lnfTemplate != null && lnfTemplate.getComponent(widget.getLnFComponentType()) != null) {
            lnfTemplate.getComponent(widget.getLnFComponentType()).getStyles().forEach(style -> widget.applyStyle(style));
        }
        // Every widget then starts at (0,0), before configure and applySize run.
        widget.setPosition(0.0, 0.0);

    }

    protected void applySize() {
        // Runs after applyLookAndFeel, so the canvas default position is set after the (0,0)
        // reset.
        widget.setDefaultSize(this.template.getCanvas());
        widget.setDefaultPosition(this.template.getCanvas());
    }

    protected void applyName() {
        // Falls back to the default name; for example, "my_button" gives the label "my button"
        // while the name itself is unchanged.
        String name = this.widget.getName() != null ? this.widget.getName() : this.widget.getDefaultName();
        this.widget.setLabel(name.replaceAll("_", " "));
        // the name the saved file keeps (userID), as the children's below; the label alone left it unset
        this.widget.setDisplayName(name.replaceAll("_", " "));
        if (this.widget instanceof ContainerComponent) {
            List<AbstractIdentifiedComponent> children = (List<AbstractIdentifiedComponent>) (List) ((ContainerComponent) this.widget).getChildren2();

            for (AbstractIdentifiedComponent child : children) {
                // A child's own name has its underscores replaced, but its default name is used as
                // it is.
                child.setDisplayName(child.getName() != null ? child.getName().replaceAll("_", " ") : child.getDefaultName());
            }
        }
    }

    public T getWidget() {
        return this.widget;
    }

    /**
     * Returns the same widget as getWidget.
     */
    public T getCreatedElement() {
        return this.widget;
    }

    public ComponentContainer getContainer() {
        return this.template;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        return new ArrayList<>();
    }
}
