/*
 * Turns a dropped file into an undoable GEF command. createDropCommand chooses an import operation
 * by drop kind and puts the file into its first shown parameter; createCommand wraps the operation
 * for the main viewer's edit domain. Comment and requirement imports receive the file through
 * setFile instead and leave the parameter list null, which selects the unfilled command class.
 * refreshAfterImport exposes refreshEditors: after an import, it brings the matching palette tab
 * forward or refreshes the requirements editor, and it opens and selects any imported canvas.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ImportPageActionOperation;
import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.evc.operations.comments.ImportCommentsOperation;
import com.synezo.evc.operations.customComponents.ImportCustomComponentOperation;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;
import com.synezo.evc.operations.widgets.ImportWidgetsOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;

public class ImportDropCommands {
	
	/**
	 * An unmatched operation id leaves operation null, so the method returns null. The widget,
	 * comment and requirement branches cast the current project to VpProjectModel, which throws
	 * ClassCastException for any other project type.
	 */
	public static Command createDropCommand(AppDropTargetListener$AppDropOperations operation_id, String url) {
		EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		Operation operation = null;
		List<OperationParameter> operationParameters = null;
		
		if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_SCREEN) {
			operation = new ImportPageActionOperation(projectModel);
			operationParameters = operation.getParametersToShow();
			// The first shown parameter receives the file to import; the url string is used
			// directly as a file path.
			operationParameters.get(0).setValue(new File(url));
		}
		else if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_TEMPLATE) {
			operation = new ImportTemplateOperation(projectModel);
			operationParameters = operation.getParametersToShow();
			operationParameters.get(0).setValue(new File(url));
		}
		else if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_MASTER) {
			operation = new ImportCustomComponentOperation(projectModel);
			operationParameters = operation.getParametersToShow();
			operationParameters.get(0).setValue(new File(url));
		}
		else if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_WIDGET_LIBRARY) {
			operation = new ImportWidgetsOperation(((VpProjectModel)projectModel).getUserWidgetManager());
			operationParameters = operation.getParametersToShow();
			operationParameters.get(0).setValue(new File(url));
		}
		else if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_COMMENTS) {
			operation = new ImportCommentsOperation(((VpProjectModel)projectModel).getComments_manager());
			((ImportCommentsOperation)operation).setFile(new File(url));
		}
		else if (operation_id == AppDropTargetListener$AppDropOperations.IMPORT_REQUIREMENTS) {
			operation = new ImportRequirementsOperation(((VpProjectModel)projectModel).getRequirements_manager());
			((ImportRequirementsOperation)operation).setFile(new File(url));
		}
		
		return createCommand(operation, operationParameters);
	}
	
	
	
	/**
	 * With no parameters, a RefreshingOperationCommand is built; with parameters, a
	 * RefreshingFilledOperationCommand receives the prefilled list. Both use the main viewer's
	 * edit domain as it is at the moment of the call.
	 */
	private static Command createCommand(Operation operation, List<OperationParameter> operationParameters) {
		if (null != operation) {
			EditDomain active_domain = EditorManager.getMainViewer2().getEditDomain();
			
			if (operationParameters == null) {
				return new RefreshingOperationCommand(active_domain, operation);
			}
			else {
				return new RefreshingFilledOperationCommand(active_domain, operation, operationParameters);
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Screen, template and custom-component imports yield a canvas to open. Template,
	 * custom-component and widget imports also bring their palette tab forward in the
	 * user-interface editor, which must be a LayoutEditor. A requirements import refreshes the
	 * requirements editor. A comments import matches no branch and changes nothing here.
	 */
	private static void refreshEditors(Operation op) {
		AbstractCanvas modified_canvas = null;

		if (op instanceof ImportPageActionOperation) {
			modified_canvas = ((ImportPageActionOperation) op).getImportedScreen();
		}
		else if (op instanceof ImportTemplateOperation) {
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE))
					.getDoublePaletteComposite().getPaletteManager().openPalette("TemplatesPalette")
					.selectTab();
			
			modified_canvas = ((ImportTemplateOperation) op).getImportedTemplate();
		}
		else if (op instanceof ImportCustomComponentOperation) {
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE))
					.getDoublePaletteComposite().getPaletteManager().openPalette("CustomComponentsPalette")
					.selectTab();
			
			modified_canvas = ((ImportCustomComponentOperation) op).getCustomComponent();
		}
		else if (op instanceof ImportRequirementsOperation) {
			RequirementsEditor re = (RequirementsEditor) EditorManager.getEditor(EditorType.REQUIREMENTS);
			re.refresh();
		}
		else if (op instanceof ImportWidgetsOperation) {
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE))
					.getDoublePaletteComposite().getPaletteManager().openPalette("WidgetsPalette")
					.selectTab();
		}

		
		// The "selected" event carries the canvas name as its old value and null as its new value.
		if (null != modified_canvas) {
			EditorManager.openCanvas(modified_canvas);
			modified_canvas.firePropertyChange("selected", modified_canvas.getName(), null);
		}
	}

	static void refreshAfterImport(Operation op) {
		refreshEditors(op);
	}

}
