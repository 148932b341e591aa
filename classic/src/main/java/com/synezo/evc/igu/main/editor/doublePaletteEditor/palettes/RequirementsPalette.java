/*
 * Wraps a RequirementsComposite bound to the editor's project model and forwards selection changes
 * to it. The focus listener that selects this tab is registered on the project model when the
 * control is created. A dispose listener on the composite removes it, so the listener lives
 * exactly as long as the widget.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.RequirementsComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.pcontrols.PComposite;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;

public class RequirementsPalette extends BasePalette implements ISelectionChangedListener {

	public static final String REQUIREMENTS_PALETTE_ID = "RequirementsPalette"; //$NON-NLS-1$
	
	private RequirementsComposite requirementsView;

	@Override
	protected Control createPaletteControl(PComposite parent) {
		requirementsView = new RequirementsComposite(parent, SWT.NONE, this.getEditor().getEVCProjectModel(), false);
		// Declared final so the anonymous dispose listener can remove this same instance.
		final RequirementsFocusListener focusListener = new RequirementsFocusListener(this);
		this.getEditor().getEVCProjectModel().addPropertyChangeListener(focusListener);
		requirementsView.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				RequirementsPalette.this.getEditor().getEVCProjectModel().removePropertyChangeListener(focusListener);
			}
		});
		return requirementsView;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Null until createPaletteControl runs, so events that arrive before then are dropped.
		if (requirementsView != null) {
			requirementsView.selectionChanged(event);
		}
	}
	
	@Override
	public String getID() {
		return REQUIREMENTS_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return MessageBundle.getMessage("requirements"); //$NON-NLS-1$
	}


	@Override
	public String getTabTooltip() {
		return MessageBundle.getMessage("requirementsToolTip"); //$NON-NLS-1$
	}

}
