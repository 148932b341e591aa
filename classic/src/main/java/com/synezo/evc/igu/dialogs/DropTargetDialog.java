/*
 * Lets the user pick a GraphicalLook from a page outline and page preview, optionally starting
 * with a given look brought into view. createDialogArea builds a PageOutlineComposite and, when a
 * look was passed in, calls setModel to activate the enclosing tabs and fire a reselect event on
 * it. okPressed reads the current selection into look, which the caller fetches with getLook.
 * Button order and background colours follow GefResources, with Cancel placed first on Mac.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.dialogs.events.PageOutlineComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DropTargetDialog extends TitleAreaDialog {
	private final ResourceBundle bundle;
	private final String className = "com.synezo.evc.igu.dialogs.pg";
	/**
	 * Holds the initial look until OK. After OK it holds the chosen look, or null when the
	 * selection was not exactly one GraphicalLook.
	 */
	private GraphicalLook look;
	private PageOutlineComposite viewer;

	public DropTargetDialog(Shell shell, GraphicalLook look) {
		super(shell);
		this.look = look;
		bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitles();
		Composite container = new Composite(parent, SWT.NONE);
		container.setBackground(GefResources.BUTTON_FACE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		container.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		container.setLayout(gridLayout);

		viewer = new PageOutlineComposite(container, SWT.NONE);
		// setModel runs only after viewer exists. With a null look, no tab is activated and no
		// reselect event is fired.
		if (look != null) {
			setModel(look, true);
		}
		afterCreate();

		return container;
	}

	private void setTitles() {
		setTitle(bundle.getString("newOrModifyDropTarget"));
		setMessage(bundle.getString("newOrModifyDropTargetMsg"));
	}

	private void afterCreate() {
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(GefResources.BUTTON_FACE);
		if (GefResources.isMacPlatform) {
			createButton(parent, IDialogConstants.CANCEL_ID, bundle.getString("dialogCancel"), false);
			createButton(parent, IDialogConstants.OK_ID, bundle.getString("dialogOk"), false);
		} else {
			createButton(parent, IDialogConstants.OK_ID, bundle.getString("dialogOk"), false);
			createButton(parent, IDialogConstants.CANCEL_ID, bundle.getString("dialogCancel"), false);
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		control.setBackground(GefResources.BUTTON_FACE);
		return control;
	}

	protected Point getInitialSize() {
		// Also sets a 300x300 minimum, which stops the RESIZE style added in setShellStyle from
		// shrinking the window below that.
		getShell().setMinimumSize(300, 300);
		return new Point(475, 500);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (bundle != null) {
			newShell.setText(bundle.getString("newOrModifyDropTarget"));
		}
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// Adds maximize and resize to whatever style the base dialog asks for.
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}

	@Override
	protected void okPressed() {
		// The outline selection wins; the page viewer is consulted only when nothing is selected
		// in the outline.
		List selectedEditParts = viewer.getOutline().getSelectedEditParts();
		if (selectedEditParts.size() == 0) {
			selectedEditParts = viewer.getPageViewer().getSelectedEditParts();
		}
		// Example: two selected parts, or one part whose model is not a GraphicalLook, give look =
		// null, yet the dialog still closes with OK.
		if (selectedEditParts.size() == 1 && ((EditPart) selectedEditParts.get(0)).getModel() instanceof GraphicalLook) {
			look = (GraphicalLook) ((EditPart) selectedEditParts.get(0)).getModel();
		} else {
			look = null;
		}
		super.okPressed();
	}

	public GraphicalLook getLook() {
		return look;
	}

	public void setModel(AbstractModel model, boolean reselect) {
		// The cast requires model to be a GraphicalLook or null; any other AbstractModel type
		// throws ClassCastException.
		look = (GraphicalLook) model;
		if (model != null && reselect) {
			if (Utils.isContainedInClass(model, TabbedBox.class)) {
				// Select the tab in order to show the look
				selectTab(model);
			}
			model.firePropertyChange("custom_reselect", null, null);
		}
	}

	/**
	 * Recursive: before activating the tab that holds model, it calls itself on that tab's
	 * TabbedBox. With nested tabbed boxes, the outer tabs are therefore activated first. Recursion
	 * stops once Utils.isContainedInClass reports no enclosing TabbedBox.
	 */
	protected static void selectTab(AbstractModel model) {
		if (Utils.isContainedInClass(model, TabbedBox.class)) {
			AbstractModel originModel = model;
			if (!(model instanceof Tab)) {
				// When model is not itself a Tab, the enclosing Tab is looked up with
				// Utils.returnItemByClass and then cast.
				originModel = Utils.returnItemByClass(model, Tab.class);
			}
			Tab tab = (Tab) originModel;
			DropTargetDialog.selectTab(tab.getTabbedBox());
			tab.getTabbedBox().setActiveTab(tab);
			tab.getTabbedBox().firePropertyChange("simulateEvent", tab, true);
		}
	}

}
