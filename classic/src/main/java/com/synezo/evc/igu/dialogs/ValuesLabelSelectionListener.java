package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

	/**
	 * Switches the values group to oa mode. It creates or reshows the oa controls and hides the
	 * values list and the BO controls.
	 */
	class ValuesLabelSelectionListener extends SelectionAdapter
	{
		final BoValuesPanel owner;

		ValuesLabelSelectionListener(final BoValuesPanel owner)
		{
			super();
			this.owner = owner;
		}

		public void widgetSelected(final SelectionEvent e)
		{		 
			// comprueba si el control 'oaValueLabel' está 'disposed' y si es el caso se coloca a null
			if ( BoValuesPanel.getOaValueLabel(owner) != null && BoValuesPanel.getOaValueLabel(owner).isDisposed() )
			{
				// Nulling a disposed label makes the next check rebuild every oa control.
				BoValuesPanel.setOaValueLabel(owner, null);
			}
						
			// si el 'oaValueLabel' es null se crea y se delega en el padre para que cree los controles
			if ( BoValuesPanel.getOaValueLabel(owner) == null )
			{
				BoValuesPanel.setOaValueLabel(owner, new Label(BoValuesPanel.getValuesGroup(owner), SWT.NONE));
				BoValuesPanel.getOaValueLabel(owner).setText(BoValuesPanel.getParametersBundle(owner).getString("oaValues"));
				BoValuesPanel.getOaValueLabel(owner).setBackground(com.synezo.evc.igu.gef.generalUtilities.GefResources.BUTTON_FACE);
				BoValuesPanel.getOaValueLabel(owner).setBounds(20, 45, 100, 20);
				// The remaining oa controls are built by the dialog. oaValueText must exist
				// afterwards, because it is filled with the first oaValues entry.
				BoValuesPanel.invokeCreateOaValueControls(owner);
				if ( BoValuesPanel.getOaValues(owner) != null )
					BoValuesPanel.getOaValueText(owner).setText(BoValuesPanel.getOaValues(owner)[0].toString());
			}
			// si los controles se habian creado, pero estos no estaban visibles, se les hace visible
			else
			{
				// The controls are reshown only if all four exist. If any one is null, none become
				// visible.
				if ( !BoValuesPanel.getOaValueLabel(owner).isVisible() && BoValuesPanel.getOaValueText(owner) != null
						&& BoValuesPanel.getOaBrowseButton(owner) != null && BoValuesPanel.getOaClearButton(owner) != null )
				{
					BoValuesPanel.getOaValueLabel(owner).setVisible(true);
					BoValuesPanel.getOaValueText(owner).setVisible(true);
					BoValuesPanel.getOaBrowseButton(owner).setVisible(true);
					BoValuesPanel.getOaClearButton(owner).setVisible(true);
				}
			}
			
			// si el control 'valuesList' no es 'disposed' y es visible se oculta
			if ( BoValuesPanel.getValuesList(owner) != null && !BoValuesPanel.getValuesList(owner).isDisposed() && BoValuesPanel.getValuesList(owner).isVisible() )
				BoValuesPanel.getValuesList(owner).setVisible(false);
			// comprueba si el label de 'BO', el text de 'BO' y el botón de búsqueda de 'BO' no son 'disposed' y son 'visibles' para colocarlos a false
			if ( BoValuesPanel.getBoValueLabel(owner) != null && !BoValuesPanel.getBoValueLabel(owner).isDisposed() && BoValuesPanel.getBoValueLabel(owner).isVisible() && 
					BoValuesPanel.getBoValueText(owner) != null && !BoValuesPanel.getBoValueText(owner).isDisposed() && BoValuesPanel.getBoValueText(owner).isVisible() && 
					BoValuesPanel.getBoBrowseButton(owner) != null && !BoValuesPanel.getBoBrowseButton(owner).isDisposed() && BoValuesPanel.getBoBrowseButton(owner).isVisible() &&
					BoValuesPanel.getBoClearButton(owner) != null && !BoValuesPanel.getBoClearButton(owner).isDisposed() && BoValuesPanel.getBoClearButton(owner).isVisible() )
			{
				// The BO controls are hidden only when all four are live and visible. If any one
				// is already hidden or disposed, none change.
				BoValuesPanel.getBoValueLabel(owner).setVisible(false);
				BoValuesPanel.getBoValueText(owner).setVisible(false);
				BoValuesPanel.getBoBrowseButton(owner).setVisible(false);
				BoValuesPanel.getBoClearButton(owner).setVisible(false);
			}
		}
	}
