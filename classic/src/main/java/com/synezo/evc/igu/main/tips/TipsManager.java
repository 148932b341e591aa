/*
 * Opens a tip dialog for an operation, but only while the displayTips preference is true.
 */
package com.synezo.evc.igu.main.tips;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class TipsManager {
    private static IPreferenceStore preferences;
    private static TipsManager instance;

    /**
     * The static preferences field is set here, so it is ready for any showTip call made through
     * getInstance.
     */
    private TipsManager() {
        preferences = EVCPlugin.getDefault().getPreferenceStore();
    }

    public static TipsManager getInstance() {
        if (instance == null) {
            instance = new TipsManager();
        }
        return instance;
    }

    public void showTip(Operation operation) {
        if (preferences.getBoolean("displayTips")) //$NON-NLS-1$
        {
            TipDialog tip = new TipDialog(Display.getDefault().getActiveShell(),
                                          operation.getTip());
            // JFace dialogs block on open by default, so showTip returns once the tip is closed.
            tip.open();
        }
    }
}
