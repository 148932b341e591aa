/*
 * Drop target effect for a control that keeps a reference to a window advisor. Its dragOver leaves
 * all feedback to SWT's DropTargetEffect.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

class WindowDropTargetEffect extends DropTargetEffect
{
	final WorkbenchWindowAdvisor windowAdvisor;


	WindowDropTargetEffect(WorkbenchWindowAdvisor windowAdvisor, Control control)
	{
		super(control);
		this.windowAdvisor = windowAdvisor;

	}

	@Override
	public void dragOver(DropTargetEvent event)
	{
		super.dragOver(event);

	}

}
