/*
 * Makes the target template the project's default and moves every screen built on the previous
 * default template onto it, as an undoable operation. doExecute casts the target to TemplateAction
 * and remembers the current default as the source. It collects the screens whose template equals
 * that source into the inherited children list, then applies the change through doRedo. doRedo and
 * doUndo swap the default template and reparent each collected screen, and each records a
 * "_children" binding per screen for the opposite direction. doExecute must run first, since the
 * two fields and the child list are filled only there.
 */
package com.synezo.evc.operations.gui.canvas;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.modify.ModifyCanvasOperation;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to move Canvas children from one Canvas to another one
 */
public class MoveCanvasChildrenOperation extends ModifyCanvasOperation {

    private TemplateAction targetCanvas;
    private TemplateAction sourceCanvas;

    /**
     * Constructor.
     * @param target template to set as the default one.
     */
    public MoveCanvasChildrenOperation(ModelElement target) {

        super(target);
    }

    @Override
    public String getLabel() {

        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The source is read before doRedo changes the project's default template; read
        // afterwards, it would equal the target.
        this.targetCanvas = (TemplateAction) this.target;
        this.sourceCanvas = this.targetCanvas.getProject().getDefaultTemplate();

        List<ScreenAction> screens = this.projectModel.getScreens();
        // Only screens whose template is the current default are collected, so screens on other
        // templates keep their template.
        for (ScreenAction s : screens) {
            if (s.getTemplate2().equals(this.sourceCanvas)) {
                this.children.add(s);
            }
        }

        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        this.getTarget().getProject().setDefaultTemplate(this.sourceCanvas);
        for (ScreenAction screen : this.children) {
            this.reparentWidget(this.sourceCanvas, screen, true);
            this.addRedoEntry(new Binding(screen, "_children"));

        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        this.getTarget().getProject().setDefaultTemplate(this.targetCanvas);
        for (ScreenAction screen : this.children) {
            this.reparentWidget(this.targetCanvas, screen, false);
            this.addUndoEntry(new Binding(screen, "_children"));
        }
        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        // The operation runs without a dialog unless the settings already hold an OMIT_DIALOG
        // value.
        settings.putIfAbsent(ParameterKeyType.OMIT_DIALOG.name(), true);
        return settings;
    }

}
