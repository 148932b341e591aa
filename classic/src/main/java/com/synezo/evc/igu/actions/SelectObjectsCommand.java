/*
 * Lets the user fill in the owner's operation through a NewDataViewDialog. When the second
 * parameter has no possible values, it first offers to create a business object. The command works
 * entirely through owner.operation and owner.style: execute stores the dialog result in style, and
 * canUndo reads it. Undo, redo and the change and focus getters all delegate to the operation.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.gui.dialogs.NewDataViewDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Command that lets the user choose the objects for the operation of its owner, offering to
 * create a business object when there are none.
 * 
 */
public class SelectObjectsCommand extends BaseCommand {

	/** Resource for messages. */
	private ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages",
			SXDLocale.getCurrent());

	/** The owner of this command. */
	final NewDataGridAction owner;
	
	/**
	 * Instantiates a new select objects command.
	 * 
	 * @param owner
	 *            the owner
	 */
	public SelectObjectsCommand(NewDataGridAction owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void execute() {
		// The variable show counts the possible values of the parameter at index 1, so
		// getParametersToShow must return at least two parameters.
		int show = 0;
		List<OperationParameter> parameters = owner.operation.getParametersToShow();
		show += parameters.get(1).getPossibleValues().size();
		if (show == 0) {
			// On a yes answer, the business objects palette is shown if hidden, a new business
			// object operation is run, and the count is taken again from freshly read parameters.
			// For example, 0 values before and 1 after gives show 1, and the dialog opens.
			if (MessageDialog2.showQuestion(Application.getMainShell(), "",
					messages.getString("noObjects"))) {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);

				BasePalette palette = editor.getDoublePaletteComposite().getPaletteManager()
						.getPalette("BusinessObjectsPalette");
				if (!palette.isVisible2()) {
					palette.show();
				}

				final NewBoOperationAction action = new NewBoOperationAction(editor.getEVCProjectModel()
						.getBusiness_objects_manager(), editor.getCurrentEditDomain());

				action.run();
				parameters = owner.operation.getParametersToShow();
				show += parameters.get(1).getPossibleValues().size();

			}
		}
		
		// When there are still no values, no dialog opens, but super.execute below still runs.
		if (show != 0) {
			NewDataViewDialog d;
			EVCProjectModel selection = null;
			selection = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

			d = new NewDataViewDialog(NewDataGridAction.getShellOf(owner), parameters, selection, false);
			// Return code 0 applies the edited parameters. Any other code leaves the operation
			// untouched, and canUndo then returns false.
			owner.style = d.openDialog();
			if (owner.style == 0) {
				List<OperationParameter> result = d.getParameters();
				owner.operation.doOperation(result);
			}
		}
		super.execute();
	}

	/** {@inheritDoc} */
	@Override
	public List<AbstractModel> getModels() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.addAll(owner.operation.getSelectionModels());
		return models;
	}
	
	
	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		// This list is always empty, unlike getModels, which copies the operation's selection
		// models into a new list.
		return new ArrayList<AbstractModel>();
	}

	/** {@inheritDoc} */
	@Override
	public void undo() {
		owner.operation.undo();
		super.undo();
	}

	/** {@inheritDoc} */
	@Override
	public void redo() {
		owner.operation.redo();
		// Redo replays the operation, then calls the base execute rather than a base redo.
		super.execute();
	}

	/** {@inheritDoc} */
	@Override
	public boolean canUndo() {
		if (owner.style == 0) {
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public List<PropertyChangeRecord> getForwardChanges() {
		return owner.operation.getFirePropertiesRedo();
	}

	/** {@inheritDoc} */
	@Override
	public List<PropertyChangeRecord> getReverseChanges() {
		return owner.operation.getFirePropertiesUndo();
	}

	/** {@inheritDoc} */
	@Override
	public AbstractModel getUndoSelectedModel() {
		return owner.operation.getFocusModelUndo();
	}

	/** {@inheritDoc} */
	@Override
	public AbstractModel getFirstModel() {
		return owner.operation.getFocusModelRedo();
	}
}
