/*
 * Converts item groups to and from XML. A GroupContainer is written as "group-container", and any
 * other group as "item-group" with a tooltip and a visibility flag. Child items go through
 * IItemTranslator and the look and feel through LookNFeelTranslator. On load, a main ItemGroup
 * whose style is a LnFCell gets its items laid out by fixLnF, and its style is swapped for a
 * LnFCanvas.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class ItemGroupTranslator implements IElementTranslator<AbstractItemGroup> {
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	protected static ItemGroupTranslator et = null;
	
	/**
	 * Returns the instance.
	 * 
	 * @return The ItemGroupTranslator static instance.
	 */
	public static ItemGroupTranslator getInstance(){
		if (et==null)
			et=new ItemGroupTranslator();
		return et;
    }
	
	/**
	 * Translates an ItemGroup into a proper group_container element.
	 * 
	 * @param element the item group to be translated.
	 * @return The Element with a proper group-container or item-group xml structure.
	 */
	public Element getElementObject(AbstractItemGroup element,TranslatorsUtilities utils) throws MalformedSiteXml {
		Element igElement;
		if(element instanceof GroupContainer)
			igElement = new Element("group-container");
		else
			igElement = new Element("item-group");
		
		//If UUID is void we (lazy) put an uuid
		if (element.getUuid().equalsIgnoreCase(""))
			element.setUuid(AbstractItemGroup.getNewUUID());
		
			igElement.setAttribute("id",element.getUuid());
		
		
		// Tooltip and visibility apply only to plain item groups, which are cast to GraphicalLook
		// to read the tooltip; a null or empty tooltip writes no element.
		if (!(element instanceof GroupContainer)){
			if(((GraphicalLook)element).getToolTip()!=null && !((GraphicalLook)element).getToolTip().equals("")){
				Element toolTipElement = new Element("tooltip");
				toolTipElement.setText(((GraphicalLook)element).getToolTip());
				igElement.addContent(toolTipElement);
			}
			igElement.setAttribute("visible",Boolean.toString(element.isVisible()));
		}
		//IItems
		igElement.addContent(getItemGroupElemChildren(element,utils));
		
		//LookAndFeel
		igElement.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(),utils));
		
		return igElement;
	}
	
	public List<Element> getItemGroupElemChildren(AbstractItemGroup currentItemGroup,TranslatorsUtilities utils) throws MalformedSiteXml{
		List<Element> items=new LinkedList<Element>();
		
		// Null entries in the group's item list are skipped, so the output can hold fewer children
		// than the list.
		for (IItem currentIItem : currentItemGroup.getIItems()){
			if(currentIItem!=null)
				items.add(IItemTranslator.getInstance().getElementObject(currentIItem,utils));
		}
		
		return items;
	}

	public AbstractItemGroup loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		
		Element igElement = null;
		AbstractItemGroup ig = null;
		
		// A "group-container" element is read directly. Otherwise the data is read from the
		// parent's "item-group" child, and parentObject must be an ItemContainer.
		if (parent.getName().equals("group-container")){
			igElement = parent;
			ig = new GroupContainer((AbstractItemGroup)parentObject);
		}
		else{
			igElement = parent.getChild("item-group");
			ig=new ItemGroup((ItemContainer)parentObject);
			
			String tooltip=igElement.getChildText("tooltip");
			if (tooltip!=null)
				((ItemGroup)ig).setToolTip(tooltip);
				
			String visible =igElement.getAttributeValue("visible");
			if(visible != null)
				ig.setVisible(Boolean.parseBoolean(visible));
		}
		
		//IItems
		List<IItem> l=IItemTranslator.getInstance().loadObjectList(igElement, ig,utils);
		// Each loaded item is given this group as its parent before it is added to it.
		for (IItem ii:l){
			ii.setParentItemGroup(ig);
			ig.addIItem(ii);
	
		}
		String uuid=igElement.getAttributeValue("id");
		// An empty id leaves the group's current uuid in place, and the group is registered under
		// whichever uuid it ends up with.
		if (!uuid.equals(""))
			ig.setUuid(uuid);
		utils.addElementToCurrentProject(ig.getUuid(), ig);
		
		//LookAndFeel
		LookNFeel lnf=LookNFeelTranslator.getInstance().loadObject(igElement.getChild("style"),ig,utils);	
		ig.setLookNFeel(lnf);
		
		if (!parent.getName().equals("group-container")){
			// The layout attributes change only item groups whose look and feel already has a
			// LayoutStyle. When "layout" is present, "hAlign" and "vAlign" must also be there as
			// integers, or Integer.parseInt throws NumberFormatException.
			String layoutType =igElement.getAttributeValue("layout");
			if (layoutType!=null){
				int halign=Integer.parseInt(igElement.getAttributeValue("hAlign"));
				int valign=Integer.parseInt(igElement.getAttributeValue("vAlign"));
				
				if (ig.getLookNFeel().getLayoutStyle() != null){
					LayoutStyle lay = ig.getLookNFeel().getLayoutStyle();
					lay.setLayoutType(layoutType);
					lay.setVAlignment(valign);
					lay.setHAlignment(halign);	
				}
			}	
		}
		
		// This runs after the layout attributes are applied, so fixLnF sees the layout type and
		// alignment just loaded.
		if(ig instanceof ItemGroup && ((ItemGroup)ig).isMain() && lnf instanceof LnFCell){
			lnf = fixLnF((ItemGroup)ig, (LnFCell)lnf);
			ig.setLookNFeel(lnf);
		}
		
		return ig;
	}
	
	/**
	 * Lays out the items of a main item group according to its layout type and
	 * converts the cell look and feel into a canvas one.
	 */
	public static LookNFeel fixLnF(ItemGroup ig, LnFCell lnf){
		// For HORIZONTAL or VERTICAL layouts, items are placed one after another from the origin
		// and then centred across the layout direction. Example: a horizontal group with items of
		// 100x40 and 50x20 places them at (0,0) and (100,0). The second item is then moved to
		// (100,10), because (40-20)/2 is 10. A FREE layout leaves positions as they are.
		int maxWidth = 0;
		int maxHeight = 0;
		int y = 0;
		int x = 0;
		
		LayoutStyle.LayoutType type = lnf.getLayoutStyle().getLayoutType();
		int hAlignment = lnf.getLayoutStyle().getHAlignment();
		
		// Only items that are GraphicalLook are measured and moved; other items do not change the
		// running offsets or the maximum sizes.
		if(!type.equals(LayoutStyle.LayoutType.FREE)){
			for (IItem item : ig.getIItems()){
				if(item instanceof GraphicalLook){
					GraphicalLook gl = (GraphicalLook)item;
					int currentWidth = gl.getLookNFeel().getDimensionStyle().getWidth();
					if(currentWidth > maxWidth) maxWidth = currentWidth;
				
					int currentHeight = gl.getLookNFeel().getDimensionStyle().getHeight();
					if(currentHeight > maxHeight) maxHeight = currentHeight;
					
					
					gl.setPosition(x, y);
					switch(type){
						case HORIZONTAL:
							x += currentWidth;
							break;
						case VERTICAL:
							y += currentHeight;
							break;
						} //switch
				}
			}
			
			// A single item is never re-centred, because with one item there is nothing to align
			// it against.
			if(ig.getIItems().size() > 1){
				for (IItem item : ig.getIItems()){
					if(item instanceof GraphicalLook){
						GraphicalLook gl = (GraphicalLook)item;
						switch(type){
							case HORIZONTAL:
								int currentHeight = gl.getLookNFeel().getDimensionStyle().getHeight();
								if(currentHeight < maxHeight){
									int offset = (maxHeight-currentHeight)/2;
									gl.setPosition(gl.getPosition().x, offset);
								}
							break;
							case VERTICAL:
								int currentWidth = gl.getLookNFeel().getDimensionStyle().getWidth();
								if(currentWidth < maxWidth){
									int offset = (maxWidth-currentWidth)/2;
									gl.setPosition(offset,gl.getPosition().y);
								}
							break;
						}
					} //if
				}
			}
		}
		
		// The canvas object is set to CENTER only for HORIZONTAL or VERTICAL layouts whose
		// horizontal alignment is not 1, and only when the canvas object is not a CustomComponent.
		if((type.equals(LayoutStyle.LayoutType.HORIZONTAL)||type.equals(LayoutStyle.LayoutType.VERTICAL)) && 
		   hAlignment!=1 && !(ig.getCanvasObject() instanceof CustomComponent))
			ig.getCanvasObject().setAlignType(AbstractCanvas.AlignmentType.CENTER);
		
		// A new LnFCanvas is built from the cell look and feel, and the caller must set it on the
		// group.
		return new LnFCanvas(lnf); 
	}

	@Override
	public List<AbstractItemGroup> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}

}
