/*
 * Lets the user apply a text, border or fill color from a toolbar drop-down to the selected
 * diagram elements. refresh() reads the viewer's selection, collects the models that carry an
 * active style of the item's kind, and enables the item to match. run() then copies each collected
 * style, applies the color, gradient or mode from the ColorChooserItem, and executes all changes
 * as one command. setViewer must be called before refresh, and refresh before run, because run
 * works only on what refresh collected.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.PropertyChangeContributionItem;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;

public class ColorContributionItem extends
		PropertyChangeContributionItem implements Listener {
	
	private GraphicalViewer viewer;
	/**
	 * Filled by collectMatchingLooks and read by run; it can hold text ranges or row cells instead
	 * of the top-level models.
	 */
	List<GraphicalLook> selectedLooks;
	/**
	 * 0 is text, 1 is border, anything else is fill; it picks both the probe style in refresh and
	 * the setter used in run.
	 */
	private int styleKind;
	Object pendingValue;
	static ResourceBundle messages;
	private ImageData image;
	private ImageData secondaryImage;
	/**
	 * Stays DEFAULT unless the nine-argument constructor is used, and is passed on to the chooser
	 * widget.
	 */
	private ItemCategory target;
	/**
	 * Set only when a rich-text direct edit is active during a text-color refresh; run uses it to
	 * color the open in-place editor.
	 */
	private RichTextEditManager textManager;
	
	static {
		// Loaded once per class in the current locale; the factories take their command labels
		// from it.
		messages = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent());
	}

	public ColorContributionItem(IWorkbenchPage page, String contributionId,
			String propertyName, String actionLabel, String commandLabel,
			ImageData image, ImageData secondaryImage, int styleKind) {
		super(page, contributionId, propertyName, actionLabel);
		assert commandLabel != null;
		assert image != null;
		this.image = image;
		this.secondaryImage = secondaryImage;
		// The parent receives actionLabel, but the visible label is replaced by commandLabel.
		setLabel(commandLabel);
		this.styleKind = styleKind;
		this.selectedLooks = new ArrayList<GraphicalLook>();
		target = ItemCategory.DEFAULT;
	}
	
	public ColorContributionItem(IWorkbenchPage page, String contributionId,
			String propertyName, String actionLabel, String commandLabel,
			ImageData image, ImageData secondaryImage, int styleKind, ItemCategory target) {
		this(page, contributionId, propertyName, actionLabel, commandLabel, image, secondaryImage,
			styleKind);
		this.target = target;
	}

	@Override
	protected ToolItem createToolItem(ToolBar toolBar, int index) {
		ToolItem item = new ColorChooserItem(toolBar, SWT.DROP_DOWN, index,
				image, secondaryImage, this, target, true);
		// Stores the property name on the widget under the "name" key so listeners can read it
		// back.
		item.setData("name", getPropertyName());
		item.addListener(SWT.Selection, getItemListener());
		return item;
	}

	protected MenuItem createMenuItem(Menu menu, int index) {
		// A negative index appends the menu item at the end.
		if (index >= 0)
			return new MenuItem(menu, SWT.CASCADE, index);
		// last one
		return new MenuItem(menu, SWT.CASCADE);
	}

	/**
	 * Values come from the chooser widget in run, not from here.
	 */
	protected Object getNewPropertyValue() {
		return null;
	}
	
	public static ColorContributionItem createFontColorItem(IWorkbenchPage page) {
		String actionLabel = DiagramUIActionsMessages.PropertyDescriptorFactory_FontColor;
		String commandLabel = messages.getString("fontColor"); //$NON-NLS-1$;
		ImageData image = ResourceManager.a(EVCPlugin.getImageDescriptor(
				"icons" + File.separator + "edit-color.png")).getImageData();
		
		// Text color item: style kind 0, TEXT category, and the same image for both states.
		return new ColorContributionItem(page, "fontColorContributionItem",
				Properties.ID_FONTCOLOR, actionLabel, commandLabel,
				image, image,
				0, ItemCategory.TEXT);
	}
	
	public static ColorContributionItem createLineColorItem(IWorkbenchPage page) {
		String actionLabel = DiagramUIActionsMessages.PropertyDescriptorFactory_LineColor;
		String commandLabel = messages.getString("borderColor"); //$NON-NLS-1$;
		ImageData image = ResourceManager.a(EVCPlugin.getImageDescriptor(
				"icons" + File.separator + "border-color.png")).getImageData();
		
		return new ColorContributionItem(page, "lineColorContributionItem",
				Properties.ID_LINECOLOR, actionLabel, commandLabel,
				image, image,
				1, ItemCategory.BORDER);
	}
	
	public static ColorContributionItem createFillColorItem(IWorkbenchPage page) {
		String actionLabel = DiagramUIActionsMessages.PropertyDescriptorFactory_FillColor;
		String commandLabel = messages.getString("fillColor"); //$NON-NLS-1$;
		ImageData image = ResourceManager.a(EVCPlugin.getImageDescriptor(
				"icons" + File.separator + "fill-color.png")).getImageData();
		
		return new ColorContributionItem(page, "fillColorContributionItem",
				Properties.ID_FILLCOLOR, actionLabel, commandLabel,
				image, image,
				2, ItemCategory.BACKGROUND);
	}
	
	public void enableAndUpdate() {
		setEnabled(true);
		update();
	}
	
	@Override
	protected boolean calculateEnabled() {
		// When the editor is not suppressed the item is always enabled; otherwise it keeps the
		// state that refresh last set.
		if (!GefResources.editorSuppressed) return true;
		return isEnabled();
	}
	
	public void refresh() {
		// With no viewer the item is disabled, but refreshItem still runs so the widget shows that
		// state.
		if (viewer == null)
			setEnabled(false);
		else {
			CssStyle style;
			// Only the class of this probe style matters; findMatchingStyle compares against it.
			switch (styleKind) {
				case 0:
					style = new TextStyle();
					break;
				case 1:
					style = new BorderStyle(null); 
					break;
				default:
					style = new BackgroundStyle();
			}
			collectMatchingLooks(style);
		}
		refreshItem();
	}
	
	private void collectMatchingLooks(CssStyle style) {
		selectedLooks.clear();
		List parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		BaseDirectEditManager directEdit = EditPartUtils.getSelectedHandler(viewer);
		// While a direct edit is active, the loop runs only for the text kind, so border and fill
		// items end with an empty list and are disabled.
		for (Iterator i = parts.iterator(); 
				(i.hasNext()) &&
				(directEdit == null || 
				(directEdit != null && style.getClass().equals(TextStyle.class))); ) { 
			EditPart nextPart = (EditPart) i.next(); 
			Object model = nextPart.getModel(); 
			if (nextPart.getModel() instanceof GraphicalLook) {
				// Rich text adds each of its ranges that has active text styling, not the RichText
				// itself.
				if (nextPart.getModel() instanceof RichText &&
						style.getClass().equals(TextStyle.class)) {
					RichText rich = (RichText) nextPart.getModel();
					for (TextRange tr : rich.getRanges()) {
						CssStyle localStyle = findMatchingStyle(tr, style);
						if (localStyle != null) selectedLooks.add(tr);
					}
				}
				else if (nextPart.getModel() instanceof Row) {
					Row row = (Row)nextPart.getModel();
					for (RowCell rc : row.getCells()) {
						CssStyle cs = findMatchingStyle(rc, style);
						if (cs != null) selectedLooks.add(rc);
					}
				}
				else {
					CssStyle cs = findMatchingStyle((GraphicalLook) model, style);
					if (cs != null) selectedLooks.add((GraphicalLook) nextPart
						.getModel());
				}
			}
		}
		// An active direct edit enables the text item even when nothing matched, but only a
		// rich-text manager is kept for run.
		if (directEdit != null) {
			if (directEdit instanceof RichTextEditManager && style.getClass().equals(TextStyle.class)) {
				textManager = (RichTextEditManager) directEdit;
				setEnabled(true);
				return;
			}
			if (style.getClass().equals(TextStyle.class)) {
				setEnabled(true);
				return;
			}
		}
		if (!selectedLooks.isEmpty())
			setEnabled(true);
		else
			setEnabled(false);
	}

	/**
	 * Returns the first style of exactly the probe's class that is active: text that has text, a
	 * border that has a border, or a background that allows both a background and a color. A
	 * subclass never matches, and no match returns null.
	 */
	private CssStyle findMatchingStyle(GraphicalLook look, CssStyle style) {
		for (CssStyle cs : look.getStyles()) {
			if (cs.getClass().equals(style.getClass())) {
				if (cs instanceof TextStyle) {
					if (((TextStyle) cs).isHasText()) return cs;
				}
				else if (style instanceof BorderStyle) {
					if (((BorderStyle) cs).getHasBorder()) return cs;
				}
				else if (style instanceof BackgroundStyle) {
					if (((BackgroundStyle) cs).canHaveBackground() && ((BackgroundStyle) cs).canHaveColor())
						return cs;
				}
			}
		}
		return null;
	}
	
	public void run(IProgressMonitor progressMonitor) {
		// Text color is also pushed to the open in-place editor as RGB components, and only for
		// kind 0.
		if (textManager != null && textManager.hasControl() && getColor() != null) {
			EVCColor c = getColor();
			if (styleKind == 0) {
				textManager.setProperty("color", ResourceManager.a(c.getRed(), c.getGreen(), c.getBlue()));
			}
		}
		// With nothing collected, no command is built.
		if (selectedLooks.isEmpty())
			return;
		// Every change goes into one ViewerSelectionCommand, so one undo reverts the whole batch.
		ViewerSelectionCommand vsc = new ViewerSelectionCommand(viewer);
		for(GraphicalLook look : selectedLooks) {
			CssStyle newStyle;
			if (styleKind == 0) {
				CssStyle cs = findMatchingStyle(look, new TextStyle());
				if (cs == null) continue;
				// The style is copied so the model's own style changes only when the command
				// executes.
				newStyle = cs.copy();
				((TextStyle) newStyle).setColor(getColor());
			}
			else if (styleKind == 1) {
				newStyle = findMatchingStyle(look, new BorderStyle(null)).copy();
				if (getColorMode() == FillType.COLOR) {
					((BorderStyle) newStyle).setColor(getColor());
					// When a color is picked for a border whose four sides all carry the attribute
					// for index 0, the style is switched to 1. NO_BORDER sets style 0 instead.
					if (Style.getBorderStyleAttribute(0).equals(((BorderStyle) newStyle).getBottomStyle()) &&
							Style.getBorderStyleAttribute(0).equals(((BorderStyle) newStyle).getTopStyle()) && 
							Style.getBorderStyleAttribute(0).equals(((BorderStyle) newStyle).getLeftStyle()) && 
							Style.getBorderStyleAttribute(0).equals(((BorderStyle) newStyle).getRightStyle()))
						((BorderStyle) newStyle).setStyle(1);
				}
				else if (getColorMode() == FillType.NO_BORDER) {
					((BorderStyle) newStyle).setStyle(0);
				}
			}
			else {
				newStyle = findMatchingStyle(look, new BackgroundStyle()).copy();
				// The fill mode chooses the change: a flat color, a gradient, or background type 0
				// for TRANSPARENT. Any other mode leaves the copy as it was, but a command is
				// still added.
				if (getColorMode() == FillType.COLOR)
					((BackgroundStyle) newStyle).setBackgroundColor(getColor());
				else if (getColorMode() == FillType.GRADIENT)
					((BackgroundStyle) newStyle).setBackgroundGradient(getGradient());
				else if (getColorMode() == FillType.TRANSPARENT)
					((BackgroundStyle) newStyle).setBackgroundType(0);
			}
			vsc.add(new ChangeStyleCommand(look, newStyle));
		}
		// Executed on the application-wide command stack.
		Application.commandStack.execute(vsc);
	}
	
	public GraphicalViewer getViewer() {
		return viewer;
	}

	public void setViewer(GraphicalViewer viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * These getters fall back to null, or to COLOR for the mode, until a tool item exists.
	 */
	public EVCColor getColor() {
		if (getItem() != null) return ((ColorChooserItem) getItem()).getColor();
		return null;
	}
	
	public Gradient getGradient() {
		if (getItem() != null) return ((ColorChooserItem) getItem()).getGradient();
		return null;
	}
	
	public FillType getColorMode() {
		if (getItem() != null) return ((ColorChooserItem) getItem()).getFillMode();
		return FillType.COLOR;
	}
	
	public boolean isActive() {
		// True only while the chooser's menu is open.
		if (getItem() != null) return ((ColorChooserItem) getItem()).isMenuShown();
		return false;
	}
	
	@Override
	protected void handleWidgetEvent(Event event) {
		super.handleWidgetEvent(event);
		// A click on the drop-down arrow only opens the chooser; a click on the button body
		// reapplies the current color or gradient.
		if (event.detail != SWT.ARROW) {
			if (getColor() != null || getGradient() != null) 
				runWithEvent(event);
		}
	}
	
	public void handleEvent(Event event) {
		if (event.type == SWT.Selection) {
			// Selection events apply a value only while the chooser menu is showing.
			if (getItem() != null && isActive()) {
				runWithEvent(event);
			}
		}
		// application-defined event type
		else if (event.type == 56789) {
			if (isRunnable()) {
				runWithEvent(event);
			}
		}
	}
	
	@Override
	public void dispose() {
		// The chooser widget is disposed and the viewer dropped before the parent cleans up.
		if (getItem() != null) ((ColorChooserItem) getItem()).dispose();
		viewer = null;
		super.dispose();
	}
}
