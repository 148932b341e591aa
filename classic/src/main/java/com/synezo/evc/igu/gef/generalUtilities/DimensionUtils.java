package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.font.FontRegistry2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.swt.graphics.Font;

/**
 * This class allows calculation of specific dimensions related to rows and
 * grid positions items.
 * 
 */
public class DimensionUtils {
	/**
	 * Maximum size of this group of items.
	 * 
	 * @param group
	 *            group of objects to analyze
	 * @return the size of the group
	 */
	public static EVCDimension getGroupExtent(final ItemGroup group) {
		// Returns the bounding box of the group's items relative to the smallest item position.
		// Items that are not a GraphicalLook count as a 0x0 item at the origin, so they pull minX
		// and minY down to 0.
		EVCDimension size = new EVCDimension();
		int maxRight = 0;
		int minX = Integer.MAX_VALUE;
		int maxBottom = 0;
		int minY = Integer.MAX_VALUE;

		List iItems = group.getIItems();
		for (int n = 0; n < iItems.size(); n++) {
			IItem item = (IItem) iItems.get(n);
			EVCPoint itemPosition = new EVCPoint(0, 0);
			EVCDimension itemSize = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				itemSize = GefHelpers.resolveLookNFeel((GraphicalLook) item)
						.getSize();
				itemPosition = GefHelpers.resolveLookNFeel(
						(GraphicalLook) item).getPosition();
			}

			// maxRight starts at 0, so an item that lies entirely left of 0 never lowers it. The
			// same holds for maxBottom.
			if (itemPosition.x + itemSize.width > maxRight) {
				maxRight = itemPosition.x + itemSize.width;
			}

			if (itemPosition.y + itemSize.height > maxBottom) {
				maxBottom = itemPosition.y + itemSize.height;
			}

			if (itemPosition.x < minX) {
				minX = itemPosition.x;
			}

			if (itemPosition.y < minY) {
				minY = itemPosition.y;
			}
		}

