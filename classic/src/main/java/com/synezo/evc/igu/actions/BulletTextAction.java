package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.evc.igu.Commands.BulletListCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.RichText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Puts the selected rich texts in bullet mode or, if it's already in this mode,
 * puts them in paragraph mode. Only works with GEF.
 */
public class BulletTextAction extends Action implements ISelectionChangedListener, CommandStackEventListener {

    /** The id to register in the workbench. */
    public static final String ACTION_ID = "com.synezo.evc.igu.actions.cc"; //$NON-NLS-1$

    /** The synchronized viewer. */
    private EditPartViewer viewer;

    /** The selected rich texts. */
    List<RichText> selectedTexts;

    /** Whether the action is checked, true when every selected rich text is bulleted. */
    private boolean allBulleted;

    /** The singleton instance. */
    public static BulletTextAction instance;

    /**
     * Initializes this class.
     */
    public BulletTextAction() {

        super();
        setId(ACTION_ID);
        setText(Messages2.getMessage("BulletTextAction.0")); //$NON-NLS-1$
        setToolTipText(Messages2.getMessage("BulletTextAction.1")); //$NON-NLS-1$

        // Every construction overwrites this static field, so it points to the most recently
        // created action.
        instance = this;

        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator + "edit-list.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        selectedTexts = new ArrayList<RichText>();
        // Listens on the shared command stack so that undo and redo refresh the checked state.
        // unbind() must be called to remove this listener.
        Application.commandStack.addCommandStackEventListener(this);
    }

    /**
     * Detaches from the command stack and drops the viewer. run() and updateState() read the
     * viewer, so they must not be called after this.
     */
    public void unbind() {
        Application.commandStack.removeCommandStackEventListener(this);
        viewer = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {

        Command command = null;

        // Any count other than one uses the compound path, so that undo reverts every text in one
        // step. An empty selection would give an empty compound, but the action is disabled then.
        if (selectedTexts.size() != 1) {
            command = new ViewerSelectionCommand(viewer);
            for (GraphicalLook o : selectedTexts) {
                // Toggles the mode: when the action is checked, the texts go back to paragraph
                // mode.
                BulletListCommand bulletListCommand = new BulletListCommand((RichText) o, !allBulleted);
                ((CompoundCommand) command).add(bulletListCommand);
            }
        } else {
            command = new BulletListCommand((selectedTexts.get(0)), !allBulleted);
        }
        Application.commandStack.execute(command);
        viewer.setSelection(viewer.getSelection());
        updateState();
    }

    /**
     * Gets the viewer.
     * 
     * @return The viewer.
     */
    public EditPartViewer getViewer() {

        return viewer;
    }

    /**
     * Sets the viewer.
     * 
     * @param viewer
     *            The viewer.
     */
    public void setViewer(EditPartViewer viewer) {

        this.viewer = viewer;
    }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(SelectionChangedEvent event) {

        updateState();
    }

    /**
     * @return the id of the action
     */
    @Override
    public String getId() {
        return ACTION_ID;
    }

    /**
     * Updates the selected texts and the enabled and checked state of the action.
     */
    private void updateState() {

        // All state is rebuilt from the current viewer selection on each call.
        allBulleted = false;
        boolean allTextsBulleted = false;
        selectedTexts.clear();

        List<?> selectedParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        BaseDirectEditManager manager = EditPartUtils.getSelectedHandler(viewer);

        for (Object part : selectedParts) {
            if (((EditPart) part).getModel() instanceof RichText) {
                RichText text = (RichText) ((EditPart) part).getModel();
                selectedTexts.add(text);
                // This flag stays true only while every rich text so far is bulleted, so any
                // plain text in the selection makes it false.
                if (isBulleted(text)) {
                    allTextsBulleted = selectedTexts.size() == 1 || allTextsBulleted;
                } else {
                    allTextsBulleted = false;
                }

            }
        }

        // While a rich text is being edited in place, the action is disabled. It returns before
        // setChecked, so the checked state keeps its previous value.
        if (manager != null && manager instanceof RichTextEditManager) {
            setEnabled(false);
            return;
        }

        if (!selectedTexts.isEmpty()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }

        // allBulleted was reset to false above, so this is just allTextsBulleted.
        allBulleted = allBulleted || allTextsBulleted;

        setChecked(allBulleted);
    }

    /**
     * Check if the text is bulleted
     * 
     * @param text
     *            - rich text to be checked
     */
    private boolean isBulleted(RichText text) {

        // split() treats lineSeparator as a regular expression. Every non-empty line must start
        // with a bullet and a space, and empty lines are skipped. So an empty text, or one with
        // only blank lines, counts as bulleted.
        for (String s : text.getText().split(RichText.lineSeparator)) {
            if (!s.equals("") && !s.startsWith("\u2022 ")) {
                return false;
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void stackChanged(CommandStackEvent event) {

        // Only undo and redo are handled here; run() already refreshes the state after execute.
        if (event.getDetail() == CommandStack.POST_UNDO || event.getDetail() == CommandStack.POST_REDO) {
            updateState();
        }

    }
}
