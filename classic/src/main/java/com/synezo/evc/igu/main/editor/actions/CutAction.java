/*
 * Cut counterpart of the copy action. It registers as a selection listener on the viewer it
 * receives, starts disabled, and enables itself while the selection holds a model edit part for
 * which OperationFactory returns an operation and the user interface editor is active. Icon file
 * names come from the toolbar commons folder, with cut.png and cut_disabled.png trading roles when
 * the white theme preference is on.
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
 * Cut action that is enabled while the selection contains an edit part offering the
 * operation and the user interface can be edited.
 */
public class CutAction
    extends com.synezo.evc.igu.gef.actions.CutAction
    implements ISelectionChangedListener {

    public CutAction(EditPartViewer viewer) {
        super(viewer);
        if (viewer != null)
            viewer.addSelectionChangedListener(this);
        setEnabled(false);

        // With enableWhiteThemeMode set, cut.png becomes the disabled image and cut_disabled.png
        // the normal one; otherwise each name matches its role.
        if (EVCPlugin.getDefault().getPreferenceStore()
            .getBoolean("enableWhiteThemeMode")) {
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "commons" +
                    File.separator + "cut.png"));
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "commons" +
                    File.separator + "cut_disabled.png"));
        } else {
            this.setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "commons" +
                    File.separator + "cut.png"));
            this.setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                ThemeResources.toolbarDir + File.separator + "commons" +
                    File.separator + "cut_disabled.png"));
        }
    }
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {

        List<?> selectedParts = viewer.getSelectedEditParts();
        // Non-model parts are skipped, and one match among several selected parts is enough to
        // enable the action.
        for (Object selectedPart : selectedParts) {
            if (selectedPart instanceof ModelEditPart)
                try {
                    ModelEditPart part = (ModelEditPart) selectedPart;
                    Object removeOperation =
                        OperationFactory.getOperation(part.getAbstractModel(),
                            "_editPart", 8);
                    if(removeOperation != null && EditorManager.isEditorActive(EditorType.USER_INTERFACE) ) {
                        setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                	// An exception while checking a part reports a fatal error, logs it and closes
                	// the workbench; the loop then carries on with the remaining parts.
                	ErrorReporter.reportFatalError(e);
                    GefResources.LOGGER.error(this, e);
                    PlatformUI.getWorkbench().close();
                }
        }
        // Reached when nothing qualified, including an empty selection.
        setEnabled(false);
    }

	@Override
	public String getId() {
		// The id is taken from this instance's hash code rather than from a fixed constant.
		return String.valueOf(this.hashCode());
	}

}
