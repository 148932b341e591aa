/*
 * Contributes a toolbar font-family combo that shows and changes the font name of the selected
 * diagram elements. createControl builds the themed combo from the FontRegistry2 font map and
 * registers this item as its selection listener. A selection stores the chosen name in
 * lastFontName and calls runWithEvent; the base class then reads that name back through
 * getNewPropertyValue. refreshItem copies the selection's current font name back into the combo.
 */
package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.util.font.FontRegistry2;

import java.util.Map;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

/**
 * Scenarios font-family combo box.
 *
 */
public class ScenariosFontNameContributionItem
	extends EditorPartContributionItem implements SelectionListener {

	/**
	 * Null until the user first picks an entry in the combo.
	 */
	private String lastFontName;

	/**
	 * Static, so one combo is shared by every instance. Each createControl call replaces it, and
	 * setEnabled and refreshItem of any instance act on the most recently created combo.
	 */
	public static FontFamilyComposite box;

	/**
	 * Create a new font name contribution item.
	 *
	 * @param part The part reference for this contribution.
	 */
	public ScenariosFontNameContributionItem(IWorkbenchPage page, EditorPart part) {
		// Binds the item to the font name property; the base uses this id in getPropertyId.
		super(page, part, "fontNameContributionItem", //$NON-NLS-1$
			Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
		setLabel(DiagramUIActionsMessages.FontNameContributionItem_tooltip);
	}

	protected Control createControl(Composite parent) {

		parent.setBackground(ContrastBase.forContrast(
			ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

		// The names the combo offers come from this map, handed over in setFontMap below.
		Map fonts = FontRegistry2.getInstance().getAllFonts2();

		PComposite composite = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		composite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);
		((GridLayout)composite.getLayout()).marginHeight = 0;
		((GridLayout)composite.getLayout()).marginWidth = 0;
		((GridLayout)composite.getLayout()).marginRight = 3;
		((GridLayout)composite.getLayout()).marginLeft = 5;
		((GridLayout)composite.getLayout()).horizontalSpacing = 0;

		box = new FontFamilyComposite(composite, SWT.NONE, -1, false);
		box.setHeight(21);
		box.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		box.setFont(ThemeResources.openSansRegular8);
		box.setFontMap(fonts);
		// Makes widgetSelected run whenever the user picks a font.
		box.addSelectionListener3(this);
		box.setEnabled(isEnabled());
		box.setToolTipText(Messages2.getMessage("EVCFontNameContributionItem.0")); //$NON-NLS-1$
		box.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, true));
		((GridData)box.getLayoutData()).widthHint = 113;
		((GridData)box.getLayoutData()).heightHint = 21;

		// Tags the widget under the key "name", readable later through getData("name").
		box.setData("name", "Font family");

		return composite;
	}

	protected Object getNewPropertyValue() {
		return lastFontName;
	}

	protected void refreshItem() {

		// Null when the selected elements have different font names.
		final String fontName = (String)getOperationSetPropertyValue(getPropertyId(), false);
		if (fontName != null) {

			// Looks up the name's position among the entries loaded from the font map.
			int index = box.indexOf2(fontName);
			box.select(index);
		} else { // different values within the selection
			box.clearSelection();
		}
		
		// The base refresh runs only after the combo has been updated for the current selection.
		super.refreshItem();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// For example, picking the third entry gives pos 2, so lastFontName becomes the text of
		// entry 2.
		int pos = box.getSelectionIndex();
		lastFontName = box.getItemText(pos);
		// No original SWT event is available here, so an empty Event is passed to start the
		// property change.
		runWithEvent(new Event());
	}

	protected boolean isOperationHistoryListener() {
		return true;
	}

	protected boolean digIntoGroups() {
		return true;
	}

	protected void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		// The combo can be null before any createControl call, or disposed along with its parent.
		// Because it is static, it may also belong to another instance's control.
		if (box != null && box.isDisposed() == false) {
			box.setEnabled(enabled);
		}
	}
}
