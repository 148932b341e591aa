package com.synezo.evc.igu.main;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for periodic backups. Its keys must match the ones in setDefaults exactly,
 * spaces included.
 */
public class BackupsPreferencePage extends AbstractPreferencePage implements	IWorkbenchPreferencePage{
	
	/**	Recurso en el que se encuentran los mensajes del mdulo */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	
	/**	Ttulo de la sección de preferencias */
	private String groupTitle = bundle.getString("backupsPreferencesGroup");
	
	/**	Etiqueta para el campo de habilitar la funcionalidad */
	private String autosaveLabel = bundle.getString("backupsEnable");
	
	/**	Etiqueta para el campo del intervalo */
	private String intervalLabel = bundle.getString("backupsInterval");
	
	/**	Etiqueta para el campo de la cantidad (línea 1) */
	private String quantityLabel = bundle.getString("backupsQuantity");
	
	/**	Etiqueta para el campo de la cantidad (línea 2) */
	private String quantityLabel2 = bundle.getString("backupsQuantity2");
	
	/**	Etiqueta para el campo del intervalo (segunda parte) */
	private String intervalLabel2 = bundle.getString("backupsInterval2");

	/** Campo de intervalo entre copias */
	private IntegerFieldEditor intervalEditor = null;
	
	/** Campo de cantidad de copias */
	private IntegerFieldEditor quantityEditor = null;
	
	/** Campo de habilitar autoguardado */
	private BooleanFieldEditor autosaveEditor = null;
	
	/**	Aade un campo para indicar si la funcionalidad estar habilitada o no */
	private void addAutosaveField(Composite parent) {
		// "autosave" is the same key that setDefaults gives the default true.
		autosaveEditor = new BooleanFieldEditor("autosave",  autosaveLabel, parent);
		addField(autosaveEditor);
	}
	
	/**	Aade un campo para indicar la cantidad de tiempo entre copia y copia */
	private void addIntervalField(Composite parent) {
		// The key "backup interval" contains a space and must match setDefaults.
		intervalEditor = new IntegerFieldEditor("backup interval", intervalLabel, parent);
		
		// Slo se admiten intervalos entre 1 y 60
		intervalEditor.setValidRange(1, 60);
		// The valid range is set before the field is registered, so values outside 1 to 60 are
		// rejected as soon as the page loads or checks them.
		this.addField(intervalEditor);
		
		// The unit text becomes the third cell of the group's three-column row: label, text box,
		// unit.
		Label unitLabel = new Label(parent, SWT.NONE);
		unitLabel.setText(intervalLabel2);
	}
	
	/**	Aade un campo para indicar la cantidad de respaldos peridicos que se generarn */
	private void addQuantityField(Composite parent) {
		// The key "number backups" must match setDefaults, where it defaults to 3.
		quantityEditor = new IntegerFieldEditor("number backups", quantityLabel, parent);

		// Slo se admiten valores positivos hasta 50
		quantityEditor.setValidRange(1, 50);
		this.addField(quantityEditor);
		
		// Third column of the row, after the label and text box of the integer editor.
		Label unitLabel = new Label(parent, SWT.NONE);
		unitLabel.setText(quantityLabel2);
	}
	
	
	@Override
	protected void addFields(Composite parent) {

		Group bondGroup = new Group(parent, SWT.NONE);
		bondGroup.setText(groupTitle);

		// This wrapper spans all three columns so the checkbox sits alone on its own row above the
		// interval and quantity rows.
		Composite composite = new Composite(bondGroup, SWT.NONE);
		GridData fillData = new GridData (GridData.FILL_HORIZONTAL);
		fillData.horizontalSpan = 3;
		composite.setLayoutData(fillData);
		
		// Habilitar autoguardado
		addAutosaveField(composite);
		
		// Intervalo entre copias
		addIntervalField(bondGroup);
		
		// Cantidad de copias realizadas
		addQuantityField(bondGroup);
		
		// Fill the composite
		GridLayout gLayout = new GridLayout(3, false);
		// The three-column layout is applied to the group after its children exist. horizontalSpan
		// 2 refers to the layout of the page's parent composite.
		GridData panelLayout = new GridData(GridData.FILL_HORIZONTAL);
		panelLayout.grabExcessHorizontalSpace = true;		
		panelLayout.horizontalSpan = 2;
		bondGroup.setLayoutData(panelLayout);		
		bondGroup.setLayout(gLayout);
		
	}
	
	/**
	 * Left empty, so no help context is attached to this page.
	 */
	@Override
	protected void initHelp() {
	}
	
	/**	Establece los valores por defecto para los parmetros de la funcionalidad
	 * @param prefs Repositorio de preferencias a cargar
	 */
	public static void setDefaults(IPreferenceStore prefs) {
		
		// Habilitado
		prefs.setDefault("autosave", true);
		
		// Intervalo de 15
		prefs.setDefault("backup interval", 15);
		
		// Tres backups peridicos
		prefs.setDefault("number backups", 3);
	}

	/**
	 * The page edits the plugin's own store, the one passed to setDefaults, so the defaults and
	 * the edited values live together.
	 */
	@Override
	public void init(IWorkbench workbench) {
		// Fija el Repositorio de preferencias de la aplicacin	
		setPreferenceStore(EVCPlugin.getDefault().getPreferenceStore());	
	}
	
	@Override
	protected void performDefaults() {
		// Resets the editors to the store's defaults, which only match the values above if
		// setDefaults was run on this store.
		super.performDefaults();
	}

}
