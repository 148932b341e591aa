/*
 * Removes an editing area from a legend dialog. It disposes the given composite and clears the
 * parameter's value, then rebuilds the panel's add button and lays out the parent again so the new
 * button takes the freed space.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

	class ListingCleanupListener implements Listener
	{

		final EditLegendDialog owner;

		private Composite refreshComposite;
		private Composite disposableComposite;
		private OperationParameter parameter;
		private EditLegendDialog panel;

		public ListingCleanupListener(
				final EditLegendDialog owner,
				final EditLegendDialog panel,
				final Composite refreshComposite,
				final Composite disposableComposite,
				final OperationParameter parameter)
		{
			this.owner = owner;
			this.refreshComposite = refreshComposite;
			this.disposableComposite = disposableComposite;
			this.parameter = parameter;
			this.panel = panel;
		}

		public void handleEvent(final Event e) {
			// Repeats dispose until the widget reports disposed; a widget that is already disposed
			// is skipped.
			while (!disposableComposite.isDisposed())
			{
				disposableComposite.dispose();
			}

			parameter.setValue(null);
			refreshComposite.update();

			// The old add-button composite must be gone before addAddButton creates its
			// replacement.
			while (!panel.addButtonComposite.isDisposed())
			{
				panel.addButtonComposite.dispose();
			}

			panel.addAddButton();
			refreshComposite.getParent().layout();
		}
	}
