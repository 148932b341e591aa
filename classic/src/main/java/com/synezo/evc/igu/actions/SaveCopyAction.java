/*
 * Saves a copy of the project by reusing SaveAsProjectAction's run, while setProjectPath is
 * overridden with an empty body. The action gets its own label and ID and no image, and it ignores
 * property change events.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.model.projects.EVCProjectModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class SaveCopyAction extends SaveAsProjectAction implements IWorkbenchAction,
		                                                 PropertyChangeListener
{

	public SaveCopyAction(IWorkbenchWindow window)
	{
		super(window);
		
        setText(mainWindowBundle.getString("saveACopy"));
        setImageDescriptor(null);
        setId(SaveCopyAction.ID);
	}
	
	@Override
	public void run()
	{
		// Falls back to the active workbench window when none was given, before the inherited save
		// runs.
		if(window == null)
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		super.run();
	}
	
	@Override
	protected void setProjectPath(EVCProjectModel pModel, String newPath)
	{
		//We override this method so the model's project path is not modified
	}
	
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

	public static final String ID = "com.synezo.evc.igu.actions.hf";
	
}
