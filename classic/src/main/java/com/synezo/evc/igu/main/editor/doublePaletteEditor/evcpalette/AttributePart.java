/*
 * Palette tree node for a business object attribute. It builds on PaletteNodePart, whose
 * refreshVisuals draws the node from getLabelText and getIconImage; here these give the
 * attribute's name and an icon picked by its type. getFigure adds a localized tooltip and
 * attaches, once per figure, a mouse listener that runs MoveObjAttToItemsGroupOperation on this
 * attribute. Model property changes either reveal and select this node or redraw it. No operations
 * are offered while an ExpressionBuilderDialog shell is active.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.operations.businessObjects.MoveObjAttToItemsGroupOperation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class AttributePart extends PaletteNodePart {

	/**
	 * One image per attribute kind, built once when the class loads and shared by every node; each
	 * path is joined with File.separator under the icons/EvcPalette icons folder.
	 */
	public static final Image DATE_IMAGE = 
			ResourceManager.a(EVCPlugin.getImageDescriptor(
					"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_dateValue.gif"));
	public static final Image INTEGRAL_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_IntegralValue.gif"));	
	public static final Image BOOLEAN_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_BooleanValue.gif"));		
	public static final Image TEXT_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(			
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_TextValue.gif"));
	public static final Image EMAIL_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_email.gif"));	
	public static final Image PERCENT_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_percentValue.gif"));	
	public static final Image MONEY_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_moneyValue.gif"));
	public static final Image CATEGORY_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_category.gif"));	
	public static final Image MULTI_CATEGORY_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_multicategory.gif"));
	public static final Image FILE_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_file.gif"));
	public static final Image LONG_TEXT_IMAGE = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_longText.gif"));
	

	/**
	 * The figure that already carries the mouse listener; comparing against it keeps repeated
	 * getFigure calls from stacking listeners on one figure.
	 */
	private IFigure listenedFigure;

	public AttributePart(Object model) {
		super(model);
	}
	
	/**
	 * The tooltip is rebuilt on every call from the locale.MainWindow bundle for the current
	 * locale; ResourceBundle throws MissingResourceException if the bundle or the
	 * paleteBOAttributeTooltip key is absent.
	 */
	public IFigure getFigure() {
		ResourceBundle res = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
				
		IFigure fig = super.getFigure();
		Label tooltip = new Label(res.getString("paleteBOAttributeTooltip"));
		tooltip.setBorder(new MarginBorder(1, 2, 1,2));
		fig.setToolTip(tooltip);		
		
		// Only a figure not seen before gets a listener, so the first call attaches it and later
		// calls on the same figure skip this block.
		if (fig != listenedFigure) {
			fig.addMouseListener(new OperationToolListener(
					MoveObjAttToItemsGroupOperation.class, (ObjectAttribute)getModel(), this));
			listenedFigure = fig;
		}
		
		return fig;
	}
	
	/**
	 * Tests run in order and the first match wins. Email is tested only inside the TextObj branch,
	 * so an Email text type gets the email icon and any other TextObj gets the plain text icon.
	 * Unmatched types give null.
	 */
	protected Image getIconImage(){
		AttributeType attType = ((ObjectAttribute)getModel()).getAttType();
		if (attType instanceof Date)
			return DATE_IMAGE;
		// Fully qualified because the simple names Number and Boolean would resolve to the
		// java.lang classes.
		if (attType instanceof com.synezo.evc.model.businessObjects.Number)
			return INTEGRAL_IMAGE;
		if (attType instanceof com.synezo.evc.model.businessObjects.Boolean)
			return BOOLEAN_IMAGE;		
		if (attType instanceof TextObj) {
			if (attType instanceof Email) {
				return EMAIL_IMAGE;				
			}
			else
				return TEXT_IMAGE;
		}
		if (attType instanceof Percentage) {
			return PERCENT_IMAGE;
		}
		if (attType instanceof Money) {
			return MONEY_IMAGE;
		}
		if (attType instanceof Category) {
			return CATEGORY_IMAGE;
		}
		if (attType instanceof MultiCategory) {
			return MULTI_CATEGORY_IMAGE;
		}
		if (attType instanceof FileAttributeType) {
			return FILE_IMAGE;
		}
		return null;
	}
	
	protected String getLabelText(){
		return ((ObjectAttribute)getModel()).getName();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("selected")){
			// expand the owning object and its drawer, then select this attribute
			BusinessObjectPaletteEditPart parent = (BusinessObjectPaletteEditPart)getParent();
			// The casts assume the parent is a BusinessObjectPaletteEditPart inside a DrawerPart;
			// any other tree shape throws ClassCastException.
			DrawerPart drawer = (DrawerPart) parent.getParent();
			// toggleExpanded flips the state, so it is called only when the object is collapsed.
			if (!parent.expanded)
				parent.toggleExpanded();
			drawer.setExpanded(true);
			getViewer().select(this);
		}
		else if(evt.getPropertyName().equals("_attType")){
			// A changed attribute type means a different icon, so the node is redrawn.
			this.refreshVisuals();
		}
	}

	@SuppressWarnings("unchecked")
	public List getOperations() throws Exception {
		// Both null checks are needed because getActiveShell returns null when no shell of the
		// application has focus. With an ExpressionBuilderDialog on top, the empty list offers no
		// operations for this attribute.
		if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null &&
				Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog) {
			return new ArrayList();
		}
		return super.getOperations();
	}
}
