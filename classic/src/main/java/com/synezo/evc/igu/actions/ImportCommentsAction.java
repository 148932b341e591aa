/*
 * Menu action that imports comments into a CommentsManagerModel. It wraps the work in an
 * ImportCommentsCommand and executes that command on the application's command stack. The command
 * reaches the manager through the static getCommentsManager accessor.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class ImportCommentsAction
extends Action {
    
    public static final String ID = "com.synezo.evc.igu.actions.importComments";
    
    /** User Comments Manager Model*/
    private CommentsManagerModel commentsManager;
    
    /** UI elements locale bundle */
    private ResourceBundle bundle;
    
    public ImportCommentsAction(CommentsManagerModel commentsManager) {
        
        setId(ID);
        // The Operations bundle supplies the tooltip, while the MainWindow bundle supplies the
        // label, which gets an ellipsis appended.
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        ResourceBundle bundleWindow = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(bundleWindow.getString("comments") + "...");
        setToolTipText(bundle.getString("importComments"));
        
        this.commentsManager = commentsManager;
    }
    
    /**
     * Runs the comments import.
     */
    @Override
    public void run() {
        runImport();
    }
    
    
    private void runImport() {
        
        // The model is set before execution so that the command holds the manager when the stack
        // runs it.
        BaseCommand com = new ImportCommentsCommand(this);
        com.setModel(commentsManager);
        Application.commandStack.execute(com);
        
    }
    
    /**
     * Static accessor that gives same-package classes the private manager.
     */
    static CommentsManagerModel getCommentsManager(ImportCommentsAction action) {
        return action.commentsManager;
    }
    
}
