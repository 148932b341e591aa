/*
 * Builds the general preference page from grouped field editors bound to the plugin's preference
 * store, and turns a theme combo into two boolean preferences. init installs the store before
 * addFields creates the four groups and records the high-contrast and white-theme flags as they
 * stood when the page opened. performOk lets the base class save the registered editors, then
 * writes the theme flags from the combo. If either flag differs from the recorded values, it shows
 * a notice and restarts the workbench. Two static accessors hand the comments editor and its
 * composite to other classes in this package.
 */
package com.synezo.evc.igu.main;

import java.util.ResourceBundle;

import locale.SXDLocale;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.gmf.runtime.common.ui.preferences.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class GeneralPreferencePage extends AbstractPreferencePage implements
		IWorkbenchPreferencePage {

	public static final String PAGE_ID = "com.synezo.evc.igu.main.GeneralPreferencePage";
	private BooleanFieldEditor includeCommentsEditor;
	private ComboFieldEditor themeEditor;
	/**
	 * Holds the include-comments editor, indented under the ask-on-publication option, and is
	 * reachable through getCommentsComposite.
	 */
	private Composite commentsComposite;
	/**
	 * Theme flags read while the fields are built; performOk compares against them to decide
	 * whether a restart is needed.
	 */
	private Boolean initialHighContrast;
	private Boolean initialWhiteTheme;

    protected void addFields(Composite parent) {
    	
    	//-----
    	Group general = new Group(parent, SWT.NONE);
    	general.setText(Messages2.getMessage("GeneralPreferencePage.1"));
    	GridData d = new GridData(GridData.FILL_HORIZONTAL);
    	d.grabExcessHorizontalSpace = true;
    	// Fills horizontally and spans two columns of the parent's grid; the same layout data
    	// pattern repeats for each group below.
    	d.horizontalSpan = 2;
    	
    	addField(new BooleanFieldEditor(
    			EVCPlugin.SHOW_WELCOME_WINDOW, 
    			Messages2.getMessage("GeneralPreferencePage.11"),
    			general));
    	
    	addField(new BooleanFieldEditor(
    			EVCPlugin.SHOW_TUTORIAL, 
    			Messages2.getMessage("GeneralPreferencePage.32"),
    			general));
    	
    	addField(new BooleanFieldEditor(
    			EVCPlugin.OPEN_NEW_INSTANCE, 
    			Messages2.getMessage("GeneralPreferencePage.34"),
    			general));
    	
    	addField(new BooleanFieldEditor(
    			EVCPlugin.SEND_ERRORS, 
    			Messages2.getMessage("GeneralPreferencePage.13"),
    			general));
    	
    	addField(new TipsBooleanFieldEditor(
    			this,
    			EVCPlugin.TIPS, 
    			Messages2.getMessage("GeneralPreferencePage.27"),
    			general,
    			general
    			));
    	
    	// Recorded before the user can change anything, so performOk compares against the values
    	// as they were when the page opened.
    	initialHighContrast = EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE);
    	initialWhiteTheme = EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_WHITE_THEME_MODE);

    	// Not registered with addField, so the base class neither loads nor stores it; its
    	// selection is set by hand below and read back in performOk.
    	themeEditor = new ComboFieldEditor(
    			"",
    			Messages2.getMessage("GeneralPreferencePage.35"),
    			general,
    			SWT.NORMAL,
    			false,
    			0,
    			0,
    			true);
    	Combo combo = themeEditor.getComboControl();
    	combo.add("Dark");
    	combo.add("Light");
    	combo.add("High Contrast");
    	// High contrast is tested first, so if both flags are true the combo shows High Contrast
    	// (index 2); both false leaves Dark (index 0).
    	int index = 0;
    	if(EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE)){
    		index = 2;
    	} else if(EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_WHITE_THEME_MODE)){
    		index = 1;
    	}
    	combo.select(index);
    	
    	// Gives the browser editor its own two-column grid spanning the group's width.
    	Composite c = new Composite(general, SWT.NONE);
    	c.setLayout(new GridLayout(2, false));
    	c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    	((GridData)c.getLayoutData()).horizontalSpan = 2;
    	
    	addField(new FileDeleteFieldEditor(
    			EVCPlugin.BROWSER, 
    			Messages2.getMessage("GeneralPreferencePage.29"),
    			c));

    	// The layout data and layout are assigned after the editors are created; SWT applies them
    	// when the group is laid out.
    	general.setLayoutData(d);
    	general.setLayout(new GridLayout());
    	
    	//-----
    	Group simulation = new Group(parent, SWT.NONE);
    	simulation.setText(Messages2.getMessage("GeneralPreferencePage.4"));
    	GridData d2 = new GridData(GridData.FILL_HORIZONTAL);
    	d2.grabExcessHorizontalSpace = true;
    	d2.horizontalSpan = 2;
    	addField(new BooleanFieldEditor(
    			EVCPlugin.INCLUDE_COMMENTS_SIMULATE, 
    			Messages2.getMessage("GeneralPreferencePage.25"),
    			simulation));
    	simulation.setLayoutData(d2);
    	simulation.setLayout(new GridLayout());
    	
    	//-----
    	Group exportHTML = new Group(parent, SWT.NONE);
    	exportHTML.setText(Messages2.getMessage("GeneralPreferencePage.3"));
    	GridData d3 = new GridData(GridData.FILL_HORIZONTAL);
    	d3.grabExcessHorizontalSpace = true;
    	d3.horizontalSpan = 2;
    	addField(new BooleanFieldEditor(
    				EVCPlugin.OPTIMIZED_HTML, 
    				Messages2.getMessage("GeneralPreferencePage.22"),
    				exportHTML));
    	
    	BooleanFieldEditor editor = new AskCommentsHtmlFieldEditor(
    			this,
    			EVCPlugin.ASK_IF_INCLUDE_COMMENTS_HTML,
				Messages2.getMessage("GeneralPreferencePage.28"),
				exportHTML
    			);
    	addField(editor);
    	
    	// Child composite of the HTML group; the layout set on it below indents the
    	// include-comments checkbox by 15 pixels with no vertical margin.
    	commentsComposite = new Composite(exportHTML, SWT.NONE);
    	GridLayout layout = new GridLayout();
    	includeCommentsEditor = new BooleanFieldEditor(
    			EVCPlugin.INCLUDE_COMMENTS_HTML, 
    			Messages2.getMessage("GeneralPreferencePage.25"),
				commentsComposite);
    	addField(includeCommentsEditor);
    	
    	addField(new BooleanFieldEditor(
    			EVCPlugin.OVERRIDE_HTML, 
    			Messages2.getMessage("GeneralPreferencePage.30"),
				exportHTML));
    	
    	layout.marginLeft = 15;
    	layout.marginHeight = 0;
    	commentsComposite.setLayout(layout);
    	
    	exportHTML.setLayoutData(d3);
    	exportHTML.setLayout(new GridLayout());
    	
    	((Button) editor.getDescriptionControl(exportHTML)).addSelectionListener(new DescriptionToggleListener(this, editor, exportHTML)); 
    	
    	//-----
    	Group updates = new Group(parent, SWT.NONE);
    	updates.setText(Messages2.getMessage("GeneralPreferencePage.14"));
    	GridData d4 = new GridData(GridData.FILL_HORIZONTAL);
    	d4.grabExcessHorizontalSpace = true;
    	d4.horizontalSpan = 2;
    	IntegerFieldEditor ife  = new IntegerFieldEditor(
    			"updates interval", 
    			Messages2.getMessage("GeneralPreferencePage.17"),
				updates);
    	// Values outside 1 to 60, such as 0 or 61, fail validation and leave the page invalid.
    	ife.setValidRange(1, 60);
    	addField(ife);
    	addField(new StringFieldEditor(
    			EVCPlugin.URL_UPDATES, 
    			Messages2.getMessage("GeneralPreferencePage.18"),
				updates));
    	addField(new BooleanFieldEditor(
    			"updates", 
    			Messages2.getMessage("GeneralPreferencePage.15"),
				updates));
    	addField(new BooleanFieldEditor(
    			"update on startup", 
    			Messages2.getMessage("GeneralPreferencePage.16"),
				updates));
    	updates.setLayoutData(d4);
    	updates.setLayout(new GridLayout());

    }
    
    /**
     * Empty override, so no help context is set up for this page.
     */
    protected void initHelp() {
    	//No help for this dialog
    }

	/**
	 * The editors added in addFields load from and save to this store.
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(EVCPlugin.getDefault().getPreferenceStore());
	}

    @Override
    public boolean performOk() {
    	// The registered field editors are saved first; if that fails, the method returns at once
    	// and the theme flags stay unchanged.
    	boolean result = super.performOk();
    	if(!result)
    		return result;
    	
    	// Dark clears both flags, Light sets only the white flag, and any other value, High
    	// Contrast included, sets only the high-contrast flag.
    	if(themeEditor.getStringValue().equals("Dark")){
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE, false);
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_WHITE_THEME_MODE, false);
    	} else if(themeEditor.getStringValue().equals("Light")){
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE, false);
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_WHITE_THEME_MODE, true);
    	} else {
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE, true);
    		EVCPlugin.getDefault().getPreferenceStore().setValue(EVCPlugin.ENABLE_WHITE_THEME_MODE, false);
    	}
    	
    	// Re-read after writing and compared to the opening values; for example, opening on Dark
    	// (false, false) and choosing Light gives (false, true), so reInit is true.
    	Boolean highCont = EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_HIGH_CONSTRAST_MODE);
    	Boolean white = EVCPlugin.getDefault().getPreferenceStore().getBoolean(EVCPlugin.ENABLE_WHITE_THEME_MODE);
    	boolean reInit = !(this.initialHighContrast.equals(highCont) && this.initialWhiteTheme.equals(white));
    	if(reInit){
	    	ResourceBundle rb = ResourceBundle.getBundle(Messages2
					.getMessage("GeneralPreferencePage.19"), SXDLocale
					.getCurrent()); //$NON-NLS-1$
	    	MessageDialog2.showInformation(Application.getMainShell(),
					rb.getString("applicationRestart"), Messages2
							.getMessage("GeneralPreferencePage.20")); //$NON-NLS-1$ //$NON-NLS-2$
	    	// The restart follows the notice; when the theme is unchanged, neither happens.
	    	PlatformUI.getWorkbench().restart();
    	}
    	return result;
    }

	/**
	 * Package-level access to private fields for classes that hold a page reference; both return
	 * null until addFields has run.
	 */
	static BooleanFieldEditor getIncludeCommentsEditor(
			GeneralPreferencePage generalPreferencePage) {
		return generalPreferencePage.includeCommentsEditor;
	}
	
	static Composite getCommentsComposite(GeneralPreferencePage generalPreferencePage) {
		return generalPreferencePage.commentsComposite;
	}
	
}
