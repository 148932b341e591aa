/*
 * Builds a preference page where the user switches a proxy on, enters host, port and protocol, and
 * optionally a username and password, each stored under a key from EVCPlugin.PROXY_CONFIG in the
 * plugin preference store set by init. addFields nests the editors in three levels (page, proxy
 * group, auth group) and hooks listener classes that receive the page itself. The static accessors
 * at the end hand those package-level classes the private editors, groups and setFieldsEnabled.
 * isValid reads the live checkbox and text widgets, so validity follows what is on screen rather
 * than what is stored. On OK the field editors store first and ProxySettings is applied
 * afterwards.
 */
package com.synezo.evc.igu.main;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.gmf.runtime.common.ui.preferences.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;

import com.synezo.evc.Messages2;
import com.synezo.usernote.ProxySettings;

/**
 * Preference page for the proxy configuration.
 */
public class ProxyPreferencePage extends AbstractPreferencePage {

  /**
   * The identifier for this preference page.
   */
  public static final String PAGE_ID = "com.synezo.evc.igu.main.ProxyPreferencePage"; //$NON-NLS-1$
  private Group proxyGroup;
  private BooleanFieldEditor proxyEnabledEditor;
  private StringFieldEditor hostEditor;
  private StringFieldEditor portEditor;
  private ComboFieldEditor protocolEditor;
  private BooleanFieldEditor authEnabledEditor;
  private Group authGroup;
  private StringFieldEditor usernameEditor;
  private EncryptedStringFieldEditor passwordEditor;
  /**
   * Parent passed to addFields; kept because the enable checkbox control must be looked up against
   * this same parent in isValid and by the listeners.
   */
  private Composite pageComposite;

  @Override
  protected void addFields(final Composite parent) {
    // Stored before any editor is built, since the checkbox lookup on the next lines and later in
    // isValid uses this parent.
    this.pageComposite = parent;
    // Add proxy enable editor
    proxyEnabledEditor = new ProxyPreferenceFieldEditor(this, "enableProxyConfiguration", Messages2.getMessage("ProxyPreferencePage.1"), this.pageComposite); //$NON-NLS-1$ //$NON-NLS-2$
    ((Button) proxyEnabledEditor.getDescriptionControl(pageComposite)).addSelectionListener(new ProxyPreferenceSelectionListener(this));
    // Registering the editor lets the page load and store it with the other field editors.
    addField(proxyEnabledEditor);
    // Add proxy settings group
    proxyGroup = new Group(this.pageComposite, SWT.NONE);
    // Add host editor
    createHostField(proxyGroup);
    // Add port editor
    createPortField(proxyGroup);
    // Add proxy auth enabled editor 
    authEnabledEditor = new ProxyAuthFieldEditor(this, "requireProxyAuthentication", Messages2.getMessage("ProxyPreferencePage.5"), proxyGroup); //$NON-NLS-1$ //$NON-NLS-2$
    // The auth checkbox lives inside the proxy group, so setFieldsEnabled can enable or disable it
    // together with host and port.
    addField(authEnabledEditor);
    ((Button) authEnabledEditor.getDescriptionControl(proxyGroup)).addSelectionListener(new ProxyPreferenceDefaultListener(this));
    // Add proxy auth group
    authGroup = new Group(proxyGroup, SWT.NONE);
    // Add username editor
    createUsernameField(authGroup);
    // Add password editor
    createPasswordField(authGroup);
    // Add protocol (HTTP/S, SOCKS, etc.) editor
    protocolEditor = new ComboFieldEditor(EVCPlugin.PROXY_CONFIG[2], Messages2.getMessage("ProxyPreferencePage.4"), proxyGroup, 0, //$NON-NLS-1$
        false, 0, 0, true);
    addField(protocolEditor);
    // Items are appended straight to the combo after the editor is built, so HTTP/HTTPS sits at
    // index 0 and SOCKS at index 1.
    final Combo comboControl = protocolEditor.getComboControl();
    comboControl.add("HTTP/HTTPS"); //$NON-NLS-1$
    comboControl.add("SOCKS"); //$NON-NLS-1$
    
    // Set layout for proxy settings group
    final GridLayout proxyLayout = new GridLayout(2, false);
    proxyLayout.marginHeight = 5;
    proxyLayout.marginWidth = 5;
    GridData proxyLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    proxyLayoutData.grabExcessHorizontalSpace = true;
    proxyLayoutData.horizontalSpan = 2;
    proxyGroup.setLayoutData(proxyLayoutData);
    proxyGroup.setLayout(proxyLayout);
    // Set layout for proxy auth group
    final GridLayout authLayout = new GridLayout(2, false);
    authLayout.marginHeight = 5;
    authLayout.marginWidth = 5;
    GridData authLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    authLayoutData.grabExcessHorizontalSpace = true;
    authLayoutData.horizontalSpan = 2;
    authGroup.setLayoutData(authLayoutData);
    authGroup.setLayout(authLayout);
  }

  @Override
  protected void initHelp() {
    // Nothing to do
  }

  /**
   * The first flag gates every proxy field; credentials need both flags, e.g. (true, false)
   * enables host, port, protocol and the auth checkbox but leaves username and password disabled.
   */
  private void setFieldsEnabled(final boolean enabled, final boolean authEnabled) {
    hostEditor.setEnabled(enabled, proxyGroup);
    portEditor.setEnabled(enabled, proxyGroup);
    protocolEditor.setEnabled(enabled, proxyGroup);
    // The combo widget is toggled directly as well as through its editor.
    protocolEditor.getComboControl().setEnabled(enabled);
    authEnabledEditor.setEnabled(enabled, proxyGroup);
    usernameEditor.setEnabled(enabled && authEnabled, authGroup);
    passwordEditor.setEnabled(enabled && authEnabled, authGroup);
  }
  
