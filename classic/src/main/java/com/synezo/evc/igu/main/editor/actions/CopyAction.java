/*
 * Copy action for the editor's edit-part viewer. It listens to the viewer's selection and enables
 * itself only while a selected model edit part yields an operation from OperationFactory and the
 * user interface editor is active. When the white theme preference is on, its normal and disabled
 * icons are swapped.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;

import java.io.File;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Copy action that is enabled while the selection contains an edit part offering the
 * operation and the user interface can be edited.
 */
public class CopyAction extends com.synezo.evc.igu.gef.actions.CopyAction implements ISelectionChangedListener {

	public CopyAction(EditPartViewer cutViewer) {
		super(cutViewer);
		// A null viewer is accepted, but then no selection events reach the action, so it keeps
		// the disabled state set below.
		if (cutViewer != null) {
			cutViewer.addSelectionChangedListener(this);
		}
		setEnabled(false);
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")) {
			this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" + File.separator
					+ "copy.png"));
			this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" + File.separator
					+ "copy_disabled.png"));
		} else {
			this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" + File.separator
					+ "copy.png"));
			this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "commons" + File.separator
					+ "copy_disabled.png"));
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		List<?> selectedParts = viewer.getSelectedEditParts();
		// The first qualifying part enables the action and returns. An empty selection, or one
		// with no qualifying part, falls through to the disable at the end.
		for (Object selectedPart : selectedParts) {
			if (selectedPart instanceof ModelEditPart)
				try {
					ModelEditPart part = (ModelEditPart) selectedPart;
					Object removeOperation = OperationFactory.getOperation(part.getAbstractModel(), "_editPart",
							8);
					if (removeOperation != null && EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
						setEnabled(true);
						return;
					}
				} catch (Exception e) {
					// Any failure while querying the model is treated as fatal: it is reported,
					// logged, and the workbench is closed.
					ErrorReporter.reportFatalError(e);
					GefResources.LOGGER.error(this, e);
					PlatformUI.getWorkbench().close();
				}
		}
		setEnabled(false);
	}

	@Override
	public String getId() {
		// Each instance takes its id from its hash code, so ids are not fixed across runs.
		return String.valueOf(this.hashCode());
	}

}
