/*
 * Action that brings the welcome window forward or, when none is open, shows the welcome dialog
 * and runs the action the user picks from it. run first searches every shell of the default
 * display for one whose title matches the localized welcome title; if one is found, it restores
 * and activates that shell and stops. Otherwise it opens WelcomeDialog over the application shell
 * and maps the return code to an open-project, new-project or recent-project action.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.WelcomeDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ItemHolder;
import com.synezo.teamwork.TeamworkConnectAction;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ShowWelcomeAction extends Action {
    public static String ID = "com.synezo.evc.igu.actions.tf";
    private ResourceBundle bundle;
    /**
     * Loaded once at class initialization, so it uses the locale current at that moment, while
     * bundle is read again for each new instance.
     */
    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    
    public ShowWelcomeAction(){
        super();
        bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        
	//Set texts
	setText(bundle.getString("showWelcome"));
	setId(ID);
    }
    
    @Override
    public void run() {
        Shell[] shells = Display.getDefault().getShells();
        for (Shell s : shells) {
            // The welcome window is recognised only by its localized title text.
            if (s.getText().equals(mainWindowBundle.getString("wwTitle"))) {
        	s.setMinimized(false);
        	s.setActive();
        	return;
            }
        }

        boolean end = false;
        
        WelcomeDialog d = null;
        Action action = null;
        int ret = 0;
        
        // The dialog is shown again only when an OpenProjectAction ran and did not open a project. Any
        // other choice ends the loop after one pass.
        while(!end){
           	end = true;
           	
           	d = new WelcomeDialog(Application.getShell());
        	action = null;
        	ret = d.openDialog();
        	
        	// Code 4 runs OpenProjectAction with no path and 3 runs NewProjectAction. Codes from
        	// 10 up select recent entry ret - 10, so ret 12 picks index 2. Any other code runs
        	// nothing.
        	if (ret == 4) {
        		action = new OpenProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null );
        	} else if (ret == 3) {
        		action = new NewProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        	} else if (ret > 9) {
        		ItemHolder holder = WelcomeDialog.recentProjects.get(ret - 10);
        		// A flagged recent entry is handed to TeamworkConnectAction with its model; an
        		// unflagged one is opened by its label.
        		if (holder.getFlag()) {
        			action = new TeamworkConnectAction(holder.getModel());
        		} else {
        			action = new OpenProjectAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), holder.getLabel());
        		}
        	}
        	if(action != null){
        		action.run();
        		if(action instanceof OpenProjectAction){
        		    end = ((OpenProjectAction)action).isOpened();
        		}
        		
        	}
        }
        
    }
}
