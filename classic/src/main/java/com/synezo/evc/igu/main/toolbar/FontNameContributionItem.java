/*
 * Offers a text-colour picker in the style toolbar: a label with a colour icon beside a
 * ColorCombo. refreshItem shows the foreground colour of a selected rich-text cell editor if it
 * has one, otherwise the TextStyle colour of the last observed look, and otherwise clears the
 * combo. run writes the chosen colour straight into a live rich-text cell editor when there is
 * one; if not, it executes one compound command of StyleChangeCommands over the applied looks. A
 * change to the text-style property leads to refresh, which either disables the item when its
 * widget is gone or applies a fresh TextStyle to the selection, and then calls refreshItem.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.StyleToolbarAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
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

public class FontNameContributionItem extends StyleToolbarAction {
    /**
     * Both icons are created once, when the class loads, and are shared by every instance.
     */
    private static final Image TEXT_COLOR_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir +
                File.separator + "ui" + File.separator + "text_color.png"));
    private static final Image TEXT_COLOR_DISABLED_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir +
                File.separator + "ui" + File.separator + "text_color_disabled.png"));
    private ColorCombo fontNameCombo;
    /**
     * Cached by refreshItem and reused by run. run looks it up again when it is null or its
     * control is gone.
     */
    RichTextCellEditManager colorEditPart;
    private PLabel fontLabel;

    public FontNameContributionItem(IWorkbenchPage page,
        AbstractEVCGefEditor paletteEditor) {
        super(page, paletteEditor, "fontNameContributionItem",
            Properties.ID_FONTNAME,
            DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
        this.paletteEditor = paletteEditor;
    }

    protected Control createControl(Composite parent) {
        // Set parent background.
        parent.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // The high-contrast dark variant is drawn with the plain DARK look. Only the WHITE variant
        // changes which icon the label shows.
        ThemeVariant variant = ApplicationWorkbenchWindowAdvisor.getThemeVariant();

        if (variant.equals(ThemeVariant.HC_DARK)) {
            variant = ThemeVariant.DARK;
        }

        // Create the container for the label and the combo.
        PComposite fontNameComposite = new PComposite(parent, variant);
        fontNameComposite.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        fontNameComposite.setLayout(new GridLayout(2, false));
        ((GridLayout) fontNameComposite.getLayout()).marginHeight = 0;
        ((GridLayout) fontNameComposite.getLayout()).marginWidth = 0;
        ((GridLayout) fontNameComposite.getLayout()).horizontalSpacing = 1;
        fontLabel = new PLabel(fontNameComposite);
        fontLabel.setBackground(ContrastBase.forContrast(
                ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // In the WHITE variant, the icon named "disabled" is the normal look. setEnabled swaps the
        // two icons by the same rule.
        fontLabel.setImage(variant.equals(ThemeVariant.WHITE)
            ? TEXT_COLOR_DISABLED_ICON : TEXT_COLOR_ICON);
        fontLabel.addMouseListener(new ToolbarMouseListener(this));

        // Create the color combo.
        fontNameCombo = new ColorCombo(fontNameComposite, SWT.NONE, this,
                PaletteConfig.TEXT);
        // kept as StyleToolbarAction's combo too, which its setEnabled, getSelectedColor and dispose read
        colorCombo = fontNameCombo;
        fontNameCombo.setComboHeight(19);
        fontNameCombo.addListener(SWT.Selection, this);
        // The combo's starting state mirrors the item's current enablement.
        fontNameCombo.setEnabled(isEnabled());
        fontNameCombo.setToolTipText(Messages2.getMessage(
                "EVCFontNameContributionItem.0")); //$NON-NLS-1$
        // The 40-pixel width and 19-pixel height hints match the combo height set above.
        fontNameCombo.setLayoutData(new GridData(GridData.FILL,
                GridData.CENTER, false, true));
        ((GridData) fontNameCombo.getLayoutData()).widthHint = 40;
        ((GridData) fontNameCombo.getLayoutData()).heightHint = 19;

        return fontNameComposite;
    }

    protected int computeWidth(Control control) {
        // The preferred width is computed for a 67-pixel width hint, which has to cover both the
        // label and the combo.
        return control.computeSize(67, SWT.DEFAULT, true).x;
    }

    @Override
    public void refresh() {
        // A missing or disposed item only disables the control. refreshItem still runs in both
        // branches.
        if ((getItem() == null) || getItem().isDisposed()) {
            setEnabled(false);
        } else {
            applyStyleToSelection(new TextStyle());
        }

        refreshItem();
    }

    /**
     * Refresh the item
     */
    @Override
    protected void refreshItem() {
        super.refreshItem();

        DirectEditManagerBase obj = SelectionUtils.getSelectedTarget(viewer);

        if (fontNameCombo != null) {
            // Order of preference: the selected cell editor's foreground first, then the last
            // observed look's TextStyle colour. If neither gives a colour, the combo is cleared.
            if (!observedLooks.isEmpty()) {
                if ((obj != null) &&
                        (obj instanceof RichTextCellEditManager)) {
                    // Kept in the field so that run can use the same editor without looking it up
                    // again.
                    colorEditPart = (RichTextCellEditManager) obj;

                    EVCColor fontColor = colorEditPart.getForeground();

                    if (fontColor != null) {
                        RGB rgb = new RGB(fontColor.getRed(),
                                fontColor.getGreen(), fontColor.getBlue());
                        fontNameCombo.setSelectedColor(rgb);

                        // Returning here skips the clear at the end.
                        return;
                    }
                }

                // With several looks observed, only the last one's colour is shown. A look without
                // a TextStyle gives null and falls through to the clear.
                TextStyle textStyle = (TextStyle) observedLooks.get(observedLooks.size() -
                        1).getLookNFeel().getStyle(TextStyle.class);

                if (textStyle != null) {
                    RGB rgb = new RGB(textStyle.getColor().getValue().getRed(),
                            textStyle.getColor().getValue().getGreen(),
                            textStyle.getColor().getValue().getBlue());
                    fontNameCombo.setSelectedColor(rgb);

                    return;
                }
            }

            // Reached when no looks are observed, or when neither source gave a colour.
            fontNameCombo.clearSelectedColor();
        }
    }

    @Override
    public void run(IProgressMonitor monitor) {
        // With no applied looks, nothing happens, even if a rich-text editor is active.
        if (appliedLooks.isEmpty()) {
            return;
        }

        // A selected target that is not a RichTextCellEditManager resets the cache to null, which
        // sends run down the style-command path.
        if ((colorEditPart == null) || !colorEditPart.hasControl()) {
            DirectEditManagerBase target = SelectionUtils.getSelectedTarget(viewer);
            colorEditPart = (target instanceof RichTextCellEditManager)
                ? (RichTextCellEditManager) target : null;
        }

        EVCColor selectedColor = getSelectedColor();

        // The style path is taken when there is no live editor or no colour has been chosen. In
        // that case getSelectedColor is read again for each look, and its value, null included,
        // goes into every copy.
        if ((colorEditPart == null) || !colorEditPart.hasControl() ||
                (selectedColor == null)) {
            CompoundCommand compoundCommand = new CompoundCommand();

            // Looks with no matching TextStyle are skipped. Each matching style is copied, so the
            // look's own style object is not changed here, and the change goes through the command
            // instead.
            for (GraphicalLook editPart : appliedLooks) {
                CssStyle textStyle = findMatchingStyle(editPart,
                        new TextStyle());

                if (textStyle == null) {
                    continue;
                }

                CssStyle cloned = textStyle.copy();

                ((TextStyle) cloned).setColor(getSelectedColor());
                compoundCommand.add(new StyleChangeCommand(editPart, cloned));
            }

            // Every per-look change goes to the shared command stack as a single compound command.
            Application.commandStack.executeCommand(compoundCommand);
        } else {
            // The live editor receives the "color" style directly, without going through the
            // command stack.
            colorEditPart.applyStyle("color",
                ResourceManager.a(selectedColor.getRed(),
                    selectedColor.getGreen(), selectedColor.getBlue()));
        }
    }

    @Override
    protected void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Follows the same rule as createControl: in the WHITE theme, enabled shows the icon named
        // "disabled" and disabled shows the normal one. fontLabel is used without a check, so
        // createControl must already have run.
        boolean isWhite = ApplicationWorkbenchWindowAdvisor.getThemeVariant()
                                                           .equals(ThemeVariant.WHITE);

        if (enabled) {
            fontLabel.setImage(isWhite ? TEXT_COLOR_DISABLED_ICON
                                       : TEXT_COLOR_ICON);
        } else {
            fontLabel.setImage(isWhite ? TEXT_COLOR_ICON
                                       : TEXT_COLOR_DISABLED_ICON);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only text-style property changes cause a refresh. Every other property name is ignored.
        if (evt.getPropertyName()
                   .equals(CssStylePropertyType.P_TEXT_STYLE.getName())) {
            refresh();
        }
    }

    /**
     * Returns null until createControl has run.
     */
    static ColorCombo getColorCombo(FontNameContributionItem item) {
        return item.fontNameCombo;
    }
}
