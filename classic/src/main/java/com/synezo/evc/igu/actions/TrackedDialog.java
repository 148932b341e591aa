package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.SearchDialog;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.widgets.Shell;

/**
 * A friendly subclass of SearchDialog that hooks to instances of {@link FindAction} to check which
 * instances of the search dialog are open
 *
 */
class TrackedDialog extends SearchDialog
{
    final FindAction findAction;
    
    TrackedDialog(FindAction owner, Shell parent,
            EVCProjectModel projectModel,
            String projectPath)
    {
        super(parent, projectModel, projectPath);
        this.findAction = owner;
    }

    @Override
    public void close()
    {
        FindAction.getOpenDialogs().remove(this);
        super.close();
    }
    @Override
    public void open()
    {
        FindAction.getOpenDialogs().add(this);
        super.open();
    }
}
