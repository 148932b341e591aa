/*
 * Provides a toolbar control that shows and sets the border color of the selected looks: an icon
 * label beside a ColorCombo, both built in createControl. refresh and refreshItem read the border
 * style of the last observed look and show its top color in the combo, or clear the combo when
 * nothing is observed, no border style exists, or the top side uses border attribute 0. run edits
 * a copy of each applied look's matching border style and executes every change as one compound
 * command on the application command stack. propertyChange calls refresh only for border-style
 * property events.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.StyleToolbarAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pcombo.PaletteItemType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;

public class FontNameContributionItem3 extends StyleToolbarAction {

	// the combo is StyleToolbarAction's colorCombo, which its setEnabled, getSelectedColor and dispose read
	private PLabel label;
	/**
	 * Both icons are loaded once, when the class initializes, from the "ui" folder under the theme
	 * toolbar directory, and every instance shares them.
	 */
	private static final Image strokeColorImage =
			ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
					+ File.separator + "ui" + File.separator
					+ "stroke_color.png"));
	private static final Image strokeColorDisabledImage =
			ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
					+ File.separator + "ui" + File.separator
					+ "stroke_color_disabled.png"));
	private AbstractEVCGefEditor paletteEditor;

	public FontNameContributionItem3(IWorkbenchPage page,
			AbstractEVCGefEditor paletteEditor) {
		super(page, paletteEditor, "fontNameContributionItem",
				Properties.ID_FONTNAME,
				DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
		this.paletteEditor = paletteEditor;
	}

	protected Control createControl(Composite parent) {
		parent.setBackground(ContrastBase.forContrast(
				ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		ThemeVariant themeVariant = ApplicationWorkbenchWindowAdvisor
				.getThemeVariant();
		// HC_DARK is treated as DARK for the composite and also for the icon choice below, so only
		// WHITE changes the icon.
		if (themeVariant.equals(ThemeVariant.HC_DARK)) {
			themeVariant = ThemeVariant.DARK;
		}
		PComposite panelOutside = new PComposite(parent, themeVariant);
		panelOutside.setBackground(ContrastBase.forContrast(
				ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		// Two columns hold the label and then the combo, with no margins and 1 pixel between them.
		panelOutside.setLayout(new GridLayout(2, false));
		((GridLayout) panelOutside.getLayout()).marginHeight = 0;
		((GridLayout) panelOutside.getLayout()).marginWidth = 0;
		((GridLayout) panelOutside.getLayout()).horizontalSpacing = 1;

		label = new PLabel(panelOutside);
		label.setBackground(ContrastBase.forContrast(
				ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		// Under WHITE the "disabled" image marks the enabled state; setEnabled keeps the same
		// inversion.
		label.setImage(
				themeVariant.equals(ThemeVariant.WHITE) ? strokeColorDisabledImage
						: strokeColorImage);
		label.addMouseListener(new ToolItemMouseListener(this));

		colorCombo = new ColorCombo(panelOutside, SWT.NONE, this,
				PaletteConfig.BORDER);
		colorCombo.setComboHeight(19);
		// Selection events go to this item, which acts as the combo's listener.
		colorCombo.addListener(SWT.Selection, this);
		// The combo starts in the enabled state the superclass reports.
		colorCombo.setEnabled(isEnabled());
		colorCombo.setToolTipText(com.synezo.evc.Messages2
				.getMessage("EVCFontNameContributionItem.0"));//$NON-NLS-1$
		// The hints of 40 by 19 pixels match the combo height of 19 set above.
		colorCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false,
				true));
		((GridData) colorCombo.getLayoutData()).widthHint = 40;
		((GridData) colorCombo.getLayoutData()).heightHint = 19;

		return panelOutside;
	}

	protected int computeWidth(Control control) {
		// The width comes from the whole panel laid out with a 67 pixel width hint; the control
		// argument is not used.
		return (getControl().computeSize(67, SWT.DEFAULT, true)).x;
	}

	/**
	 * Reads the border style of the selection again, or disables the item
	 * when its tool item is missing or disposed.
	 */
	@Override
	public void refresh() {
		if (getItem() == null || getItem().isDisposed()) {
			setEnabled(false);
		} else {
			applyStyleToSelection(new BorderStyle(null));
		}

		// This runs in both branches, so the combo is cleared or updated even right after the item
		// is disabled.
		refreshItem();
	}

	@Override
	protected void refreshItem() {

		super.refreshItem();
		if (colorCombo != null) {
			// With several looks selected, only the last one decides the shown color.
			if (observedLooks.isEmpty()) {
				colorCombo.clearColor();
			} else {
				BorderStyle style = (BorderStyle) observedLooks
						.get(observedLooks.size() - 1).getLookNFeel()
						.getStyle(BorderStyle.class);
				if (style != null) {
					// Only the top side is checked: a top style equal to attribute 0 clears the
					// combo even when other sides have a different style.
					if (Style.getBorderStyleAttribute(0).equals(style.getTopStyle())) {
						colorCombo.clearColor();
					} else {
						// The style's color channels are copied one by one into an SWT RGB for the
						// combo.
						RGB pcolor = new RGB(style.getTopColor()
								.getRed(), style.getTopColor()
								.getGreen(), style.getTopColor().getBlue());
						colorCombo.setColor(pcolor);
					}
				} else {
					colorCombo.clearColor();
				}
			}
		}

	}

	public void run(IProgressMonitor monitor) {
		// With no applied looks, nothing is put on the command stack.
		if (appliedLooks.isEmpty()) {
			return;
		}

		CompoundCommand cc = new CompoundCommand();

		for (GraphicalLook part : appliedLooks) {
			// First, try to get the style
			CssStyle matchingStyle = findMatchingStyle(part,
					new BorderStyle(null));

			// The edits below apply to the object copy() returns, and that object is what the
			// command receives.
			matchingStyle = matchingStyle.copy();

			// In COLOR mode the chosen color is set, and if all four sides use attribute 0 the
			// style becomes 1; if any side differs, the side styles stay as they are. TRANSPARENT
			// sets style 0, and any other mode still adds a command with the style unchanged.
			if (getColorMode() == PaletteItemType.COLOR) {
				((BorderStyle) matchingStyle).setColor(getSelectedColor());
				if (Style.getBorderStyleAttribute(0).equals(((BorderStyle) matchingStyle).getBottomStyle())
						&& Style.getBorderStyleAttribute(0).equals(((BorderStyle) matchingStyle).getTopStyle())
						&& Style.getBorderStyleAttribute(0).equals(((BorderStyle) matchingStyle).getLeftStyle())
						&& Style.getBorderStyleAttribute(0).equals(((BorderStyle) matchingStyle).getRightStyle())) {
					((BorderStyle) matchingStyle).setStyle(1);
				}
			} else if (getColorMode() == PaletteItemType.TRANSPARENT) {
				((BorderStyle) matchingStyle).setStyle(0);
			}

			StyleChangeCommand styleCommand = new StyleChangeCommand(part,
					matchingStyle);

			cc.add(styleCommand);
		}
		// Grouping the changes in one CompoundCommand makes all looks change in a single undoable
		// step.
		Application.commandStack.execute(cc);
	}


	@Override
	protected void setEnabled(boolean enabled) {
		// After the superclass updates the state, the icon is swapped, inverted under the WHITE
		// theme.
		super.setEnabled(enabled);
		boolean grayTheme = ApplicationWorkbenchWindowAdvisor
				.getThemeVariant().equals(ThemeVariant.WHITE);

		if (enabled) {
			label.setImage(grayTheme ? strokeColorDisabledImage
					: strokeColorImage);
		} else {
			label.setImage(grayTheme ? strokeColorImage
					: strokeColorDisabledImage);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent ev) {
		// Events for any other property are ignored.
		if (ev.getPropertyName().equals(
				CssStylePropertyType.P_BORDER_STYLE.getName())) {
			refresh();
		}
	}

	/**
	 * Gives other code in this package static access to the item's inherited combo.
	 */
	static ColorCombo getColorCombo(FontNameContributionItem3 item) {
		return item.colorCombo;
	}
}
