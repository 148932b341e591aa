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
		final PropertiesDialog owner;

		ValuesLabelSelectionListener(final PropertiesDialog owner)
		{
			super();
			this.owner = owner;
		}

		public void widgetSelected(final SelectionEvent e)
		{		 
			// comprueba si el control 'oaValueLabel' está 'disposed' y si es el caso se coloca a null
			if ( PropertiesDialog.getOaValueLabel(owner) != null && PropertiesDialog.getOaValueLabel(owner).isDisposed() )
			{
				// Nulling a disposed label makes the next check rebuild every oa control.
				PropertiesDialog.setOaValueLabel(owner, null);
			}
						
			// si el 'oaValueLabel' es null se crea y se delega en el padre para que cree los controles
			if ( PropertiesDialog.getOaValueLabel(owner) == null )
			{
				PropertiesDialog.setOaValueLabel(owner, new Label(PropertiesDialog.getValuesGroup(owner), SWT.NONE));
				PropertiesDialog.getOaValueLabel(owner).setText(PropertiesDialog.getParametersBundle(owner).getString("oaValues"));
				PropertiesDialog.getOaValueLabel(owner).setBackground(com.synezo.evc.igu.gef.generalUtilities.GefResources.BUTTON_FACE);
				PropertiesDialog.getOaValueLabel(owner).setBounds(20, 45, 100, 20);
				// The remaining oa controls are built by the dialog. oaValueText must exist
				// afterwards, because it is filled with the first oaValues entry.
				PropertiesDialog.invokeCreateOaValueControls(owner);
				if ( PropertiesDialog.getOaValues(owner) != null )
					PropertiesDialog.getOaValueText(owner).setText(PropertiesDialog.getOaValues(owner)[0].toString());
			}
			// si los controles se habian creado, pero estos no estaban visibles, se les hace visible
			else
			{
				// The controls are reshown only if all four exist. If any one is null, none become
				// visible.
				if ( !PropertiesDialog.getOaValueLabel(owner).isVisible() && PropertiesDialog.getOaValueText(owner) != null
						&& PropertiesDialog.getOaBrowseButton(owner) != null && PropertiesDialog.getOaClearButton(owner) != null )
				{
					PropertiesDialog.getOaValueLabel(owner).setVisible(true);
					PropertiesDialog.getOaValueText(owner).setVisible(true);
					PropertiesDialog.getOaBrowseButton(owner).setVisible(true);
					PropertiesDialog.getOaClearButton(owner).setVisible(true);
				}
			}
			
			// si el control 'valuesList' no es 'disposed' y es visible se oculta
			if ( PropertiesDialog.getValuesList(owner) != null && !PropertiesDialog.getValuesList(owner).isDisposed() && PropertiesDialog.getValuesList(owner).isVisible() )
				PropertiesDialog.getValuesList(owner).setVisible(false);
			// comprueba si el label de 'BO', el text de 'BO' y el botón de búsqueda de 'BO' no son 'disposed' y son 'visibles' para colocarlos a false
			if ( PropertiesDialog.getBoValueLabel(owner) != null && !PropertiesDialog.getBoValueLabel(owner).isDisposed() && PropertiesDialog.getBoValueLabel(owner).isVisible() && 
					PropertiesDialog.getBoValueText(owner) != null && !PropertiesDialog.getBoValueText(owner).isDisposed() && PropertiesDialog.getBoValueText(owner).isVisible() && 
					PropertiesDialog.getBoBrowseButton(owner) != null && !PropertiesDialog.getBoBrowseButton(owner).isDisposed() && PropertiesDialog.getBoBrowseButton(owner).isVisible() &&
					PropertiesDialog.getBoClearButton(owner) != null && !PropertiesDialog.getBoClearButton(owner).isDisposed() && PropertiesDialog.getBoClearButton(owner).isVisible() )
			{
				// The BO controls are hidden only when all four are live and visible. If any one
				// is already hidden or disposed, none change.
				PropertiesDialog.getBoValueLabel(owner).setVisible(false);
				PropertiesDialog.getBoValueText(owner).setVisible(false);
				PropertiesDialog.getBoBrowseButton(owner).setVisible(false);
				PropertiesDialog.getBoClearButton(owner).setVisible(false);
			}
		}
	}
