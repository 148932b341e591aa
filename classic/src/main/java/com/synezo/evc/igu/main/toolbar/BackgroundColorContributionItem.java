/*
 * Provides the toolbar control for choosing the background of the selected diagram looks: a fill
 * icon beside a color combo that offers colors, gradients or transparency. createControl builds
 * the widgets. refresh and propertyChange keep the combo showing the background of the last
 * observed look. run turns the combo's current mode into one StyleChangeCommand per applied look
 * and executes them together as a single compound command on the application command stack. The
 * label, combo and look lists are not declared here, so they come from the superclass.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.StyleToolbarAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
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

public class BackgroundColorContributionItem extends StyleToolbarAction {
        
        
        /**
         * Icons are loaded once into static fields and shared by every instance; the two variants
         * differ only in file name under the ui folder of the theme's toolbar directory.
         */
        private static final Image fillColorImage = ResourceManager.getImage(EVCPlugin
            .getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" 
            		+ File.separator + "fill_color.png"));
    
        private static final Image fillColorDisabledImage = ResourceManager.getImage(EVCPlugin
            .getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" 
            		+ File.separator + "fill_color_disabled.png"));
    
        

	/**
	 * The editor is passed to the superclass and also stored in the inherited paletteEditor field.
	 */
	public BackgroundColorContributionItem(IWorkbenchPage page, AbstractEVCGefEditor part) {

                super(page, part, "fontNameContributionItem", Properties.ID_FONTNAME,
                DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);

                paletteEditor = part;

	}

	@Override
	protected Control createControl(Composite parent) {

                // The parent, the container and the label all take the background color of the
                // current contrast theme, so the control matches the toolbar.
                parent.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

                ThemeVariant themeVariant = ApplicationWorkbenchWindowAdvisor.getThemeVariant();
                // The high-contrast dark variant is built as plain dark; for the icon choice below
                // only WHITE matters.
                if (themeVariant.equals(ThemeVariant.HC_DARK)) {
                    themeVariant = ThemeVariant.DARK;
                }
                
                PComposite buttonContainer = new PComposite(parent, themeVariant);
                buttonContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
                // Two columns hold the icon label and the combo side by side, with no margins and
                // a 1-pixel gap.
                buttonContainer.setLayout(new GridLayout(2, false));
                ((GridLayout) buttonContainer.getLayout()).marginHeight = 0;
                ((GridLayout) buttonContainer.getLayout()).marginWidth = 0;
                ((GridLayout) buttonContainer.getLayout()).horizontalSpacing = 1;

                label = new PLabel(buttonContainer);
                label.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
                // On the white theme the file named as disabled is shown for the enabled state;
                // setEnabled keeps the same swap.
                label.setImage(themeVariant.equals(ThemeVariant.WHITE) ? fillColorDisabledImage : fillColorImage);
                label.addMouseListener(new DropdownMouseListener(this));
                
                // The item is passed to the combo as its owner, with the background palette
                // configuration.
                colorCombo = new ColorCombo(buttonContainer, SWT.NONE, this, PaletteConfig.BACKGROUND);
                colorCombo.setItemHeight(19);
                colorCombo.setEnabled(isEnabled());
                colorCombo.setToolTipText(com.synezo.evc.Messages2.getMessage("EVCFontNameContributionItem.0"));
                colorCombo.setLayoutData(new GridData(4, 2, false, true));
                ((GridData) colorCombo.getLayoutData()).widthHint = 40;
                ((GridData) colorCombo.getLayoutData()).heightHint =19;
		return buttonContainer;
                
	}
	
	@Override
	protected int computeWidth(Control control) {
		// The toolbar slot is as wide as the whole control needs at a 60-pixel width hint with
		// free height.
		return (getControl()).computeSize(60, -1, true).x;
	}

	@Override
    public void refresh() {
		// With no toolbar item, or a disposed one, the item is disabled and refreshItem still
		// runs, but the style lookup is skipped.
		if(getItem()==null || getItem().isDisposed()) {
			setEnabled(false);
			refreshItem();
			return;
	    }	
		// A fresh BackgroundStyle is handed to the inherited applyStyleToSelection as the kind of
		// style to use before the display is refreshed.
		applyStyleToSelection(new BackgroundStyle());	
		refreshItem();
	}
	
	
    
    @Override
    protected void refreshItem() {
        
        super.refreshItem();
        
        
        // Nothing can be shown until createControl has built the combo.
        if(colorCombo == null) return;
        if(observedLooks.isEmpty() == false) {
            
            // Only the last observed look is shown: with three looks selected, the combo reflects
            // the third. A look without a BackgroundStyle falls through to clearing the combo.
            BackgroundStyle styleDefinition = (BackgroundStyle)observedLooks.get(observedLooks.size() - 1).
                    getLookNFeel().getStyle(BackgroundStyle.class);
            
            if (styleDefinition != null) {
                
                // 0: transparent, 1: solid color, 2: gradient
                if (styleDefinition.isBackgroundType(0)) {
                    
                    colorCombo.clearColor();
                    
                } else if (styleDefinition.isBackgroundType(1)) {
                    
                    // A solid background is copied channel by channel into an SWT RGB for the
                    // combo.
                    RGB colorDefinition = new RGB(
                        styleDefinition.getBackgroundColor().getRed(),
                        styleDefinition.getBackgroundColor().getGreen(),
                        styleDefinition.getBackgroundColor().getBlue());
                    
                    colorCombo.setColor(colorDefinition);
                    
                } else if (styleDefinition.isBackgroundType(2)) {
                    
                    // The combo gets the result of copy(), not the look's own gradient object.
                    Gradient gradientDefinition = styleDefinition.getBackgroundGradient().copy();
                    
                    colorCombo.setGradient(gradientDefinition);
                }
                // Any non-null style returns here, so a type other than 0, 1 or 2 leaves the combo
                // as it was.
                return;
            }
        } 
        
        // Reached when no look is observed or the last one has no background style.
        colorCombo.clearColor();
        
     }
    
        @Override
	public void run(IProgressMonitor arg0) {
            
            // With no applied looks nothing is built, so no empty command reaches the stack.
            if (appliedLooks.isEmpty()) return;
            
            // All per-look changes go into one compound command, so they execute as one entry on
            // the stack.
            CompoundCommand command = new CompoundCommand();
            
            for (GraphicalLook look : appliedLooks) {
                
                // Each look's matching style is copied and only the copy is edited; the change is
                // applied by the StyleChangeCommand. The cast requires findMatchingStyle to return
                // a BackgroundStyle here.
                CssStyle style = findMatchingStyle(look, new BackgroundStyle()).copy();
                
                // COLOR sets the selected color, GRADIENT sets the selected gradient and
                // TRANSPARENT sets type 0. Any other mode still adds a command carrying the
                // unchanged copy.
                if (getColorMode() == PaletteItemType.COLOR) {
                    
                    ((BackgroundStyle) style).setBackgroundColor(getSelectedColor());
                    
                } else if (getColorMode() == PaletteItemType.GRADIENT) {
                    
                    ((BackgroundStyle) style).setBackgroundGradient(getSelectedGradient());
                    
                } else if (getColorMode() == PaletteItemType.TRANSPARENT) {
                    
                    ((BackgroundStyle) style).setBackgroundType(0);
                }
                command.add(new StyleChangeCommand(look, style));
            }
            
            Application.commandStack.executeCommand(command);            
        }
        
    
    @Override
    protected void setEnabled(boolean value) {
        
        super.setEnabled(value);
        
        // On the white theme the two icon files swap roles: the enabled state shows the file named
        // disabled, and the disabled state shows the normal one, as in createControl.
        boolean whiteTheme = ApplicationWorkbenchWindowAdvisor.getThemeVariant().equals(ThemeVariant.WHITE);
        
        if (value) {
            label.setImage(whiteTheme ? fillColorDisabledImage : fillColorImage);
        } else {
            label.setImage(whiteTheme ? fillColorImage : fillColorDisabledImage);
            
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        
        // Only background style changes trigger a refresh; any other property is ignored.
        if (propertyName.equals(CssStylePropertyType.P_BACKGROUND_STYLE.getName()))     refresh(); 
    }

    /**
     * Package-level static accessor that gives other classes in this package the item's combo.
     */
    static ColorCombo getColorCombo(BackgroundColorContributionItem item) {
        return item.colorCombo;
    }
}
