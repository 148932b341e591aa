/*
 * Re-applies a template's default component looks to its screens and to the template itself, for
 * the component types the user picks in a dialog, with undo. doOperation opens the dialog and runs
 * redo only when the user confirms it (result 0). redo walks getCanvases, letting each canvas
 * apply the looks while it fills a map for that canvas and collects rich text boxes, each of which
 * gets its own executed command. undo reverses those commands and hands each saved map back to its
 * canvas by index, so getCanvases must return the same canvases in the same order on every call.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.Commands.ApplyTextBoxLookCommand;
import com.synezo.evc.gui.dialogs.ApplyTemplateStyleDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <p/>
 * Operation that allows to apply back the components look by default of a template to the associated screens.
 * </p>
 */
public class ApplyStyleToAssociatedScreens extends Operation {

    /**
     * Set from the model each time getCanvases runs, not in the constructor.
     */
    private Template template;

    /**
     * One map per canvas, in getCanvases order; undo finds each map by that position.
     */
    private List<HashMap<Object, ElementLookAndFeel>> savedLookNFeels;

    protected ResourceBundle bundle;

    /**
     * Stays -1 until the dialog is opened; canUndo and canRedo compare it to 0.
     */
    private int dialogResult = -1;

    /**
     * Component types chosen in the dialog, passed to every canvas in redo.
     */
    List<ILnFComponent.LnFComponentType> componentTypes;
    /**
     * <p/>
     * Constructor of ApplyStyleToAssociatedScreens, sets the model.
     * </p>
     *
     * @param model Template associated to the operation.
     */
    public ApplyStyleToAssociatedScreens(AbstractModel model) {
        super(model);
        this.bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
    }


    /**
     * Text box commands executed by the latest redo, which undo reverses; redo replaces this with
     * a new list each time.
     */
    private List<BaseCommand> commands;
    @Override
    public int doOperation(List<OperationParameter> parameters) {

        ApplyTemplateStyleDialog dialog = new ApplyTemplateStyleDialog(getShell8());
        // Any result other than 0 leaves the model untouched and returns 2.
        dialogResult = dialog.openDialog();
        if(dialogResult == 0) {

            componentTypes = dialog.getSelectedTypes();
            redo();

            return 0;

        } else {
            return 2;
        }
    }

    /**
     * Returns the template's screens followed by the template itself, so the template is last and
     * its undo index equals the screen count; throws ClassCastException if the model is not a
     * Template.
     */
    protected List<AbstractCanvas> getCanvases() {

        template = (Template) model;

        List<AbstractCanvas> ret =  new ArrayList<AbstractCanvas>();
        ret.addAll(template.getScreens());
        ret.add(template);
        return ret;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @Override
    public boolean canUndo() {
        // Undo and redo are offered only after a confirmed dialog, since otherwise commands and
        // savedLookNFeels were never filled.
        if(dialogResult == 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canRedo() {
        if(dialogResult == 0) {
            return true;
        }

        return false;
    }

    @Override
    public int undo() {

        int index = 0;
        // Text box commands are undone before the canvas maps are restored.
        for(BaseCommand command: commands) {
            command.undo();
        }

        for(AbstractCanvas screen: getCanvases()) {

            // The index pairs this canvas with its saved map; with screens A and B, A gets map 0,
            // B map 1 and the template map 2.
            screen.restoreStyles(savedLookNFeels.get(index));
            addUndoProperty(new PropertyChangeRecord(screen, "_property"));

            index++;
        }

        return 0;
    }

    @Override
    public int redo() {

        // Both lists are rebuilt, so a redo after undo records fresh state instead of appending to
        // the old lists.
        savedLookNFeels = new ArrayList<HashMap<Object, ElementLookAndFeel>>();
        commands = new ArrayList<BaseCommand>();

        for(AbstractCanvas screen: getCanvases()) {

            HashMap<Object, ElementLookAndFeel> lookNFeel = new HashMap<Object, ElementLookAndFeel>();
            List<RichText> textBoxList = new ArrayList<RichText>();
            // Fills lookNFeel, which undo later passes to restoreStyles, and collects the rich
            // text boxes that need their own command.
            screen.applyLookNFeel(lookNFeel, componentTypes, textBoxList);
            for (RichText textBox : textBoxList) {
                // The look to apply comes from the text box's parent group, looked up by the text
                // box's component type.
                ApplyTextBoxLookCommand cmd = new ApplyTextBoxLookCommand(textBox, textBox.getParentItemGroup().getLnFTemplateFor(textBox.getLnFComponentType()));
                cmd.execute();
                commands.add(cmd);
            }
            savedLookNFeels.add(lookNFeel);
            addRedoProperty(new PropertyChangeRecord(screen, "_property"));
        }

        return 0;
    }

    /**
     * <p/>
     * Method that gets the shell of the active editor's main viewer, used as parent of the dialog.
     * </p>
     *
     * @return Return the shell to be used in children dialogs.
     */
    public Shell getShell8() {

        // Needs an open workbench window and page whose active editor is an IEVCEditor, otherwise
        // the cast or the calls fail.
        IEVCEditor activeEVCEditor =
                (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();

        return activeEVCEditor.getMainViewer().getControl().getShell();
    }

    @Override
    public String getDescription() {
        return bundle.getString("modifyImageContentDescription");
    }

    @Override
    public String getName() {
        return "restoreByDefaultAllRelatedScreens";
    }

    @Override
    public int getType() {
        return 37;
    }

    @Override
    public boolean isAvailable() {
        return Application.edition.hasFeature("1");
    }

    @Override
    public List<AbstractModel> getModelsUndo() {

        List<AbstractModel> ret = new ArrayList<AbstractModel>();
        // Lists only the template's screens, without the template itself, unlike getCanvases.
        ret.addAll(((Template) getModel3()).getScreens());

        return ret;
    }
}
