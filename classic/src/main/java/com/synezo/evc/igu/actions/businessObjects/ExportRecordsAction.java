package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.ImportInstancesCsvDialog;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ImageAttributeInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The action that launches the dialog for exporting records of a business
 * object.
 */
public class ExportRecordsAction extends Action {

	/**
	 * A reference to the BusinessObject the action will perform the export on
	 */
	private BusinessObject businessObject;

	/**
	 * The used bundle for operations names
	 */
	private ResourceBundle bundle;

	/**
	 * Creates a new ExportRecordsAction.
	 * 
	 * @param businessObject
	 *            the BusinessObject on which this action operates.
	 */
	public ExportRecordsAction(BusinessObject businessObject) {
		this.businessObject = businessObject;
		bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
				.getCurrent());
		setText(bundle.getString("exportRecords"));
	}

	/**
	 * Executes the action. Creates the export dialog with the attribute names
	 * and the records and opens it.
	 */
	@Override
	public void run() {
		// Export only reads the business object. No command goes on the stack, there is nothing to
		// undo, and the dialog result is ignored.
		ImportInstancesCsvDialog dlg = new ImportInstancesCsvDialog(
				getWorkbenchShell(), getAttributeNames(), getInstanceValues());

		dlg.openDialog();
	}

	/**
	 * Gets the shell where the dialog belonging to this action is opened.
	 * 
	 * @return the shell
	 */
	private Shell getWorkbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Obtains the names of the attributes of the BusinessObject
	 * 
	 * @return a List of the names of the attributes
	 */
	private List<String> getAttributeNames() {
		// Header order matches the cell order in getInstanceValues, because both walk
		// getlistObjectAttribute.
		List attributes = businessObject.getlistObjectAttribute();
		List<String> attributeNames = new ArrayList();

		Iterator attIt = attributes.iterator();
		while (attIt.hasNext()) {
			ObjectAttribute attribute = (ObjectAttribute) attIt.next();
			attributeNames.add(attribute.getName());
		}

		return attributeNames;
	}

	/**
	 * Gets one row for each instance of the BusinessObject, in the order of
	 * the instance list. Each row holds the values of the instance's
	 * attributes, in the order of the attribute list; images give their path.
	 * 
	 * @return
	 */
	private List<List<String>> getInstanceValues() {

		List instancesList = businessObject.getRecords();
		List<List<String>> rowList = new ArrayList();
		Iterator instIt = instancesList.iterator();
		while (instIt.hasNext()) {
			BusinessObjectInstance instance = (BusinessObjectInstance) instIt
					.next();

			// Get the attribute values of each business object instance

			List attributes = businessObject.getlistObjectAttribute();

			// The attribute list is read again for every instance, so each row has exactly one
			// cell per attribute.
			Iterator attIt = attributes.iterator();
			List<String> attributeValues = new ArrayList();
			while (attIt.hasNext()) {
				ObjectAttribute attribute = (ObjectAttribute) attIt.next();
				// Any exception while reading a cell leaves it as "", for example a null attribute
				// instance or a null image. The row keeps its width.
				String value = "";
				try {
					Object oai = instance
							.getObjectAttributeInstance(attribute);
					// Image cells export the image's path instead of getValue.
					if (oai instanceof ImageAttributeInstance) {
						value = ((ImageAttributeInstance) oai).getImage()
								.getPath();
					} else {
						value = instance.getObjectAttributeInstance(attribute)
								.getValue();
					}
				} catch (Exception e) {
					// If it can't get the value, it's value will be the empty
					// string ""
				}
				attributeValues.add(value);
			}

			rowList.add(attributeValues);
		}

		return rowList;
	}
}
