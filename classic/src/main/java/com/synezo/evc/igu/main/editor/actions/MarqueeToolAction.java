/*
 * A toolbar tool action that supplies a NavigationZoomTool created with true. update shows the
 * action as checked exactly while that tool is the edit domain's active tool. The tooltip comes
 * from the Operations bundle for the current locale, and the zoom icons come from the plugin's
 * common theme directory.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;

/**
 * Used to activate the {@link NavigationZoomTool} providing a way of visualization change
 * instead of selection. 
 *
 */
public class MarqueeToolAction extends ToolAction {
	
	/**
	 * The bundle is resolved once per instance, using the locale current at construction time.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());
	
    public static final String ID = "com.synezo.evc.igu.main.editor.actions.MarqueeToolAction"; //$NON-NLS-1$
	
	public MarqueeToolAction(final EditDomain domain) {
        super(domain, 8);
        setId(ID);
        setToolTipText(bundle.getString("zoom"));//$NON-NLS-1$
        
        // The enableWhiteThemeMode preference decides which of the two zoom images is set for the
        // normal state and which for the disabled state.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
                "enableWhiteThemeMode")) { //$NON-NLS-1$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,ThemeResources.commonsDir + "zoom.png")); //$NON-NLS-1$
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,ThemeResources.commonsDir + "zoom_disabled.png")); //$NON-NLS-1$
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,ThemeResources.commonsDir + "zoom.png")); //$NON-NLS-1$
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,ThemeResources.commonsDir + "zoom_disabled.png")); //$NON-NLS-1$
        }
	}	
	

	@Override
	protected Tool createTool() {
		return new NavigationZoomTool(true);
	}
	
    @Override
	public void update() {
        // The active tool is compared with this action's own tool instance, so any other tool,
        // including another zoom tool, leaves the action unchecked.
        if (getEditDomain().getActiveTool().equals(getTool())) {
            setChecked(true);
        } else {
            setChecked(false);
        }
	}
	
}
