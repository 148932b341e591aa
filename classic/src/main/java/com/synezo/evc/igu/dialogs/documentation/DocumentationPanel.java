/*
 * Base for the documentation dialog panels. buildPanel creates an outer composite and a padded
 * content composite with grid layouts, then calls the subclass's createContent and loadPreferences
 * with the plugin preference store, in that order, so loading can rely on every widget existing.
 * Subclasses also supply a title, savePreferences and validate.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class DocumentationPanel {
  protected static final Font FONT = ResourceManager.getFont("Arial", 10, 1);
  private static final String className = "com.synezo.evc.igu.dialogs.documentation.b";
  
  protected EVCProjectModel projectModel;
  /**
   * Localized error texts for the current locale, loaded per panel; validate implementations look
   * up keys such as badParameters.
   */
  protected final ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
  /**
   * Outer composite; null until buildPanel runs, and it is what getComposite returns.
   */
  private PComposite composite;
  
  
  public DocumentationPanel(EVCProjectModel projectModel) {
    this.projectModel = projectModel;
  }
  
  
  public void buildPanel(Composite parent) {
    this.composite = new PComposite(parent, SWT.NONE, (ThemeVariant) null);
    GridLayout layout = new GridLayout();
    layout.marginRight = 10;
    layout.marginHeight = 10;
    layout.verticalSpacing = 0;
    this.composite.setLayout(layout);
    this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    // Subclasses build into this inner composite, so their widgets get its 15-pixel margins and
    // single-column grid.
    PComposite contentComposite = new PComposite(composite, SWT.NONE);
    contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout contentLayout = new GridLayout();
    contentLayout.marginHeight = 15;
    contentLayout.marginWidth = 15;
    contentComposite.setLayout(contentLayout);
    
    IPreferenceStore preferenceStore = EVCPlugin.getDefault().getPreferenceStore();
    
    createContent(contentComposite);
    
    loadPreferences(preferenceStore);
  }
	
	
	public PComposite getComposite() {
	  return composite;
	}
	
	
	public abstract String getTitle();
	
	
	public abstract void createContent(PComposite contentComposite);
	
	
	public abstract void loadPreferences(IPreferenceStore preferenceStore);

	
	public abstract void savePreferences(IPreferenceStore preferenceStore);
	
	
	public abstract String validate();
}
