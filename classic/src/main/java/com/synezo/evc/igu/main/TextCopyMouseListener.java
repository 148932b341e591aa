/*
 * Opens the text of a RequirementTabGroup's URL label in a browser when the primary mouse button
 * is pressed; other buttons, release and double-click do nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class TextCopyMouseListener implements MouseListener
{
    final RequirementTabGroup eclipseStub_outerClass;
    
    TextCopyMouseListener(RequirementTabGroup eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    public void mouseUp(MouseEvent e)
    {

    }

    public void mouseDown(MouseEvent e)
    {
        if (e.button == 1)
        {
            // The label text is read at press time, so the current value is used.
            String url = RequirementTabGroup.urlLabelOf(eclipseStub_outerClass).getText();

            // A null or empty label opens nothing.
            if ((url != null) && (!url.isEmpty()))
            {
                BrowserLauncher.openWithBrowser(url);
            }
        }
    }

    public void mouseDoubleClick(MouseEvent arg0)
    {
    }
}
