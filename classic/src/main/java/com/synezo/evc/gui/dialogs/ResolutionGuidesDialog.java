/*
 * Dialog for the layout editor's canvas size and, except on Android simulation devices, the
 * canvas-size visibility toggle. createDialogArea builds the optional checkbox and a
 * DimensionSelector, then refreshValues fills them from the editor's viewer property and project
 * model. okPressed stores the toggle in the plugin preference store, validates width and height,
 * and applies the new size through a CanvasSizeCommand on the shared command stack.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.CanvasSizeCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ResolutionGuidesDialog extends PTitleAreaDialog {

	private LayoutEditor layoutEditor;
	final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.MainWindow",
			SXDLocale.getCurrent());

	private PButton canvasSizeToggle;
	private DimensionSelector sizeInput;

	public ResolutionGuidesDialog(Shell parentShell, LayoutEditor editor) {
		super(parentShell, 64);
		this.layoutEditor = editor;

	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite parentShellContent = super.createDialogArea(parent);

		GridLayout updatedLayout = (GridLayout) parentShellContent.getLayout();
		updatedLayout.marginLeft = 15;
		updatedLayout.marginRight = 15;
		updatedLayout.marginTop = 20;
		updatedLayout.verticalSpacing = 8;

		// The canvas size toggle is not offered for Android devices.
		if (!SimulationDevice.isAndroidDevice(layoutEditor.getProjectModel().getSimulationSettings().getApiSimulationDevice())) {
			// When this is skipped, canvasSizeToggle stays null, which is why refreshValues and
			// okPressed check it before use.
			canvasSizeToggle = new PButton(parentShellContent, SWT.CHECK);
			canvasSizeToggle.setText(Messages2
					.getMessage("ResolutionGuidesDialog.show"));
		}

		
		sizeInput = new DimensionSelector(parentShellContent, SWT.NONE);
		
		// Must run after both widgets exist, since it writes into them.
		refreshValues();

		return parentShellContent;
	}

	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(Messages2.getMessage("ResolutionGuidesDialog.title"));
	}

	private void refreshValues() {
		if (canvasSizeToggle != null) {
			// The initial state comes from the graphical viewer's property, while okPressed writes
			// to the preference store under the same key.
			Boolean canvasSizeVisibility = (Boolean) layoutEditor
					.getGraphicalViewer().getProperty(
							"com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");
			canvasSizeToggle.setSelection(canvasSizeVisibility);
		}
		
		EVCProjectModel evcProjectModel = layoutEditor.getEVCProjectModel();
		sizeInput.setDimension(
				new EVCDimension(evcProjectModel.getCanvasSize()));
				
	}

	@Override
	protected void okPressed() {
		// The preference is saved before validation, so it persists even if an invalid size keeps
		// the dialog open.
		if (canvasSizeToggle != null) {
			EVCPlugin.getDefault().getPreferenceStore().setValue(
					"com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility",
					canvasSizeToggle.getSelection());
		}
		
		// On an invalid width or height, only the borders of the invalid fields are highlighted,
		// and returning before super.okPressed() leaves the dialog open.
		if (!sizeInput.isWidthValid() || !sizeInput.isHeightValid()) {
			sizeInput.setBorderHighlight(!sizeInput.isWidthValid(), !sizeInput.isHeightValid());
			return;
		}
		
		CanvasSizeCommand canvasSizeCommand
		= new CanvasSizeCommand(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), new EVCDimension(sizeInput.getWidth2(), sizeInput.getHeight2()));
		Application.commandStack.execute(canvasSizeCommand);
		super.okPressed();
	}

}
