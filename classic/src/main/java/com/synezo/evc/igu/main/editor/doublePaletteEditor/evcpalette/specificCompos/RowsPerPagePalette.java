/*
 * Builds a property panel for a data list's look: id and tooltip fields, then a nested two-column
 * container holding a rows-per-page field limited to 0..999 and a PijamaCompo for the list's
 * pijama style. Hidden and locked tool items are added last. getParameters joins the list name,
 * the rows value and the PijamaCompo's own parameters into one list. The panel listens to the
 * PijamaCompo's property changes and stops listening on dispose.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractPropertiesCompo;
import com.synezo.evc.model.actions.DataList;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This widget shows info about the selected look of a data list (rows per page,
 * etc).
 */
public class RowsPerPagePalette extends AbstractPropertiesCompo {
	static private final ResourceBundle resourceBundle = ResourceBundle.getBundle(
			"locale.Parameters", SXDLocale.getCurrent());
	/** The name of the data list */
	private String dataName;
	/** The rows per page for the look */
	private int instancesPerPage;
	/** The page size */
	private Text pageSizeText;

	private FilterTextField rowsPerPageSpinner;

	private PijamaCompo lookPalette;

	private Composite container3;

	/**
	 * Instantiates a new rows per page palette.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style
	 * @param gLook
	 *            the graphical look of this component
	 */
	public RowsPerPagePalette(Composite parent, int style,
			GraphicalLook gLook) {
		super(parent, style, gLook);
		// The cast requires the look to be a DataList; any other look throws ClassCastException
		// here. Both fields are set before layoutContent because it seeds the rows field from
		// instancesPerPage.
		DataList dl = (DataList) gLook;
		dataName = dl.getName();
		instancesPerPage = dl.getInstancesPerPage();
		layoutContent();
	}

	@Override
	protected void layoutContent() {
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 5;
		// On Carbon, rows are packed with no vertical gap.
		if (com.synezo.evc.igu.gef.generalUtilities.GefResources.isCarbon)
			gl.verticalSpacing = 0;
		setLayout(gl);

		addIdField();

		addTooltipField();

		// getToolBarParent and getTooltipParent both return this container, so controls placed
		// through them sit in this nested grid, not the outer one.
		container3 = new Composite(this, SWT.NONE);
		GridLayout gl3 = new GridLayout(2, false);
		gl3.marginHeight = 0;
		gl3.marginWidth = 0;
		container3.setLayout(gl3);

		GridData gd3 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd3.horizontalSpan = 2;
		container3.setLayoutData(gd3);

		Label rppLabel = new Label(container3, SWT.RIGHT);
		rppLabel.setText(resourceBundle.getString("rowsPerPage"));

		// The field is tied to this palette and the "Operation" property, with 999 as its upper
		// bound. The text limit of 3 matches the 999 maximum.
		rowsPerPageSpinner  = new com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FilterTextField(
				container3, SWT.LEFT | SWT.BORDER, 999, true, this,
				"Operation");
		rowsPerPageSpinner.setSelection(instancesPerPage);
		rowsPerPageSpinner.setMinimum(0);
		rowsPerPageSpinner.setTextLimit(3);
		rowsPerPageSpinner.setMaximum(999);
		GridData griddata = new GridData();
		griddata.horizontalAlignment = SWT.BEGINNING;
		// The width hint depends on the platform: 50 on Cocoa, 30 on Carbon and 20 otherwise.
		if (com.synezo.evc.igu.gef.generalUtilities.GefResources.isCocoa) {
			griddata.widthHint = 50;
		} else if (com.synezo.evc.igu.gef.generalUtilities.GefResources.isCarbon) {
			griddata.widthHint = 30;
		} else {
			griddata.widthHint = 20;
		}
		rowsPerPageSpinner.setLayoutData(griddata);

		lookPalette = new PijamaCompo(container3, SWT.RIGHT,
				((DataList) graphicalLook).getLookNFeel().getPijamaStyle());
		lookPalette.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		((GridData) lookPalette.getLayoutData()).horizontalSpan = 2;

		// Edits in the PijamaCompo reach this palette through this listener; dispose removes it.
		lookPalette.addPropertyChangeListener(this);

		addHiddenToolItem();

		addLockedToolItem();

	}

	@Override
	public List<OperationParameter> getParameters() {
		// The order is fixed: entry 0 is the data name, entry 1 the rows per page, then the
		// PijamaCompo's parameters in its own order. The capacity of 5 is only an initial size.
		List<OperationParameter> params = new ArrayList<OperationParameter>(5);

		OperationParameter dataParam = new OperationParameter();
		dataParam.setValue((Object) dataName);
		params.add(dataParam);

		OperationParameter rowsParam = new OperationParameter();
		rowsParam.setValue(Integer.valueOf(rowsPerPageSpinner.getSelectedValue()));

		params.add(rowsParam);
		params.addAll(lookPalette.getParameters());

		return params;
	}

	/**
	 * Gets the operation type.
	 * 
	 * @return the operation type
	 */
	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	public void updateLook(GraphicalLook newLook) {
		// Refresh the composites' values
		instancesPerPage = ((DataList) newLook).getInstancesPerPage();
		rowsPerPageSpinner.setSelection(instancesPerPage);

		lookPalette.updateLook(newLook);
		super.updateLook(newLook);
	}

	@Override
	public void dispose() {
		// Unregistering first means the PijamaCompo stops notifying this palette before it is torn
		// down.
		lookPalette.removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	protected Composite getToolBarParent() {
		return container3;
	}

	@Override
	protected Composite getTooltipParent() {
		return container3;
	}
}
