/*
 * Builds a properties panel for tables with two numeric fields, column count and row count, placed
 * side by side in one row. setLook loads both counts from the AbstractTable before handing the
 * look to the superclass. getParameters returns them as two Integer parameters named "Columns" and
 * "Rows". Both fields receive this panel and the "Operation" property name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

public class TableCompo extends AbstractSpecificPropertiesCompo {
	/**
	 * Prefix for the "name" data set on the two fields; it yields keys ending in ".columnsText"
	 * and ".rowsText".
	 */
	private static final String TABLE_COMPO_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TableCompo";

	private static final ResourceBundle paramsBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale
			.getCurrent());

	// widgets
	private NumericTextField columnsEntry;
	private NumericTextField rowsEntry;
	private PComposite optionsComposite;

	public TableCompo(PComposite parent) {
		super(parent);
		createLayout();
	}

	@Override
	protected void createLayout() {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 5;
		this.setLayout(gridLayout);

		createHeader();

		// This panel adds a separator below the header; the browser and website panels do not.
		createSeparator();

		PLabel columnsLabel = new PLabel(this);
		columnsLabel.setText(paramsBundle.getString("numColumns"));
		columnsLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		// Fills the second cell of the row that the columns label starts, and holds its own three
		// columns: columns field, rows label and rows field.
		PComposite numericComposite = new PComposite(this);
		numericComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Reuses the local variable for a new layout; the outer layout is already set on this
		// panel, so the reassignment leaves it unchanged.
		gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 0;
		gridLayout.horizontalSpacing = 5;
		numericComposite.setLayout(gridLayout);
		this.columnsEntry = new NumericTextField(numericComposite, 50, 1, this, "Operation");
		// Caps the field at 50 characters.
		columnsEntry.setTextLimit(50);
		GridData numericGridData = new GridData();
		// The preferred width is 35 pixels on mac platforms and 40 elsewhere; the same rule is
		// repeated for the rows field below.
		if (GefUtilities.macPlatform) {
			numericGridData.widthHint = 35;
		} else {
			numericGridData.widthHint = 40;
		}
		columnsEntry.setLayoutData(numericGridData);
		columnsEntry.setData("name", TABLE_COMPO_NAME + ".columnsText");

		// num rows field

		PLabel rowsLabel = new PLabel(numericComposite);
		rowsLabel.setText(paramsBundle.getString("numRows"));
		GridData rowsLabelGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		// The 15-pixel indent keeps the rows label from touching the columns field.
		rowsLabelGridData.horizontalIndent = 15;
		rowsLabel.setLayoutData(rowsLabelGridData);
		this.rowsEntry = new NumericTextField(numericComposite, 50, 1, this, "Operation");
		rowsEntry.setTextLimit(50);
		numericGridData = new GridData();
		if (GefUtilities.macPlatform) {
			numericGridData.widthHint = 35;
		} else {
			numericGridData.widthHint = 40;
		}
		rowsEntry.setLayoutData(numericGridData);
		rowsEntry.setData("name", TABLE_COMPO_NAME + ".rowsText");

		// Spans both columns below the numeric row and is the composite that getContentComposite
		// returns.
		this.optionsComposite = new PComposite(this);
		GridData optionsCompositeGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		optionsCompositeGridData.horizontalSpan = 2;
		optionsComposite.setLayoutData(optionsCompositeGridData);

		GridLayout optionsCompositeLayout = new GridLayout();
		optionsCompositeLayout.marginWidth = 0;
		optionsCompositeLayout.marginHeight = 0;
		optionsComposite.setLayout(optionsCompositeLayout);

		createFooter();
	}

	@Override
	public List<OperationParameter> getParameters() {
		List<OperationParameter> out = new ArrayList<OperationParameter>(2);

		// PARAM 1: Columns
		OperationParameter param1 = new OperationParameter();
		param1.setName("Columns");
		// The value is passed as an Integer and, unlike the other panels' parameters, no type is
		// set.
		param1.setValue(Integer.valueOf(columnsEntry.getValue()));

		// PARAM 2: Rows
		OperationParameter param2 = new OperationParameter();
		// Unlike the other panels, these parameters carry names, so they can be found by name
		// rather than by position alone.
		param2.setName("Rows");
		param2.setValue(Integer.valueOf(rowsEntry.getValue()));

		out.add(param1);
		out.add(param2);

		return out;
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	public void setLook(GraphicalLook look) {
		// The cast has no type check, so a look that is not an AbstractTable throws before any
		// field changes.
		AbstractTable table = (AbstractTable) look;
		// The fields are filled before super.setLook runs.
		columnsEntry.setSelectionSilently(table.getNumColumns());
		rowsEntry.setSelectionSilently(table.getNumRows());// set num rows
		super.setLook(look);
	}

	@Override
	protected PComposite getContentComposite() {
		return optionsComposite;
	}
}
