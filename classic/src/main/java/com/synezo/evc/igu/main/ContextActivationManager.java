/*
 * Tracks workbench context activations by context name so that each name has at most one
 * activation held here at a time. activate asks the workbench IContextService for a new
 * activation, releases any older one stored under the same name, and stores the new token.
 * deactivate removes the token and releases it, and isActive only checks the map. The map is
 * static, so the single instance and any other code in this class share it. The shell methods pass
 * shells to the same service as window-type shells.
 */
package com.synezo.evc.igu.main;

import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class ContextActivationManager
{
	private static ContextActivationManager instance = new ContextActivationManager();
	/**
	 * Maps a context name to the newest activation token obtained for it. An entry exists only
	 * between activate and deactivate.
	 */
	private static HashMap<String, IContextActivation> activations = new HashMap<String, IContextActivation>();
	private ContextActivationManager()
	{

	}

	public static ContextActivationManager getInstance() {

	   return instance;
	}

	public void activate(ActionContext context)
	{
		IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		// The new activation is obtained before the previous token for this name is released, so
		// the context is not dropped in between.
		IContextActivation activate = contextService.activateContext(context.getContextName());
		if (activations.containsKey(context.getContextName()))
		{
			contextService.deactivateContext(activations.get(context.getContextName()));
		}
		// put replaces the old token, which was already released above, so the map never keeps a
		// token that is no longer in use.
		activations.put(context.getContextName(), activate);
	}

	/**
	 * The entry is removed from the map, so isActive reports false afterwards, and a repeat call
	 * does nothing.
	 */
	public void deactivate(ActionContext context)
	{
		IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		if (activations.containsKey(context.getContextName()))
		{
			contextService.deactivateContext(activations.remove(context.getContextName()));
		}
	}

	public boolean isActive(ActionContext context)
	{
		return activations.containsKey(context.getContextName());
	}

	public void registerShell2(Shell shell)
	{
		IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		contextService.registerShell(shell, IContextService.TYPE_WINDOW);
	}

	public void unregisterShell(Shell shell)
	{
		IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		// Only this method guards against the service being unavailable; registerShell2 calls it
		// without a check.
		if (contextService != null)
		{
			contextService.unregisterShell(shell);
		}
	}
}
