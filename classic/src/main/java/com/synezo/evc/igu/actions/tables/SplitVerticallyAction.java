package com.synezo.evc.igu.actions.tables;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.operations.actions.tables.SplitVerticallyOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SplitVerticallyAction extends Action implements ISelectionChangedListener {
	public final static String SPLIT_VERTICALLY_ACTION_ID = "com.synezo.evc.igu.actions.SplitVerticallyAction";//$NON-NLS-1$
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", //$NON-NLS-1$
			SXDLocale.getCurrent());

	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	Command command;
	Operation operation;

	/**
	 * Constructor
	 * @param editor Editor
	 */
	public SplitVerticallyAction(AbstractEVCGefEditor editor) {
		super();
		this.editor = editor;
		this.viewer = editor.getGraphicalViewer();
		setId(SPLIT_VERTICALLY_ACTION_ID);
		this.setText(bundle.getString("splitVertically")); //$NON-NLS-1$
		viewer.addSelectionChangedListener(this);
	}

	/**
	 * Run action
	 */
	public void run() {
		if (operation != null) {
			command = new OperationCommand(operation);
			Application.commandStack.execute(command);
		}
	}

	/**
	 * Dispose action
	 */
	public void dispose() {
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}

	/**
	 * Method that manages the event SelectionChangedEvent
	 * @param event the event with the selection
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		operation = null;

		List<EditPart> selectedModelEditParts = new ArrayList<EditPart>();
		selectedModelEditParts.addAll(viewer.getSelectedEditParts());
		List<EditPart> allParts = EditPartGroupUtils.resolveSelection(selectedModelEditParts);

		if (allParts.size() == 1) {
			try {
				// si solo hay una seleccion buscamos la operacion disponible de la tabla
				Iterator<Operation> iter = ((ModelEditPart) allParts.get(0)).getOperations().iterator();
				while (iter.hasNext()) {
					Operation oper = iter.next();
					if (oper instanceof SplitVerticallyOperation
							&& ((SplitVerticallyOperation) oper).isAvailable()) {
						setEnabled(true);
						operation = oper;
						break;
					}
				}
			} catch (Exception e) {
				// si no es una widget, no tenemos las operaciones asi que salimos
				setEnabled(false);
			}
		}
		// si ninguno de los edit parts es una tabla o hay mas de uno seleccionado
		if (operation == null) {
			setEnabled(false);
		}
	}
}
