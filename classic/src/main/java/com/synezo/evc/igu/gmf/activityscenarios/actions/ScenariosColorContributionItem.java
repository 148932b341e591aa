package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.toolbar.EditorPartContributionItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.PaletteItemType;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ContrastBase;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.diagram.ui.requests.ChangePropertyValueRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.EditorPart;

/**
 * A contribution item that knows how to display and persist color properties.
 *
 */
public class ScenariosColorContributionItem
	extends EditorPartContributionItem implements Listener {

	protected AbstractEVCGefEditor editor;
	protected ColorCombo box;
	protected PLabel imageLabel;
	private Integer lastColor;
	private Image image, disableImage;
	/**
	 * Under the white theme the icons swap roles. The file without the suffix becomes the disabled
	 * image and the "_disabled" file becomes the enabled image.
	 */
	private static final Image BACKGROUND = ResourceManager.a(EVCPlugin.getImageDescriptor(
		ThemeResources.toolbarDir + File.separator +
			"ui" + File.separator + // NOI18N
			"fill_color" + // NOI18N
				(ApplicationWorkbenchWindowAdvisor.isWhiteTheme() ? "_disabled" : "") + ".png"));
	private static final Image BACKGROUND_DISABLED = ResourceManager.a(EVCPlugin.getImageDescriptor(
		ThemeResources.toolbarDir + File.separator +
			"ui" + File.separator + // NOI18N
			"fill_color" + // NOI18N
				(ApplicationWorkbenchWindowAdvisor.isWhiteTheme() ? "" : "_disabled") + ".png"));
	private static final Image TEXT = ResourceManager.a(EVCPlugin.getImageDescriptor(
		ThemeResources.toolbarDir + File.separator +
			"ui" + File.separator + // NOI18N
			"text_color" + // NOI18N
				(ApplicationWorkbenchWindowAdvisor.isWhiteTheme() ? "_disabled" : "") + ".png"));
	private static final Image TEXT_DISABLED = ResourceManager.a(EVCPlugin.getImageDescriptor(
		ThemeResources.toolbarDir + File.separator +
			"ui" + File.separator + // NOI18N
			"text_color" + // NOI18N
				(ApplicationWorkbenchWindowAdvisor.isWhiteTheme() ? "" : "_disabled") + ".png"));
	private boolean transparentProperty = false;

	/**
	 * Create a new font color contribution item.
	 *
	 * @param part The part reference for this contribution.
	 */
	public static ScenariosColorContributionItem createFontColorContributionItem(
		IWorkbenchPage page, EditorPart part) {
		String id = "fontColorContributionItem"; //$NON-NLS-1$
		String text = DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor;
		return new ScenariosColorContributionItem(page, part, id,
			Properties.ID_FONTCOLOR, text, TEXT, TEXT_DISABLED);
	}

	/**
	 * Create a new fill color contribution item.
	 *
	 * @param part The part reference for this contribution.
	 */
	public static ScenariosColorContributionItem createFillColorContributionItem(
		IWorkbenchPage page, EditorPart part) {
		String id = "fillColorContributionItem"; //$NON-NLS-1$
		String text = DiagramUIActionsMessages.PropertyDescriptorFactory_FillColor;
		return new ScenariosColorContributionItem(page, part, id,
			Properties.ID_FILLCOLOR, text, BACKGROUND, BACKGROUND_DISABLED);
	}

	/**
	 * Create a new color contribution item.
	 *
	 * @param part The part reference for this contribution.
	 * @param id The ID string of the item.
	 * @param propertyId The ID string for the <code>Property</code> that this
	 * item reflects and modifies.
	 * @param descriptorItemMenuText The menu label shown in the property
	 * sheet's context menu.
	 * @param image The icon shown when the item is enabled.
	 * @param disableImage The icon shown when the item is disabled.
	 */
	public ScenariosColorContributionItem(
		IWorkbenchPage page, EditorPart part,
		String id, String propertyId, String descriptorItemMenuText,
		Image image, Image disableImage) {

		super(page, part, id, propertyId, descriptorItemMenuText);

		// Store the icon
		this.image = image;
		this.disableImage = disableImage;
	}

	/**
	 * Check if this contribution item changes background color.
	 *
	 * @return <b>true</b> if the property ID corresponds to background color item.
	 */
	private boolean isBackgroundContribution() {

		// This compares references, so it is true only when the Properties.ID_FILLCOLOR constant
		// itself was passed in, as createFillColorContributionItem does.
		if (getPropertyId() == Properties.ID_FILLCOLOR) {
			return true;
		}

		return false;
	}

	/**
	 * Create the items used to expose and allow modification of the associated
	 * color property.
	 */
	protected Control createControl(Composite parent) {

		parent.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());

		PComposite composite = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		composite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		composite.setLayout(new GridLayout(2, false));
		((GridLayout)composite.getLayout()).marginHeight = 0;
		((GridLayout)composite.getLayout()).marginWidth = 0;
		((GridLayout)composite.getLayout()).horizontalSpacing = 1;


		imageLabel = new PLabel(composite);
		imageLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		imageLabel.setImage(image);

		// Create box
		box = new ColorCombo(composite, SWT.NONE, this, isBackgroundContribution() ? PaletteConfig.SCENARIOS_BACKGROUND : PaletteConfig.DEFAULT_NO_EYEDROP);
		box.setHeight(19);
		box.setEnabled(isEnabled());
		box.setToolTipText(Messages2.getMessage("EVCFontNameContributionItem.0")); //$NON-NLS-1$
		box.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, true));
		((GridData)box.getLayoutData()).widthHint = 40;
		((GridData)box.getLayoutData()).heightHint = 19;

		return composite;
	}

	/**
	 * Applies the color chosen in the combo to the selected elements and,
	 * for background colors, also its transparency.
	 */
	public void handleEvent(Event event) {
		// If no color is selected, the color update is skipped, but a background item still writes
		// its transparency below.
		if (isEnabled()) {
			lastColor = box.getColorValue();
			if (lastColor != null) {
				runWithEvent(event);
			}
			// A background item sends a second request, for ID_FILLTRANSPARENCY. The flag
			// redirects getTargetRequest and createTargetRequest only for this call and is cleared
			// afterwards.
			if (isBackgroundContribution()) {
				// Handle transparent property
				transparentProperty  = true;
				// Here lastColor holds a transparency value rather than a color, because
				// getNewPropertyValue returns it. It is 100 for the transparent palette entry and
				// 0 for any other.
				lastColor = (box.getSelectedItemType() == PaletteItemType.TRANSPARENT) ? 100 : 0;
				runWithEvent(event);
				transparentProperty = false;
			}
		}
	}

	@Override
	protected Request getTargetRequest() {
		// The transparency request is built here and given the 0 or 100 from getNewPropertyValue.
		if (transparentProperty) {
			ChangePropertyValueRequest request = (ChangePropertyValueRequest) createTargetRequest();
            request.setValue(getNewPropertyValue());
            return request;
		} else
		return super.getTargetRequest();
	}

	protected Request createTargetRequest() {
		if (transparentProperty) {
			return new ChangePropertyValueRequest(getPropertyName(), Properties.ID_FILLTRANSPARENCY);
		} else
		return super.createTargetRequest();
	}

	protected boolean isOperationHistoryListener() {
		return true;
	}

	/**
	 * Get the new color property value.
	 *
	 * @return The new value for the color property.
	 */
	protected Object getNewPropertyValue() {
		return lastColor;
	}

	/** Enable or disable the item.
	 *
	 * @param enabled Flag for enabling or disabling the item.
	 */
	protected void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		// setEnabled can run before createControl has built the widgets or after they are
		// disposed, so both are checked first.
		if (box != null && box.isDisposed() == false) {
			box.setEnabled(enabled);
		}

		if (imageLabel != null && imageLabel.isDisposed() == false) {
			imageLabel.setImage(enabled?image:disableImage);
		}
	}

	/**
	 * Dispose of the items used to expose and allow modification of the
	 * associated color property.
	 */
	public void dispose() {

		if (box != null) {
			box.dispose();
		}

		super.dispose();
	}

	protected void refreshItem() {

		// A stored transparency of 100 means fully transparent. The combo then shows no color and
		// the fill color is not read.
		if (isBackgroundContribution()) {
			// Handle transparent property
			Integer alpha = (Integer) getOperationSetPropertyValue(
				Properties.ID_FILLTRANSPARENCY, false);
			if (alpha != null && alpha.intValue() == 100) {
				// 0 opacity
				box.clearColor();
				return;
			}
		}

		// Refresh color
			Integer intValue =
				(Integer)getOperationSetPropertyValue(getPropertyId(), false);
			// A null value, for example when the selected elements differ, leaves the combo
			// cleared.
			if (intValue != null && box != null) {
				// The integer packs red in the low byte, then green, then blue. For example,
				// 0x0000FF gives RGB(255, 0, 0).
				RGB swtRGB = FigureUtilities.integerToRGB(intValue);
				if (swtRGB != null) {
					box.setColor(swtRGB);
					return;
				}
			}
		
		box.clearColor();
	}
}
