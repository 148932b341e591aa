/*
 * Toggle action that adds or removes bullet formatting on the RichText models selected in an
 * editor's viewer. The constructor stores itself in the static instance field and registers as a
 * selection listener on the viewer and as a listener on the GEF command stack. unregisterListeners
 * undoes both registrations. refreshState recomputes the selected texts, the enabled state and the
 * checked state; it runs on selection changes, after undo or redo, and at the end of run. run
 * applies one BulletListCommand per selected text with the opposite of the all-bulleted state, so
 * a click bullets all of them or unbullets all of them.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.BulletListCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.RichText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SelectBulletAction extends LocalizedAction implements
		ISelectionChangedListener, CommandStackEventListener {
	public static final String ID = "com.synezo.evc.igu.actions.sc";

	private static final ImageDescriptor DOTLINE_ICON = EVCPlugin
			.getImageDescriptor(ThemeResources.toolbarDir + File.separator
					+ "ui" + File.separator + "dotline_dropdown.png");
	private static final ImageDescriptor DOTLINE_DISABLED_ICON = EVCPlugin
			.getImageDescriptor(ThemeResources.toolbarDir + File.separator
					+ "ui" + File.separator + "dotline_dropdown_disabled.png");
	private EditPartViewer viewer;
	/**
	 * Filled only by refreshState; run relies on it matching the current selection.
	 */
	private List<RichText> selectedTexts;
	/**
	 * True only when every selected text was found bulleted at the last refresh; run negates it to
	 * choose the direction.
	 */
	private boolean allBulleted;


	public SelectBulletAction(AbstractEVCGefEditor editor) {
		super();

		viewer = editor.getGraphicalViewer();

		setId(ID);
		setText(Messages2.getMessage("BulletTextAction.0"));
		setToolTipText(Messages2.getMessage("BulletTextAction.0"));

		setImageDescriptor(DOTLINE_ICON);
		setDisabledImageDescriptor(DOTLINE_DISABLED_ICON);

		// Each construction replaces the static reference, so it points to the most recently built
		// action.
		SelectBulletAction.instance = this;

		selectedTexts = new ArrayList<RichText>();
		
		// Undo and redo can change a text's bullets without any selection change, so stackChanged
		// refreshes on those events.
		Application.getGefCommandStack().addCommandStackEventListener(this);
		viewer.addSelectionChangedListener(this);
	}
	
	/**
	 * Afterwards viewer is null, so run and refreshState can no longer be used and getViewer
	 * returns null.
	 */
	public void unregisterListeners() {
		Application.getGefCommandStack().removeCommandStackEventListener(this);
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}

	public void run() {
		Command command = null;
		// Zero or several texts are wrapped in a CompoundCommand, while a single text gets one
		// BulletListCommand directly. refreshState disables the action on an empty selection, so
		// the empty compound is not reached through the enabled action.
		if (selectedTexts.size() != 1) {
			command = new CompoundCommand();
			
			for (GraphicalLook look : selectedTexts) {
				BulletListCommand bulletCommand = new BulletListCommand(
						(RichText) look, !allBulleted);
				((CompoundCommand) command).add(bulletCommand);
			}
		} else {
			command = new BulletListCommand(selectedTexts.get(0), !allBulleted);
		}

		Application.commandStack.execute(command);
		// Reapplying the current selection lets the viewer's selection listeners update after the
		// text change.
		viewer.setSelection(viewer.getSelection());
		
		// Recomputes allBulleted from the changed texts, so the checked state shows the result of
		// this run.
		refreshState();
	}
	
	public EditPartViewer getViewer() {
		return viewer;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		refreshState();
	}

	public String getId() {
		return ID;
	}
	
	/**
	 * Rebuilds selectedTexts from the resolved selection. bulleted stays true only while every
	 * RichText seen so far is bulleted, so the checked state means all are. allBulleted is reset first, so
	 * line 139 just copies bulleted.
	 */
	public void refreshState() {
		allBulleted = false;
		boolean bulleted = false;
		
		selectedTexts.clear();
		
		List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer
				.getSelectedEditParts());
		DirectEditManagerBase manager = SelectionUtils
				.getSelectedTarget(viewer);
		
		for (EditPart part : parts) {
			if (part.getModel() instanceof RichText) {
				RichText text = (RichText) part.getModel();
				selectedTexts.add((RichText) part.getModel());
				
				if (isBulletText(text)) {
					// Only the first text can set bulleted to true; later bulleted texts keep its
					// value, and one plain text makes it false for the rest of the loop. Example:
					// [bulleted, plain, bulleted] gives true, false, false.
					bulleted = selectedTexts.size() == 1 || bulleted;
				} else {
					bulleted = false;
				}
			}
		}
		
		// An open rich-text cell editor disables the action before setChecked is reached. The
		// checked state keeps its previous value while allBulleted is left false.
		if (manager != null && manager instanceof RichTextCellEditManager) {
			setEnabled(false);
			return;
		}
		
		if (selectedTexts.isEmpty()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
		
		allBulleted = allBulleted || bulleted;
		
		setChecked(allBulleted);
	}
	
	/**
	 * A text counts as bulleted when every non-empty line has the prefix checked below; empty
	 * lines are skipped. An empty text is not bulleted, while a text whose split lines are all
	 * empty passes the loop and is.
	 */
	private boolean isBulletText(RichText text) {
		String str = text.getText();
		
		if (str.equals("")) {
			return false;
		}
		
		String[] ss = str.split(RichText.lineSeparator);
		
		for (String s : ss) {
			if (s.equals("")) {
				continue;
			}
			if (!s.startsWith("\u2022" + " ")) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Written by each constructor and never cleared by unregisterListeners.
	 */
	public static SelectBulletAction instance;

	/**
	 * Only post-undo and post-redo events refresh, because run already refreshes after executing
	 * its own command.
	 */
	public void stackChanged(CommandStackEvent event) {
		if (event.getDetail() == org.eclipse.gef.commands.CommandStack.POST_UNDO
				|| event.getDetail() == org.eclipse.gef.commands.CommandStack.POST_REDO) {
			refreshState();
		}
	}
}
