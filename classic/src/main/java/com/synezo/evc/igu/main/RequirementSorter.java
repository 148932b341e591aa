/*
 * Orders requirements and requirement versions in a JFace viewer. For requirements, compare swaps
 * its two operands when the order is descending. Columns 2, 3 and 6 use fixed keys: code, current
 * version number and current version date. Any other column index is turned into a field name
 * through columnNames. Requirement versions are always ordered by version number ascending, and
 * any other pair compares as equal.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.comparator.NaturalOrderComparator;

import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * This class sorts requirements and requirement versions by a selected column
 */
public class RequirementSorter extends ViewerSorter {
	/**
	 * Supplies the "none" and "itemOf" strings used to build related-element labels, in the
	 * current application locale.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private int sortColumn;
	private boolean ascending;
	/**
	 * Maps a column index to the field name compared for columns other than 2, 3 and 6; every such
	 * index must have an entry, or columnName.equals throws.
	 */
	private HashMap<Integer, String> columnNames;

	public RequirementSorter(int sortColumn, boolean ascending, HashMap<Integer, String> columnNames) {
		this.sortColumn = sortColumn;
		this.ascending = ascending;
		this.columnNames = columnNames;
	}

	/**
	 * all items have same category
	 */
	public int category(Object element) {
		// Every element gets the same category, so the order rests entirely on compare.
		return 0;
	}

	/**
	 * Sets the sort column.
	 *
	 * @param sortColumn
	 */
	public void setSortColumn(int sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * Sets the sort order.
	 *
	 * @param ascending
	 */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * Compares the object for sorting.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;

		if (e1 instanceof RequirementModel && e2 instanceof RequirementModel) {
			RequirementModel r1, r2;
			// Swapping the operands, rather than negating rc, reverses every branch at once: with
			// codes "A2" and "A10", ascending gives A2 first, and descending puts A10 first.
			if (ascending) {
				r1 = (RequirementModel) e1;
				r2 = (RequirementModel) e2;
			} else {
				r1 = (RequirementModel) e2;
				r2 = (RequirementModel) e1;
			}
			switch (sortColumn) {
			case 2: // code
				rc = NaturalOrderComparator.CASEINSENSITIVE_NUMERICAL_ORDER.compare(r1.getCode(), r2.getCode());
				break;
			case 3: // current Version
				// Version numbers are compared numerically; for example 9.0 comes before 10.0.
				rc = Double.compare(r1.getCurrent().getVersionNumber(), r2.getCurrent().getVersionNumber());
				break;
			case 6: // current Version date
				rc = r1.getCurrent().getVersionDate().compareTo(r2.getCurrent().getVersionDate());
				break;
			default:
				String columnName = columnNames.get(sortColumn);
				String label1 = "";
				String label2 = "";
				// Related-element labels are "none" when no element exists, the class name for a
				// graph-aware item, or "type: itemOf + container" for an IItem. Items of neither
				// kind keep an empty label, so they come first in ascending order.
				if (columnName.equals("_relatedElement")) {
					if (r1.getCurrent().getElement() == null)
						label1 = messages.getString("none");
					else {
						if (r1.getCurrent().getElement().getItem() instanceof GraphAware)
							label1 = r1.getCurrent().getElement().getItem().getClassName();
						else if (r1.getCurrent().getElement().getItem() instanceof IItem) {
							String itemType = r1.getCurrent().getElement().getItem().getClassName();
							if (((IItem) r1.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Screen) {
								label1 = itemType + ": " + messages.getString("itemOf") + ((IItem) r1.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getClassName();
							} else if (((IItem) r1.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Template) {
								label1 = itemType + ": " + messages.getString("itemOf") + ((IItem) r1.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getClassName();
							} else {
								// Canvas objects that are neither a Screen nor a Template are
								// named through their commentable object.
								label1 = itemType + ": " + messages.getString("itemOf") + ((IItem) r1.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getCommentable().getClassName();
							}
						}
					}
					if (r2.getCurrent().getElement() == null)
						label2 = messages.getString("none");
					else {
						if (r2.getCurrent().getElement().getItem() instanceof GraphAware)
							label2 = r2.getCurrent().getElement().getItem().getClassName();
						else if (r2.getCurrent().getElement().getItem() instanceof IItem) {
							String itemType = r2.getCurrent().getElement().getItem().getClassName();
							if (((IItem) r2.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Screen) {
								label2 = itemType + ": " + messages.getString("itemOf") + ((IItem) r2.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getClassName();
							} else if (((IItem) r2.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof Template) {
								label2 = itemType + ": " + messages.getString("itemOf") + ((IItem) r2.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getClassName();
							} else {
								label2 = itemType + ": " + messages.getString("itemOf") + ((IItem) r2.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getCommentable().getClassName();
							}
						}
					}
					// Labels are compared case-insensitively, so "screen" and "Screen" tie.
					rc = label1.compareToIgnoreCase(label2);
				} else if (columnName.equals("_integrationURL")) {
					rc = (r1.getCurrent().getApiIntegrationURL()).compareToIgnoreCase(r2.getCurrent().getApiIntegrationURL());
				} else if (r1.getCurrent().getField(columnName) != null) {
					FieldValue field1 = r1.getCurrent().getField(columnName);
					FieldValue field2 = r2.getCurrent().getField(columnName);
					rc = field1.getValue().compareToIgnoreCase(field2.getValue());
				}
				break;
			}
		} else {
			// Versions ignore both sortColumn and ascending, so a version list keeps ascending
			// numeric order, for example 1.0, 1.5, 2.0.
			if (e1 instanceof RequirementVersionModel && e2 instanceof RequirementVersionModel) {
				RequirementVersionModel r1 = (RequirementVersionModel) e1;
				RequirementVersionModel r2 = (RequirementVersionModel) e2;
				rc = Double.compare(r1.getVersionNumber(), r2.getVersionNumber());
			}
		}
		// A zero result covers mixed element types as well as genuine ties.
		return rc;
	}
}
