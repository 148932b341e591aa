/*
 * Provides a toolbar and menu action that spreads the selected items of a GEF editor horizontally.
 * The action listens to the graphical viewer's selection and enables itself only when more than
 * two items are selected and they share one parent group. When run, it reduces the selection with
 * EditPartGroupUtils and collects the model of each remaining edit part. It then wraps a
 * DistributeHorizontallyOperation in an OperationCommand and executes it on the application
 * command stack. The constructor registers the listener, and detach removes it and clears the
 * viewer, so run and canDistribute must not be called after detach.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.operations.actions.DistributeHorizontallyOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

/**
 * GEF Action that distributes the selected items horizontally.
 */
public class DistributeHorizontallyAction extends Action implements
		ISelectionChangedListener {

	public static final String ID = "com.synezo.evc.igu.actions.jd";
	private static final ImageDescriptor ICON;
	private static final ImageDescriptor DISABLED_ICON;
	static {
		// Both icons are resolved once per class from the theme toolbar directory; the disabled
		// one is shown while setEnabled(false) is in effect.
		ICON = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
				+ File.separator + "ui" + File.separator
				+ "distributewidth_icondrop.png");
		DISABLED_ICON = EVCPlugin
				.getImageDescriptor(ThemeResources.toolbarDir + File.separator
						+ "ui" + File.separator
						+ "distributewidth_icondrop_disabled.png");
	}
	/**
	 * Drives both enablement and run; it is null after detach.
	 */
	private EditPartViewer viewer;

	/**
	 * Constructor.
	 * 
	 * @param editor
	 *            Editor whose graphical viewer provides the selection.
	 */
	public DistributeHorizontallyAction(AbstractEVCGefEditor editor) {
		viewer = editor.getGraphicalViewer();
		setId(ID);
		// Resolved with the locale current at construction, so the label and tooltip keep that
		// language for the life of the action.
		ResourceBundle opBundle = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent());
		setImageDescriptor(ICON);
		setDisabledImageDescriptor(DISABLED_ICON);
		// Builds a suffix such as "(Ctrl+Alt+" + message + ")" on other platforms, using the
		// Option and Command symbols instead on Mac.
		String shortcutMessage = "(Ctrl+Alt+";
		if (GefUtilities.macPlatform)
			shortcutMessage = "(\u2325\u2318";
		shortcutMessage += Messages2.getMessage("TreeFlyoutPaletteComposite.1");
		shortcutMessage += ")";
		setToolTipText(opBundle.getString("distributeHorizontally") + " "
				+ shortcutMessage);
		setText(opBundle.getString("distributeHorizontally"));
		int ctrlKey = SWT.CTRL;
		if (GefUtilities.macPlatform)
			ctrlKey = SWT.COMMAND;
		// Right arrow with Alt plus Ctrl, or Command on Mac, which matches the shortcut shown in
		// the tooltip.
		setAccelerator(SWT.ARROW_RIGHT | ctrlKey | SWT.ALT);
		// Starts disabled until the first selection event runs canDistribute.
		setEnabled(false);
		viewer.addSelectionChangedListener(this);
	}

	@Override
	public void run() {
		// Copies the viewer's selection into a new list so the grouping utility works on this list
		// rather than the viewer's own.
		List<EditPart> list = new ArrayList<EditPart>();
		list.addAll(viewer.getSelectedEditParts());

		List<EditPart> selection = EditPartGroupUtils
				.getTopLevelItems(list);

		List<Object> models = getModels(selection);
		// The first model is passed to the operation and must be an AbstractModel, or the cast
		// throws; this needs at least one model, while canDistribute requires three or more
		// selected parts.
		DistributeHorizontallyOperation operation = new DistributeHorizontallyOperation(
				(AbstractModel) models.get(0));
		operation.setItems(models);

		OperationCommand operationCommand = new OperationCommand(operation);

		Application.commandStack.execute(operationCommand);

	}

	public void detach() {
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent e) {
		// Enablement is recomputed on every selection change, so the toolbar state follows the
		// selection.
		if (canDistribute())
			setEnabled(true);
		else
			setEnabled(false);
	}

	/**
	 * Checks if there are enough objects selected for a distribute horizontally
	 * operation and that all the objects have the same parent.
	 * 
	 * @return true if it is possible to distribute
	 */
	public boolean canDistribute() {
		// Two or fewer selected parts disable the action; with 2 this returns false, and with 3
		// the sibling check runs.
		if (viewer.getSelectedEditParts().size() <= 2)
			return false;
		// Check to allow distributing only siblings
		AbstractItemGroup parent = null;
		// Every model must be an IItem that is not a Tab, NavigationItem or TextCell. The first
		// item's parent group becomes the reference, and any later item whose group is not equal
		// to it returns false.
		for (EditPart editPart : (List<EditPart>) viewer.getSelectedEditParts()) {
			if (editPart.getModel() instanceof IItem
					&& !(editPart.getModel() instanceof Tab)
					&& !(editPart.getModel() instanceof NavigationItem)
					&& !(editPart.getModel() instanceof TextCell)) {
				IItem iItem = (IItem) editPart.getModel();
				if (parent == null)
					parent = ((IItem) editPart.getModel()).getParentItemGroup();
				else if (!iItem.getParentItemGroup().equals(parent))
					return false;
			} else
				return false;
		}
		return true;
	}

	/**
	 * Keeps the order of the given edit parts, so the first model matches the first top-level
	 * part.
	 */
	private List<Object> getModels(List<EditPart> selection) {
		List<Object> objects = new ArrayList<Object>();
		for (EditPart ep : selection) {
			objects.add(ep.getModel());
		}
		return objects;
	}
}
