/*
 * Cancels every traversal on the key field by setting doit to false, so keys such as Tab stay in
 * the field.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

//key traverse listener
class KeyTraverseListener implements TraverseListener
{
	final KeyPressedComposite owner;

	KeyTraverseListener(KeyPressedComposite owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyTraversed(TraverseEvent e)
	{
		e.doit = false;
	}
}