		// Example: items at x=10 width 30 and x=50 width 20 give maxRight 70 and minX 10, so the
		// width is 60. When minX is negative, the width is measured from 0, not from minX.
		size.width = (minX < 0 || minX == Integer.MAX_VALUE) ? maxRight : (maxRight - minX);
		size.height = (minY < 0 || minY == Integer.MAX_VALUE) ? maxBottom : (maxBottom - minY);
		return size;
	}

	/**
	 * Maximum size of this group of items in a row horizontal display.
	 * 
	 * @param group
	 *            group of objects to analyze
	 * @return the size of the group
	 */
	public static EVCDimension getHorizontalGroupSize(final ItemGroup group) {
		// Lays the items side by side. Widths are summed and the tallest height is kept, so 30x10
		// and 20x25 give 50x25. Items that are not a GraphicalLook add nothing.
		EVCDimension size = new EVCDimension();
		int maxHeight = 0;
		int totalWidth = 0;

		List items = group.getIItems();
		for (int n = 0; n < items.size(); n++) {
			IItem item = (IItem) items.get(n);
			EVCDimension itemSize = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				itemSize = GefHelpers.resolveLookNFeel((GraphicalLook) item).getSize();
			}
			if (itemSize.height > maxHeight) {
				// find the highest one
				maxHeight = itemSize.height;
			}
			totalWidth += itemSize.width;
		}
		size.width = totalWidth;
		size.height = maxHeight;
		return size;
	}

	/**
	 * Maximum size of this group of items in a row vertical display.
	 * 
	 * @param group
	 *            group of objects to analyze
	 * @return the size of the group
	 */
	public static EVCDimension getVerticalGroupSize(final ItemGroup group) {
		// Stacks the items. Heights are summed and the widest width is kept, so 30x10 and 20x25
		// give 30x35.
		EVCDimension size = new EVCDimension();
		int maxWidth = 0;
		int totalHeight = 0;

		List iItems = group.getIItems();
		for (int n = 0; n < iItems.size(); n++) {
			IItem item = (IItem) iItems.get(n);
			EVCDimension itemSize = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				itemSize = GefHelpers.resolveLookNFeel((GraphicalLook) item)
						.getSize();
			}
			if (itemSize.width > maxWidth) {
				// find the widest one
				maxWidth = itemSize.width;
			}
			totalHeight += itemSize.height;
		}
		size.width = maxWidth;
		size.height = totalHeight;
		return size;
	}

	/**
	 * Calculate the dimension for every attribute name and value passed into
	 * them.
	 * 
	 * @param host
	 *            host edit part
	 * @return name and value dimensions of every objectAttribute of the
	 *         business object, in pairs
	 */
	public static List<EVCDimension> getAttributeDimensions(EditPart host) {
		// The list holds two entries per attribute in the business object's own order: the name at
		// 2*i and the value at 2*i+1. getMatchingAttributeDimension and getLayoutDimension both
		// index it this way.
		List<EVCDimension> embeddedAttrDimensions = new ArrayList<EVCDimension>();
		List<BusinessObject> boList = new ArrayList<BusinessObject>();

		BusinessObject bo = null;

		if (host instanceof BusinessObjectPaletteEditPart) {
			if (host.getModel() != null) {
				bo = (BusinessObject) ((BusinessObjectPaletteNode) ((BusinessObjectPaletteEditPart) host).getModel()).getModel();
			}
		} else {
			// Any host other than a palette edit part must have an ObjectAttribute model, or the
			// cast fails.
			bo = ((ObjectAttribute) host.getModel()).getParent();
		}

		if (bo != null) {
			// The attribute list must really be an ArrayList for this cast to succeed.
			ArrayList objAttList = (ArrayList) bo.getlistObjectAttribute();

			for (Iterator iterator = objAttList.iterator(); iterator.hasNext();) {
				ObjectAttribute objAtt = (ObjectAttribute) iterator.next();

				// calculate the name dimension
				EVCDimension attrNameDim = getTextDimension(objAtt.getName());
				// calculate value dimension
				EVCDimension attrValueDim = getAttributeDimension(objAtt);

				// Copies are stored so callers can change the entries without touching the
				// computed dimensions.
				embeddedAttrDimensions.add(attrNameDim.getCopy());
				embeddedAttrDimensions.add(attrValueDim.getCopy());
			}
			return embeddedAttrDimensions;

		} else {
			// A palette edit part without a model gives an empty list.
			return embeddedAttrDimensions;
		}

	}

	/**
	 * Calculate text dimension using the label font of the default template's
	 * look and feel.
	 * 
	 * @param text
	 *            to analyze
	 * @return the dimension
	 */
	public static EVCDimension getTextDimension(String text) {
		// Measures the text with the label font of the current project's default template. A
		// current project must be open.
		EVCDimension dimension = new EVCDimension(0, 0);
		Font font = null;

		LnFTemplate theme = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDefaultTemplate().getLnFTemplate();

		// The italic variant is tried first. If it is not found, the font matching the style is
		// used. If that is also missing, the theme's family and style names are passed on
		// unchanged.
		EVCFontData fontMetrics = FontRegistry2.getInstance().getItalicFont(theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getFamily(), // fontFileName
				theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getStyleName());// styleName

		if (fontMetrics == null) {
			fontMetrics = FontRegistry2.getInstance().getFontByStyle(
					theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getFamily(), theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getStyleName());
		}

		font = FontRegistry2.getInstance().getSwtFont(fontMetrics != null ? fontMetrics.getFontFileName() : theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getFamily(), // fontFileName
				fontMetrics != null ? fontMetrics.getStyleName() : theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getStyleName(), // styleName
				(int) theme.getComponent(LnFComponentType.LABEL).getFontStyle().getFontSize(), // size
				false,
				false);

		// Example: text measuring 43x14 gives 53x20. Width gets 10 px of padding, and height is
		// never below 20.
		Dimension nameDim = new Dimension(FigureUtilities.getTextExtents(text, font));
		// cap the minimum attribute height at 20px
		dimension.height = (nameDim.height < 20 ? 20 : nameDim.height);

		// add padding
		dimension.width = nameDim.width + 10;
		return dimension;
	}

	/**
	 * Calculate attribute dimension based on his type and default style
	 * 
	 * @param objectAtt
	 *            attribute to measure
	 * @return attribute dimension
	 */
	public static EVCDimension getAttributeDimension(ObjectAttribute objectAtt) {
		// A type or style combination not matched below keeps 0x0. This covers a Boolean that is
		// neither CheckBox nor RadioButton, and a MultiCategory that is neither MultiSelectBox nor
		// CheckBox.
		EVCDimension dimension = new EVCDimension(0, 0);
		Object style = null;

		LnFTemplate theme = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDefaultTemplate().getLnFTemplate();

		if ((objectAtt.getAttType() instanceof TextObj) 
			|| ((Object) objectAtt.getAttType() instanceof Email)
				 || ((Object) objectAtt.getAttType() instanceof Money) 
				 || (objectAtt.getAttType() instanceof FileAttributeType)
				 || (objectAtt.getAttType() instanceof Date) 
				 || ((Object) objectAtt.getAttType() instanceof Percentage)
				 || ((Object) objectAtt.getAttType() instanceof com.synezo.evc.model.businessObjects.Number)// Number attribute
				) {
			dimension.height = (int) theme.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
			dimension.width = (int) theme.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getWidth();
		} else {
			if (objectAtt.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {

				if (objectAtt.getDefaultStyle() instanceof CheckBox) {
					// The check box size depends on the current project's device: 28x28 on iOS and
					// 13x13 otherwise.
					if (Device.isiOSDevice(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDevice())) {
						dimension.width = 28;
						dimension.height = 28;
					} else {
						dimension.width = 13;
						dimension.height = 13;
					}
				} else if (objectAtt.getDefaultStyle() instanceof RadioButton) {
					dimension.height = (int) theme.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
					dimension.width = (int) theme.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getWidth();
				}
			} else if (objectAtt.getAttType() instanceof Category) {
				dimension.width = (int) theme.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth();
				if (objectAtt.getDefaultStyle() instanceof DropDown) {
					dimension.height = (int) theme.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
				} else if (objectAtt.getDefaultStyle() instanceof NativeDropDown) {
					dimension.height = (int) theme.getComponent(LnFComponentType.NATIVEDROPDOWN).getDimensionStyle().getHeight();
					// The device here comes from the canvas object's project, not the current
					// project used above. Off iOS, the theme height is replaced by a fixed 20.
					if(!Device.isiOSDevice(EditorManager.getCurrentCanvas().getProject().getDevice())) {
						dimension.height = 20;
					}
				} else {
					dimension.height = (int) theme.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight();
				}
			} else if (objectAtt.getAttType() instanceof MultiCategory) {
				if ((objectAtt.getDefaultStyle() instanceof MultiSelectBox)
						|| (objectAtt.getDefaultStyle() instanceof CheckBox)) {

					dimension.width = (int) theme.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth();
					dimension.height = (int) theme.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight();
				}

			}
		}

		return dimension;
	}

	/**
	 * Return a dimension based on the maximum name/value dimensions of this
	 * objectAttribute
	 * 
	 * @param dimensions
	 *            list of name value dimensions
	 * @param objectAtt
	 *            business object attribute selected
	 * @param host
	 *            host edit part
	 * @return attribute dimensions (width represents name + value width -->
	 *         height represents max
	 *         (name,value).max(name,value).getDimension().height)
	 */
	public static EVCDimension getMatchingAttributeDimension(List<EVCDimension> dimensions, ObjectAttribute objectAtt, EditPart host) {
		// dimensions must be the output of getAttributeDimensions for this attribute's parent, so
		// that index i lines up with the parent's attribute list.
		String searchName = objectAtt.getName();
		// inside a row only the value dimension is taken into account
		boolean inRow = false;

		List objAttList = objectAtt.getParent().getlistObjectAttribute();
		// The attribute counts as in a row when the host's model has a Row ancestor.
		if ((host != null) && (host instanceof GraphicalEditPart)
				&& (host.getModel() != null)
				&& (host.getModel() instanceof AbstractModel)
				&& (Utils.returnItem((AbstractModel) host.getModel(), Row.class) != null)) {
			inRow = true;
		}
		for (int i = 0; i < objAttList.size(); i++) {
			// Names are matched, so with duplicate names the first attribute wins.
			if (((ObjectAttribute) objAttList.get(i)).getName().equals(searchName)) {
				EVCDimension matchingDim = new EVCDimension();
				// if we are in a row don't add attribute name size to the
				// resulting value
				if (!inRow) {
					// the element at i * 2 is the attribute name dimension
					matchingDim = matchingDim.expand(dimensions.get(i * 2));
				}
				// next to the attribute name width we have the attribute width
				matchingDim.width = matchingDim.width + dimensions.get(i * 2 + 1).width;
				// let the height be the biggest one of name/value
				matchingDim.height = dimensions.get(i * 2 + 1).height > matchingDim.height ? dimensions
						.get(i * 2 + 1).height : matchingDim.height;
				// Example: name 53x20 and value 120x24 give 173x24 outside a row and 120x24 inside
				// one.
				return matchingDim;

			}
		}
		// When no name matches, an empty dimension is returned.
		return new EVCDimension();
	}

	/**
	 * Return a dimension according to the alignment children container's size
	 * 
	 * @param dimensions
	 *            children attribute dimensions
	 * @param host
	 *            parent edit part
	 * @return group dimension
	 */
	public static EVCDimension getLayoutDimension(List<EVCDimension> dimensions, EditPart host) {
		// Expects name/value pairs from getAttributeDimensions, so the list length must be even.
		EVCDimension layoutDimension;
		int leftMaxWidth = 0;
		int acumulativeHeight = 0;

		layoutDimension = new EVCDimension(0, 0);

		// inside a row only the value dimensions are taken into account
		boolean inRow = false;
		if ((host != null) && (host instanceof GraphicalEditPart)
				&& (host.getModel() != null)
				&& (host.getModel() instanceof AbstractModel)
				&& (Utils.returnItem((AbstractModel) host.getModel(), Row.class) != null)) {
			inRow = true;
		}

		// Each pair adds its height plus a 5 px gap.
		for (int i = 0; i < dimensions.size(); i = i + 2) {
			if (inRow) {
				// get only value dimension (height)
				EVCDimension valueDim = dimensions.get((i + 1));
				if (valueDim.width > layoutDimension.width) {
					layoutDimension.width = valueDim.width;
				}
				acumulativeHeight = acumulativeHeight + valueDim.height;

				// add an space to distincs one row to another
				acumulativeHeight = acumulativeHeight + 5;
			} else {
				EVCDimension nameDim = dimensions.get(i);
				EVCDimension valueDim = dimensions.get((i + 1));

				if (nameDim.width > leftMaxWidth) {
					leftMaxWidth = nameDim.width;
				}

				if (valueDim.width > layoutDimension.width) {
					layoutDimension.width = valueDim.width;
				}
				acumulativeHeight = acumulativeHeight + (nameDim.height > valueDim.height ? nameDim.height : valueDim.height);

				// add an space to distincs one row to another
				acumulativeHeight = acumulativeHeight + 5;
			}
		}

		// The widest name and the widest value may come from different pairs. Both maxima are
		// added.
		if (!inRow) {
			layoutDimension.width = layoutDimension.width + leftMaxWidth;
		}

		// do not add last space
		layoutDimension.height = acumulativeHeight - 5;

		return layoutDimension;
	}

	/**
	 * Filters a list of EditParts and return a new List without any EditPart's
	 * ancestor
	 * 
	 * @param editParts
	 *            list of parts to evaluate
	 * @return the editParts which aren't ancestor of any another editPart
	 */
	public static List filterTopLevelParts(List editParts) {
		// Every element must be a GraphicalEditPart. The original order is kept; a part is dropped
		// when any of its ancestors is also in the list.
		return ToolUtilities.getSelectionWithoutDependants(editParts);
	}

	/**
	 * Returns all the top level edit parts.
	 * 
	 * @param viewer
	 *            viewer
	 * @return A new list with no ancestor-descendent relationships between
	 *         children.
	 */
	public static List getSelectedTopLevelParts(EditPartViewer viewer) {
		// The result is a new list, so the viewer's selection list is not changed.
		return filterTopLevelParts(viewer.getSelectedEditParts());
	}
}
