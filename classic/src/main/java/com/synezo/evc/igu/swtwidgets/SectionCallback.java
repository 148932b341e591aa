/*
 * Callback that receives one collapsible section per handleSection call.
 */
package com.synezo.evc.igu.swtwidgets;

public interface SectionCallback {

	public abstract void handleSection(CollapsibleComposite section);

}
