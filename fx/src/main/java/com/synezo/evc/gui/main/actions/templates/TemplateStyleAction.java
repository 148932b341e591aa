package com.synezo.evc.gui.main.actions.templates;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.ApplyLnFTemplate;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that modifies the styles of a template.
 */
public class TemplateStyleAction extends ParameterizedAction {

    /**
     * Unmodifiable copy taken in the constructor. It stays null with the no-arg constructor, and
     * undo relies on that.
     */
    protected List<ModelElement> sources;

    private TemplateAction template;

    public TemplateStyleAction() {
        super();
        // the menu's default styles: the template of the canvas in the editor, as undo derives it
        if (EditorContext.getInstance().getActiveCanvas() != null) {
            initTemplate(List.of(EditorContext.getInstance().getActiveCanvas()));
        }
    }

    public TemplateStyleAction(List<ModelElement> sources) {
        super();
        // List.copyOf throws NullPointerException on a null list or null elements.
        this.sources = List.copyOf(sources);
        initTemplate(sources);
    }

    @Override
    public ActionStatus undo(){
        ActionStatus result = super.undo();
        AbstractCanvas canvas = EditorContext.getInstance().getActiveCanvas();
        // An action built without sources has no stored selection. After undo it re-derives its
        // template from the active canvas, if there is one.
        if (sources == null && canvas != null){
            List<ModelElement> newSrc = new ArrayList<>();
            newSrc.add(canvas);
            initTemplate(newSrc);
        }
        return result;
    }

    /**
     * Only the first item counts. A TemplateAction is used directly, and a ScreenAction contributes
     * its template. An empty list or any other type leaves template unchanged.
     */
    private void initTemplate(List<ModelElement> sources){
        if (sources.size() > 0 && sources.get(0) instanceof TemplateAction) {
            template = (TemplateAction) sources.get(0);
        }
        else if (sources.size() > 0 && sources.get(0) instanceof ScreenAction){
            template = ((ScreenAction)sources.get(0)).getTemplate2();
        }
    }

    @Override
    public String getMenuLabel(){
        return Messages.getMessage("ContextMenu.templateStyle");
    }

    @Override
    public ActionStatus run() {
        ApplyLnFTemplate operation = new ApplyLnFTemplate(template);
        // run stores the template object under this key, while getParams overwrites the same key
        // with the template's look and feel, which the styles dialog edits.
        params.put(ParameterKeyType.TEMPLATE.name(), template);
        operation.mergeSettings(params);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public OperationParameters getParams() {
        params.put(ParameterKeyType.TEMPLATE.name(), template.getTemplate());
        return params;
    }

    @Override
    public MetricActionNames getMetricName(){
        return MetricActionNames.MODIFY_TEMPLATE_STYLES;
    }
}
