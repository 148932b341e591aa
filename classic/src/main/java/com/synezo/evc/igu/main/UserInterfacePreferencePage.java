/*
 * Builds a diagram display preference page whose field editors bind ruler visibility and unit,
 * grid display, snapping and spacing, canvas alignment, image options and event steps to keys in
 * the plugin's preference store. The ruler-unit combo drives the grid spacing field.
 * updateGridSpacing swaps the spacing label and converts the shown value from the previous unit to
 * the new one, going through pixels at the screen's horizontal DPI. previousUnitIndex records
 * which unit the shown value is in. Static accessors at the end give other classes in the package,
 * such as listeners built with this page, access to the private helpers.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.gmf.runtime.common.ui.preferences.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class UserInterfacePreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage{
	
	/**
	 * -1 means the unit is not known yet. getSelectedUnit replaces it with the stored unit when
	 * the combo has no selection, and updateGridSpacing replaces it after each conversion.
	 */
	private int previousUnitIndex = -1;
	/**
	 * The three unit constants must match the order in which createRulersGroup adds the combo
	 * items: inches, centimeters, pixels.
	 */
	private static final int UNIT_INCHES = 0;
	private static final int UNIT_CENTIMETERS = 1;
	private static final int UNIT_PIXELS = 2;
	private static final double CM_PER_INCH = 2.54;
	
	private String rulersGroupLabel = Messages2.getMessage("Preferences.RulerGroup");
	private String showRulersLabel = Messages2.getMessage("Preferences.ShowRulers");
	private String rulerUnitsLabel = Messages2.getMessage("Preferences.RulerUnits");
	
	private String inchesUnitLabel = Messages2.getMessage("Preferences.InchesUnit");
	private String centimeterUnitLabel = Messages2.getMessage("Preferences.CentimeterUnit");
	private String pixelUnitLabel = Messages2.getMessage("Preferences.PixelUnit");
	
	private String gridGroupLabel = Messages2.getMessage("Preferences.GridGroup");
	private String showGridLabel = Messages2.getMessage("Preferences.ShowGrid");
	private String snapToGridLabel = Messages2.getMessage("Preferences.SnapToGrid");
	private String snapToGeometryLabel = Messages2.getMessage("Preferences.SnapToGeometry");
	private String gridSpacingInchesLabel = Messages2.getMessage("Preferences.GridSpacingInches");
	private String gridSpacingCmLabel = Messages2.getMessage("Preferences.GridSpacingCm");
	private String gridSpacingPixelsLabel = Messages2.getMessage("Preferences.GridSpacingPixels");
	private String toggleCanvasSizeLabel = Messages2.getMessage("ToggleCanvasSize_Label.0");
	
	private String alignmentGroupLabel = Messages2.getMessage("Preferences.AlignmentGroup");
	private String alignCenterLabel = Messages2.getMessage("Preferences.AlignCenter");

	private String imageGroupLabel = Messages2.getMessage("Preferences.ImageGroup");
	private String showImageOptionsLabel = Messages2.getMessage("Preferences.ShowImageOptions");

	private String eventStepLabel = Messages2.getMessage("Preferences.EventStep");
	

	private BooleanFieldEditor rulersVisibilityEditor  = null;
	private ComboFieldEditor rulerUnitEditor;
	private BooleanFieldEditor snapToGridEditor = null;
	private BooleanFieldEditor snapToGridEnabledEditor = null;
	private BooleanFieldEditor snapToGeometryEditor = null;
	private GridSpacingFieldEditor gridSpacingEditor = null;
	private Composite gridSpacingComposite = null;
	private BooleanFieldEditor canvasSizeEditor = null;
	private BooleanFieldEditor alignCenterEditor = null;
	private BooleanFieldEditor imageOptionsEditor = null;



	/**
	 * NumberFormat.parse returns a Long or a Double. A Double is returned as is, and any other
	 * Number is boxed through doubleValue.
	 */
	private Double toDouble(Number number) {
		Double result;

		if (number instanceof Double)
			result = (Double)number;
		else
			result = new Double(number.doubleValue());

		return result;
	}

	/**
	 * Converts the spacing text from the unit at oldIndex to the unit at newIndex. Example at 96
	 * DPI, from inches to centimeters: "1" becomes 96 pixels, and 96 * 2.54 / 96 gives 2.54,
	 * formatted as "2.54".
	 */
	private String formatValue(int oldIndex, int newIndex) {

		String value = gridSpacingEditor.getStringValue();
		// When the unit is the same, the text is returned untouched and is never reparsed or
		// rounded.
		if(oldIndex == newIndex){
			return value;
		}

		NumberFormat nf = NumberFormat.getInstance();
		// 0.125 is the value used when the text does not parse, for example empty text or text
		// starting with letters. Parsing follows the default locale's decimal separator.
		Double number = new Double(0.125);
		try {
			Object obj = nf.parse(value);
			number = toDouble((Number)obj);
		} catch (ParseException e) {
		}

		// convert the value from the old unit to pixels, then from pixels to the new unit
		double pixels = 0.0;
		// An oldIndex outside the three units, such as -1, leaves pixels at 0, so the converted
		// value is 0.
		switch(oldIndex){
		case UNIT_INCHES:
			pixels = number * ((double)GefUtilities.dpi.x);
			break;
		case UNIT_CENTIMETERS:
			pixels = (number * ((double)GefUtilities.dpi.x)) / CM_PER_INCH;
			break;
		case UNIT_PIXELS:
			// A pixel value is truncated to an integer before conversion, so "10.7" pixels counts
			// as 10.
			pixels = number.intValue();
			break;
		}

		double newValue = 0.0;
		switch(newIndex){
		case UNIT_INCHES:
			newValue = pixels / ((double)GefUtilities.dpi.x);
			break;
		case UNIT_CENTIMETERS:
			newValue = (pixels * CM_PER_INCH) / ((double)GefUtilities.dpi.x);
			break;
		case UNIT_PIXELS:
			newValue = pixels;
			break;
		}

		// The result is formatted with the same default-locale NumberFormat. By default this keeps
		// at most three fraction digits, so 0.125 inches at 96 DPI converts to 12 pixels and "12".
		return nf.format(newValue);
	}

	/**
	 * Converts a value in the currently selected unit to inches. Example at 96 DPI: 48 pixels
	 * gives 0.5, and 2.54 centimeters gives 1.0. An unknown unit index returns 0.
	 */
	private double toInches(double currentValue){
		int oldIndex = getSelectedUnit();
		double value = 0;

		switch(oldIndex){
		case UNIT_INCHES:
			value = currentValue;
			break;
		case UNIT_CENTIMETERS:
			value = currentValue / CM_PER_INCH;
			break;
		case UNIT_PIXELS:
			value = currentValue / GefUtilities.dpi.x;
			break;
		}

		return value;
	}

	/**
	 * The steps run in a fixed order. The label is set first, then the value is converted from
	 * previousUnitIndex, then previousUnitIndex is updated so the next change starts from the unit
	 * now shown.
	 */
	private void updateGridSpacing(){
		int newIndex = getSelectedUnit();

		switch(newIndex){
		case UNIT_INCHES:
			gridSpacingEditor.setLabelText(gridSpacingInchesLabel);
			break;
		case UNIT_CENTIMETERS:
			gridSpacingEditor.setLabelText(gridSpacingCmLabel);
			break;
		case UNIT_PIXELS:
			gridSpacingEditor.setLabelText(gridSpacingPixelsLabel);
			break;
		default:
			break;
		}

		// When getSelectedUnit falls back to the store, it sets previousUnitIndex itself, so this
		// first conversion sees equal indices and leaves the text as loaded.
		String newValue = formatValue(previousUnitIndex, newIndex);
		gridSpacingEditor.setStringValue(newValue);
		previousUnitIndex = newIndex;

		// The label text changes length with the unit, so the composite is laid out again to fit
		// it.
		gridSpacingComposite.layout();
	}

	/**
	 * Returns the combo's selection index, or the stored unit when there is no selection. Because
	 * the fallback also sets previousUnitIndex, it has a side effect.
	 */
	private int getSelectedUnit(){
		int index = rulerUnitEditor.getComboControl().getSelectionIndex();
		// nothing selected yet: fall back to the stored unit
		if(index == -1){
			index = getPreferenceStore().getInt("rulersUnitUserInterface");
			previousUnitIndex = index;
		}
		return index;
	}

	private void createRulersGroup(Composite parent){

		Group rulersGroup = new Group(parent, SWT.NONE);
		rulersGroup.setText(rulersGroupLabel);
		GridLayout rulersLayout = new GridLayout(2, false);
		GridData rulersData = new GridData(GridData.FILL_HORIZONTAL);
		rulersData.grabExcessHorizontalSpace = true;
		rulersData.horizontalSpan = 2;


		rulersVisibilityEditor = new BooleanFieldEditor("ruler$visibility", showRulersLabel, rulersGroup);
		this.addField(rulersVisibilityEditor);
		// The combo is stored under "rulersUnitUserInterface", the same key getSelectedUnit reads
		// when nothing is selected.
		rulerUnitEditor = new ComboFieldEditor("rulersUnitUserInterface", rulerUnitsLabel, rulersGroup, 1, false, SWT.NONE, SWT.NONE, true);
		this.addField(rulerUnitEditor);
		Combo combo = rulerUnitEditor.getComboControl();
		combo.add(inchesUnitLabel);
		combo.add(centimeterUnitLabel);
		combo.add(pixelUnitLabel);

		// The unit listener is attached after the three items exist, so every selection index it
		// can see maps to one of the unit constants.
		combo.addSelectionListener(new UnitSelectionListener(this));

		rulersGroup.setLayoutData(rulersData);
		rulersGroup.setLayout(rulersLayout);
	}

	private void createGridGroup(Composite parent){

		Group gridGroup = new Group(parent, SWT.NONE);
		gridGroup.setText(gridGroupLabel);
		GridLayout gridLayout = new GridLayout(2, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;

		canvasSizeEditor = new BooleanFieldEditor("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility", toggleCanvasSizeLabel, gridGroup);
		this.addField(canvasSizeEditor);

		snapToGridEditor = new BooleanFieldEditor("SnapToGrid.isVisible", showGridLabel, gridGroup);
		this.addField(snapToGridEditor);

		snapToGridEnabledEditor = new BooleanFieldEditor("SnapToGrid.isEnabled", snapToGridLabel, gridGroup);
		this.addField(snapToGridEnabledEditor);

		snapToGeometryEditor = new BooleanFieldEditor("SnapToGeometry.isEnabled", snapToGeometryLabel, gridGroup);
		this.addField(snapToGeometryEditor);


		// The spacing field calls updateGridSpacing, which reads rulerUnitEditor. That is why this
		// group must be built after createRulersGroup.
		createGridSpacingField(gridGroup);

		gridGroup.setLayoutData(gridData);
		gridGroup.setLayout(gridLayout);
	}

	private void createAlignmentGroup(Composite parent){

		Group alignmentGroup = new Group(parent, SWT.NONE);
		alignmentGroup.setText(alignmentGroupLabel);
		GridLayout gridLayout = new GridLayout(3, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;

		alignCenterEditor = new BooleanFieldEditor("alignCanvasCenter", alignCenterLabel, alignmentGroup);
		this.addField(alignCenterEditor);

		ToolBar toolbar;

		toolbar = new ToolBar (alignmentGroup, SWT.HORIZONTAL | SWT.FLAT);
		toolbar.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		// The toolbar background is chosen by a platform flag from GefUtilities so that it blends
		// with the group.
		if(GefUtilities.windows7OrVista)
			toolbar.setBackground(GefUtilities.greyPale);
		else
			toolbar.setBackground(GefUtilities.greyMid);
		ToolItem item = new ToolItem (toolbar, SWT.PUSH | SWT.BORDER);
		item.setImage (ResourceManager.getImage((EVCPlugin.getImageDescriptor(ThemeResources.preferencesDir+"question-frame.png"))));
		// The question-mark button opens tips through TipsLinkListener, which is given this page.
		item.addSelectionListener(new TipsLinkListener(this));

		alignmentGroup.setLayoutData(gridData);
		alignmentGroup.setLayout(gridLayout);
	}

	private void createGridSpacingField(Composite parent){

		gridSpacingComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;

		// The inches label set here is only initial; updateGridSpacing below replaces it to match
		// the current unit.
		gridSpacingEditor = new GridSpacingFieldEditor(this, "NavigationViewerGridSpacing", gridSpacingInchesLabel, gridSpacingComposite);
		// The spacing text is limited to 10 characters.
		gridSpacingEditor.setTextLimit(10);
		this.addField(gridSpacingEditor);
		updateGridSpacing();


		gridSpacingComposite.setLayoutData(gridData);
		gridSpacingComposite.setLayout(gridLayout);
	}

	private void createImageGroup(Composite parent){

		Group imageGroup = new Group(parent, SWT.NONE);
		imageGroup.setText(imageGroupLabel);
		GridLayout gridLayout = new GridLayout(1, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;

		imageOptionsEditor = new BooleanFieldEditor("showCreateImageOptions", showImageOptionsLabel, imageGroup);
		this.addField(imageOptionsEditor);

		imageGroup.setLayoutData(gridData);
		imageGroup.setLayout(gridLayout);
	}

	private void createEventStepGroup(Composite parent){

		Group eventStepGroup = new Group(parent, SWT.NONE);
		eventStepGroup.setText(eventStepLabel);
		GridLayout gridLayout = new GridLayout(1, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;

		BooleanFieldEditor eventStepEditor = new BooleanFieldEditor("displayEventStep", Messages2.getMessage("GeneralPreferencePage.33"), eventStepGroup);
		this.addField(eventStepEditor);

		eventStepGroup.setLayoutData(gridData);
		eventStepGroup.setLayout(gridLayout);
	}

	@Override
	protected void addFields(Composite parent) {

		// Groups are created in this order. The rulers group comes first because the grid group's
		// spacing field depends on the ruler unit combo.
		createRulersGroup(parent);
		createGridGroup(parent);
		createAlignmentGroup(parent);
		createImageGroup(parent);
		createEventStepGroup(parent);
	}

	@Override
	protected void initHelp() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// All fields on this page read from and write to the plugin's own preference store.
		setPreferenceStore(EVCPlugin.getDefault().getPreferenceStore());

	}

	/**
	 * Accessors for the grid spacing field editors and listeners of this page.
	 */
	static Double toDouble(UserInterfacePreferencePage page, Number number) {
		return page.toDouble(number);
	}

	static double toInches(UserInterfacePreferencePage page, double currentValue) {
		return page.toInches(currentValue);
	}

	static void updateGridSpacing(UserInterfacePreferencePage page) {
		page.updateGridSpacing();
	}
}
