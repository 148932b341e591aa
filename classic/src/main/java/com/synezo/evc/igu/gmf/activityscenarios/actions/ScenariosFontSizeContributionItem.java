/*
 * Provides the scenarios toolbar combo that shows and sets the font size of the selected diagram
 * elements. createControl builds a themed composite around the combo and fills it from
 * FigureStyleUtil.getFontSizeList. Picking an item, or typing a positive number and pressing
 * ENTER, stores the size in lastFontSize and calls runWithEvent, and getNewPropertyValue hands
 * that size back as the value to apply. refreshItem moves the combo to the size currently set on
 * the selection. The combo is held in a static field, so every instance works on the combo created
 * last.
 */
package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
 * Implements SelectionListener so the combo's item selections come back to widgetSelected.
 */
public class ScenariosFontSizeContributionItem
	extends EditorPartContributionItem
	implements SelectionListener
	{
	/**
	 * Last size that the {@link ScenariosFontSizeContributionItem} has set on the selected element.
	 */
	private Integer lastFontSize;

	/**
	 * Static, so each createControl call replaces the one combo that refreshItem, setEnabled and
	 * the key listener of every instance act on.
	 */
	public static FontStyleComposite box;

	private static int NUM_SIZES = 73;	

	/**
	 * Applies a typed size when ENTER is released in the combo.
	 */
	private KeyListener keyListener;

	public ScenariosFontSizeContributionItem(IWorkbenchPage part,
			EditorPart editor) {
		// Registers this item for Properties.ID_FONTSIZE, the property whose value refreshItem
		// reads and getNewPropertyValue supplies.
		super(part, editor, "fontSizeContributionItem", Properties.ID_FONTSIZE, DiagramUIActionsMessages.PropertyDescriptorFactory_FontSize); //$NON-NLS-1$
		setLabel(DiagramUIActionsMessages.FontSizeContributionItem_tooltip);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Control createControl(Composite parent) {

		PComposite cmp = new PComposite(parent,ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		cmp.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getPanelColor());
		// A one-column grid with no margins except 5 pixels on the right keeps the combo flush in
		// the toolbar.
		cmp.setLayout(new GridLayout(1, false));
		
		((GridLayout)cmp.getLayout()).marginHeight = 0;
		((GridLayout)cmp.getLayout()).marginWidth = 0;
		((GridLayout)cmp.getLayout()).marginRight = 5;
		((GridLayout)cmp.getLayout()).horizontalSpacing = 0;

		box = new FontStyleComposite(cmp, SWT.NONE);

		box.setHeight(21);
		
		box.setDropDownWidth(80);
				
		box.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());  		
		box.setFont(ThemeResources.openSansRegular8);
		
		box.setVisibleRowCount(20);
		
		// widgetSelected parses the chosen item text with Integer.parseInt, so each entry in this
		// list must be a plain integer string.
		box.setItems(FigureStyleUtil.getFontSizeList());

		box.addSelectionListener3(this);
		
		keyListener = new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // No need to use
            }

            public void keyReleased(KeyEvent e) {
                // Only the ENTER release commits typed text; other keys just edit the combo text.
                if (e.character == SWT.CR) {
                    int newSize = 0;
                    try {
                        String text = box.getText2();                                                
                        newSize = Integer.parseInt(text);
                        // Zero or negative sizes are ignored, and text such as "abc" throws
                        // NumberFormatException, which the catch swallows, leaving lastFontSize
                        // unchanged; typing "14" sets 14 and applies it.
                        if (newSize > 0) {
                            lastFontSize = new Integer(newSize);
                            runWithEvent(null);
                        }
                    } catch (Exception ex) {
                        // Do nothing
                    }
                }
            }
        };
        
        box.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// The box is checked for null before the key listener is removed from it.
				if (box != null) {
					box.removeKeyListener(keyListener);
				}				
			}
		});
        
		box.addKeyListener(keyListener);

		// The first item stays selected until refreshItem moves the combo to the selection's real
		// size.
		box.selectIndex(0);

		box.setRightMargin(3);
		box.setToolTipText(Messages2.getMessage("EVCFontSizeContributionItem.0"));
		// The width hint of 39 and height hint of 21 match the 21-pixel height given to the combo
		// above.
		box.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, true));
		((GridData) box.getLayoutData()).widthHint = 39;
		((GridData) box.getLayoutData()).heightHint = 21;
		
		box.setData("name", "Font size");	

		return cmp;
	}

	@Override
	protected Object getNewPropertyValue() {
		return lastFontSize;
	}

	@Override
	protected void refreshItem() {
		Integer currentSize = (Integer) getOperationSetPropertyValue(
				getPropertyId(), false);
		// A null value clears the combo instead of leaving a stale size shown.
		if (currentSize != null) {
			// Lookup is by text, so a current size of 12 selects the item "12".
			int index = box.indexOf2(currentSize.toString());
			box.selectIndex(index);
		} else {
			box.clearSelection();
		}
		super.refreshItem();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The selected item's text becomes the new size; selecting the item "10" stores 10 and
		// applies it at once.
		this.lastFontSize = Integer.parseInt(box.getItemText(box.getSelectionIndex()));
		runWithEvent(new Event());
	}

	@Override
	protected boolean isOperationHistoryListener() {
		return true;
	}

	@Override
	protected boolean digIntoGroups() {
		return true;
	}

	@Override
	protected void setEnabled(boolean enabled) {		
		super.setEnabled(enabled );
		// The shared static combo may not exist yet or may already be disposed along with its
		// toolbar, so only the inherited state is updated then.
		if (box == null || box.isDisposed())
			return;
		box.setEnabled(enabled);
	}

}
