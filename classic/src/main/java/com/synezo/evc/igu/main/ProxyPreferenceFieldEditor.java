/*
 * Proxy checkbox editor that keeps the page's dependent fields consistent. After loading its
 * value, it reads the enable-proxy and require-authentication keys from the store and passes both
 * to the page. A reset to defaults does the same with the store's default values, so the enabled
 * fields follow the reset.
 */
package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

class ProxyPreferenceFieldEditor extends BooleanFieldEditor {
  final ProxyPreferencePage page;

  ProxyPreferenceFieldEditor(ProxyPreferencePage page, String name, String labelText, Composite parent) {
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
