/*
 * Checkbox editor for a proxy preference. Whenever its value is loaded from the preference store
 * or reset to the default, it also tells the proxy page which fields to enable. It does this using
 * the stored or default values of the enable-proxy and require-authentication keys.
 */
package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

class ProxyAuthFieldEditor extends BooleanFieldEditor {
  final ProxyPreferencePage page;

  ProxyAuthFieldEditor(ProxyPreferencePage page, String name, String labelText, Composite parent) {
    super(name, labelText, parent);
    this.page = page;
  }

  @Override
  public void load() {
    super.load();
    ProxyPreferencePage.setFieldsEnabledOf(this.page, EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableProxyConfiguration"), EVCPlugin.getDefault().getPreferenceStore().getBoolean("requireProxyAuthentication"));
  }

  @Override
  public void loadDefault() {
    super.loadDefault();
    ProxyPreferencePage.setFieldsEnabledOf(this.page, EVCPlugin.getDefault().getPreferenceStore().getDefaultBoolean("enableProxyConfiguration"), EVCPlugin.getDefault().getPreferenceStore().getDefaultBoolean("requireProxyAuthentication"));
  }
}
