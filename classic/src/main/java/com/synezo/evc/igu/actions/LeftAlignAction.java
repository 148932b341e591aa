/*
 * Sets horizontal alignment 1 on the text style of the selected GraphicalLooks. It keeps its
 * enabled and checked state in step with the selection. selectionChanged and undo/redo stack
 * events both lead to refreshEnabledState, which rebuilds looks from the viewer selection. run
 * turns looks into style-change commands, executes them, then asks two sibling style actions and
 * itself to refresh.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LeftAlignAction extends Action implements ISelectionChangedListener, CommandStackEventListener {

	/**Element properties**/
	public static final String ID = "com.synezo.evc.igu.actions.ke";
	private EditPartViewer viewer;
	/** Stack this action currently listens on. */
	private CommandStack commandStack;
	/**
	 * Holds only the selected looks that have a text style not yet at alignment 1. run relies on
	 * the last refreshEnabledState to keep it current.
	 */
	List<GraphicalLook> looks;

	/**Constructor**/
	public LeftAlignAction() {
		setId(ID);
		ResourceBundle textOperations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		setText(textOperations.getString("Left"));
		setToolTipText(textOperations.getString("Left") + " (Ctrl+L)");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons/align_left.png"));
		looks = new ArrayList<GraphicalLook>();

		commandStack = Application.commandStack;
		// Registered at construction, so dispose must run to detach the listener from the stack.
		commandStack.addCommandStackEventListener(this);

	}

	/**Methods to manage the action*/
	public void dispose() {

		commandStack.removeCommandStackEventListener(this);
		viewer = null;
	}

	/**Actions to perform when the action is execute */
	@Override
	public void run() {

		//Create command
		Command cmd;
		// Any count other than one, including zero, goes through a ViewerSelectionCommand, which
		// is cast to CompoundCommand. For example, three looks give three ChangeStyleCommands
		// executed as one stack entry.
		if (looks.size() != 1) {
			cmd = new ViewerSelectionCommand(viewer);
			for (GraphicalLook l: looks) {
				TextStyle ts = findTextStyle(l);
				// The command gets a modified copy, so the look's current style object is not
				// altered directly.
				ts = ts.copy();
				ts.setHorizontalAlignment(1);
				((CompoundCommand) cmd).add(new ChangeStyleCommand(l, ts));
			}
		}
		else {
			TextStyle ts = findTextStyle(looks.get(0));
			ts = ts.copy();
			ts.setHorizontalAlignment(1);
			cmd = new ChangeStyleCommand(looks.get(0), ts);
		}

		Application.commandStack.execute(cmd);	

		//Check if we have to update the buttons status
		int length = 0;
		// Walks from the editor's cool bar contribution to the SWT CoolBar so its toolbars can be
		// scanned.
		CoolBar coolBar = ((CoolBarManager2) ((ToolBarContributionItem)((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager().find(LayoutEditor.editorId)).getParent()).getControl();
		ToolBarManager toolBarManager = null;
		CoolItem[] items = coolBar.getItems();
		length = items.length;
		for (int i =0; i< length; i++) {
			CoolItem ci = items[i];
			if (ci.getControl() != null && ci.getControl() instanceof ToolBar) {
				if (((ToolBar)ci.getControl()).getData() != "") {
					String instruction = (String) ((ToolBar)ci.getControl()).getData();
					// The toolbar tagged "style" is the one whose manager holds the alignment
					// actions.
					if ("style".equals(instruction)) {
						toolBarManager = (ToolBarManager)(((ToolBarContributionItem)((SubContributionItem)ci.getData()).getInnerItem()).getToolBarManager());
						break;
					}
				}
			}
		}
		if (toolBarManager != null) {
			// The sibling alignment actions get selectionChanged with a null event, so they
			// recompute their checked state after this change.
			ActionContributionItem ai = (ActionContributionItem) toolBarManager.find(CenterAlignAction.ID);
			ISelectionChangedListener aux = (ISelectionChangedListener) ai.getAction();
			if (aux != null) aux.selectionChanged(null);

			ai = (ActionContributionItem) toolBarManager.find("com.synezo.evc.igu.actions.le");
			aux = (ISelectionChangedListener) ai.getAction();
			if (aux != null) aux.selectionChanged(null);
		}

		// After a successful run every processed look is at alignment 1, so looks empties and the
		// action shows as checked.
		refreshEnabledState();		
	}

	public EditPartViewer getViewer() {
		return viewer;
	}

	public void setViewer(EditPartViewer viewer) {
		this.viewer = viewer;
	}

	/**The action is disabled when no selected element has a text style*/
	public void selectionChanged(SelectionChangedEvent event) {
		// Application.commandStack can be reassigned. The listener moves to the current stack so
		// undo and redo notifications keep arriving.
		if (commandStack != Application.commandStack) {
			commandStack.removeCommandStackEventListener(this);
			commandStack = Application.commandStack;
			commandStack.addCommandStackEventListener(this);
		}
		refreshEnabledState();
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Returns the first TextStyle whose hasText flag is set, or null when the look has none.
	 */
	private TextStyle findTextStyle(GraphicalLook l) {
		for (CssStyle style: l.getStyles()) {
			if (style instanceof TextStyle && ((TextStyle) style).isHasText())
				return (TextStyle) style;
		}
		return null;
	}

	private void refreshEnabledState() {
		boolean enable = false;
		looks.clear();

		// A selected handler overrides the selection and leaves the action disabled and unchecked.
		if (EditPartUtils.getSelectedHandler(viewer) != null){
			setChecked(false);
			setEnabled(false);
			return;		
		}

		List<EditPart> editParts = viewer.getSelectedEditParts(); 
		for (EditPart editPart : editParts) {
			Object model = editPart.getModel();
			if (editPart.getModel() instanceof GraphicalLook) {
				TextStyle ts  = findTextStyle((GraphicalLook) model);
				if (ts != null) enable = true;
				// Example: selecting A (alignment 1) and B (alignment 0) gives looks=[B], enabled
				// and unchecked. Selecting only A empties looks, but enable is true, so the action
				// is checked. No text styles means disabled.
				if (ts != null && ts.getHorizontalAlignment() != 1)
					looks.add((GraphicalLook)editPart.getModel());
			}
		}
		if (!looks.isEmpty()) {
			setEnabled( true);
			setChecked(false);
		}
		else if (enable) {
			setEnabled( true);
			setChecked(true);
		}
		else {
			setEnabled(false);
			setChecked(false);
		}
	}

	@Override
	public void stackChanged(CommandStackEvent event) {
		// Plain executions are not handled here, since run refreshes itself. Only undo and redo
		// can change alignment behind the action.
		if (event.getDetail() == CommandStack.POST_UNDO || event.getDetail() == CommandStack.POST_REDO)
			refreshEnabledState();

	}
}