  private static boolean isValidHost(final String host) {
    final String ipPattern = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$"; //$NON-NLS-1$
    final Pattern p = Pattern.compile(ipPattern);
    final java.util.regex.Matcher matcher = p.matcher(host);
    return matcher.find();
  }

  /**
   * With the proxy checkbox off the page is valid whatever the fields hold; with it on, host and
   * port must be non-empty, the port all digits and the host accepted by isValidHost, and with
   * auth on the username must be non-empty. Example: host "proxy.local", port "8080a" fails the
   * digit check.
   */
  @Override
  public boolean isValid() {
    boolean valid = true;
    final String [] valuesToCheck = {hostEditor.getStringValue(), portEditor.getStringValue(), protocolEditor.getStringValue(), usernameEditor.getStringValue(),
        passwordEditor.getCurrentText()};
  
    // Checkbox selections come from the widgets, not the store, so unsaved clicks count.
    final boolean proxyEnabled = ((Button) proxyEnabledEditor.getDescriptionControl(pageComposite)).getSelection();
    final boolean authEnabled = ((Button) authEnabledEditor.getDescriptionControl(proxyGroup)).getSelection();
    
    if(proxyEnabled){
      // Check that host and port are filled
      if(valuesToCheck[0].isEmpty() || valuesToCheck[1].isEmpty()){
        valid = false;
      }
      else{
        //Check that port is numeric and host is valid
        if(!StringUtils.isNumeric(valuesToCheck[1]) || !isValidHost(valuesToCheck[0])){
          valid = false;
        }
        else if(authEnabled){
          if(valuesToCheck[3].isEmpty()){
            valid = false;
          }
        }
      }     
    }
    
    return valid;
  }

  /**
   * The store must be set here, before the field editors are created and loaded from it.
   */
  @Override
  public void init(final IWorkbench workbench) {
    // Set preference store
    setPreferenceStore(EVCPlugin.getDefault().getPreferenceStore());
  }

  private void createHostField(final Composite proxyGroup) {
    hostEditor = new StringFieldEditor(EVCPlugin.PROXY_CONFIG[0], Messages2.getMessage("ProxyPreferencePage.2"), proxyGroup); //$NON-NLS-1$
    hostEditor.getTextControl(proxyGroup).addModifyListener(new ProxyPreferenceModifyListener(this));
    addField(hostEditor);    
  }

  private void createPasswordField(final Composite proxyGroup) {
    passwordEditor = new EncryptedStringFieldEditor(EVCPlugin.PROXY_CONFIG[4],
        Messages2.getMessage("ProxyPreferencePage.7"), proxyGroup); //$NON-NLS-1$
    passwordEditor.createTextControl(proxyGroup).addModifyListener(new ProxyPreferenceModifyListener(this));
    addField(passwordEditor);
  }

  private void createPortField(final Composite proxyGroup) {
    portEditor = new StringFieldEditor(EVCPlugin.PROXY_CONFIG[1], Messages2.getMessage("ProxyPreferencePage.3"), proxyGroup); //$NON-NLS-1$
    portEditor.getTextControl(proxyGroup).addModifyListener(new ProxyPreferenceModifyListener(this));
    addField(portEditor);
  }

  private void createUsernameField(final Composite proxyGroup) {
    usernameEditor = new StringFieldEditor(EVCPlugin.PROXY_CONFIG[3], Messages2.getMessage("ProxyPreferencePage.6"), proxyGroup); //$NON-NLS-1$
    usernameEditor.getTextControl(proxyGroup).addModifyListener(new ProxyPreferenceModifyListener(this));
    addField(usernameEditor);
  }
  
  /**
   * Performs special processing when the OK button is pressed.
   */
  @Override
  public boolean performOk() {
    // Field editors write their values to the store in super.performOk; if that reports failure
    // the method returns at once without applying anything.
    final boolean done = super.performOk();
    if (!done) {
      return done;
    }

    new ProxySettings().applyProxySettings();
    return done;
  }
  
  /**
   * Performs special processing when the Restore Defaults button is pressed.
   */
  @Override
  protected void performDefaults() {
    // After defaults are reloaded, every proxy field is disabled whatever the restored checkbox
    // values are.
    super.performDefaults();
    setFieldsEnabled(false, false);
  }
  
  /**
   * Package-level bridges that let the listener classes call the private setFieldsEnabled and read
   * the private members of a given page.
   */
  static void setFieldsEnabledOf(final ProxyPreferencePage proxyPreferencePage, final boolean enabled, final boolean authEnabled) {
    proxyPreferencePage.setFieldsEnabled(enabled, authEnabled);
  }

  static BooleanFieldEditor getProxyEnabledEditor(final ProxyPreferencePage proxyPreferencePage) {
    return proxyPreferencePage.proxyEnabledEditor;
  }

  static Composite getPageComposite(final ProxyPreferencePage proxyPreferencePage) {
    return proxyPreferencePage.pageComposite;
  }

  static BooleanFieldEditor getAuthEnabledEditor(final ProxyPreferencePage proxyPreferencePage) {
    return proxyPreferencePage.authEnabledEditor;
  }

  static Group getProxyGroup(final ProxyPreferencePage proxyPreferencePage) {
    return proxyPreferencePage.proxyGroup;
  }
}
