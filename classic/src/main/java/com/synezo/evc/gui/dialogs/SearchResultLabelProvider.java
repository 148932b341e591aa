/*
 * Supplies the three text columns of the search dialog's result table for each found model: a type
 * label, the user id, and the element's visible text or name. No column has an image, and on macOS
 * multi-line text is cut at its first line break.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

class SearchResultLabelProvider implements ITableLabelProvider {

	final SearchDialog owner;

	SearchResultLabelProvider(SearchDialog elementsOwner) {

		this.owner = elementsOwner;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {

		String text = "";
		// Column 0 takes the first type check that matches, so the order decides the label of an
		// element that matches several. An element that matches none gets an empty text.
		switch (columnIndex) {
		case 0:
			if (element instanceof Screen) {
				text = Messages2.getMessage("SearchDialog.17"); //$NON-NLS-1$
			} else if (element instanceof BusinessObject) {
				text = Messages2.getMessage("SearchDialog.18"); //$NON-NLS-1$
			} else if (element instanceof ActivityScenarioModel) {
				text = Messages2.getMessage("SearchDialog.19"); //$NON-NLS-1$
			} else if ((element instanceof IItem)
					|| (element instanceof ItemContainer)) {
				text = Messages2.getMessage("SearchDialog.20"); //$NON-NLS-1$
			} else if (element instanceof Template) {
				text = Messages2.getMessage("SearchDialog.21"); //$NON-NLS-1$
			} else if (element instanceof CustomComponent) {
				text = Messages2.getMessage("SearchDialog.22"); //$NON-NLS-1$
			}
			break;
		case 1:
			// Elements that aren't identified models leave this column empty. A null user id
			// passes through, since the truncation below checks for null.
			if (element instanceof AbstractIdentifiedModel) {
				text = ((AbstractIdentifiedModel) element).getUserId();
			}
			break;
		case 2:
			if (element instanceof TextBox) {
				text = ((TextBox) element).getText();
			} else if (element instanceof CategoryItem) {
				text = ((CategoryItem) element).getDefaultValue().toString();
			} else if (element instanceof AttributeForm) {
				text = (String) ((AttributeForm) element).getDefaultValue();
			} else {
				// Any element not matched above must be an AbstractModel instance, or the cast
				// fails.
				text = ((AbstractModel) element).getName();
			}

			break;
		default:
			break;
		}

		// Only the first line is kept and marked with an ellipsis, so "Total\nNet" becomes
		// "Total...".
		if (GefUtilities.macPlatform) {
			if (text != null) {
				if (text.contains("\n")) {
					String aux = text.substring(0, text.indexOf("\n"));
					aux += "...";
					text = aux;
				}
			}
		}

		return text;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false means that no property change requires relabeling an element.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
