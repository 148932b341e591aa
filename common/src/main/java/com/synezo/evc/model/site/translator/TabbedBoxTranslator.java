/*
 * Writes a tabbed box and its tabs to XML and rebuilds them. toElement emits a tabbedBox element
 * with index and editability attributes, then one tab child per panel holding its ids, scroll
 * offsets, visibility, names, component reference and item-group content, and finally the box's
 * style. fromElement reverses this: for each tab it builds a TabPanel and a ContainerInstance,
 * hands the content to ItemGroupTranslator and the style to LookAndFeelStyleTranslator, and
 * registers every tab and the box in the ProjectState under their id attributes. The last two
 * methods adapt this pair to the TranslatorsUtilities calling style.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutLookAndFeel;
import com.synezo.evc.model.lookAndFeel.MarginEffectLookAndFeel;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class TabbedBoxTranslator implements ComponentRefTranslator<TabbedBox> {

	/**
	 * Lazily created by getInstance on the first call and reused after that.
	 */
	protected static TabbedBoxTranslator instance = null;
	
	public static TabbedBoxTranslator getInstance()  {
		if (instance == null) instance = new TabbedBoxTranslator();
		return instance;
	}
	
	@Override
	public Element toElement(final TabbedBox model,
			final List<Exception> problems, final ProjectState state) throws SiteXmlSchemaException {

		final Element ret = new Element("tabbedBox");

		DocumentWriter.writeId(model, ret, problems, state);

		// default and selected hold zero-based tab positions, which fromElement matches against
		// each tab's index in document order.
		DocumentWriter.setAttribute("default",
				ret, () -> Integer.toString(model.getDefaultTabIndex()),
				"0", problems);

		DocumentWriter.setAttribute("selected", ret, () -> Integer.toString(model.getActiveTabIndex()),
				"0", problems);
		
		DocumentWriter.setAttribute("content-editable",
                ret,
                () -> Boolean.toString(model.isContentEditable()),
                "true",
                problems);


		for(final TabPanel pnl : model.getTabs()) {
			final Element tabEl = new Element("tab");

			DocumentWriter.writeId(pnl, tabEl, problems, state);

			// identifier stores the uuid of the tab's ContainerInstance, which fromElement
			// restores separately from the panel's own id; a freshly generated uuid is passed as
			// the fallback.
			DocumentWriter.setAttribute("identifier",
					tabEl,
					() -> pnl.getPanelContent().getUuid(), ModelElement.generateUuid(),
					problems);

			DocumentWriter.setAttribute("hScroll",
					tabEl,
					() -> Integer.toString(pnl.getPanelContent().getHorizontalScroll()), 
						"0", problems);
			
			DocumentWriter.setAttribute("vScroll",
					tabEl,
					() -> Integer.toString(pnl.getPanelContent().getVerticalScroll()), 
						"0", problems);		

			DocumentWriter.setAttribute("visible",
					tabEl,
					() -> Boolean.toString(pnl.isVisible()),
					"true", problems);		


			// The display name is XML-escaped before it is stored as element text, with "Tab" as
			// the fallback; modelID falls back to the panel's generated id.
			DocumentWriter.addTextElement("userID",
					tabEl, 
					() -> XMLUtils.escapeXml(pnl.getDisplayName()), "Tab", 
					problems);

			DocumentWriter.addTextElement("modelID",
					tabEl, 
					pnl::getLabel,
					pnl::generateId, problems);

			writeComponentRef(pnl, tabEl);
			
			// The tab's content is written as an item group inside the tab element, which is why
			// fromElement hands the tab element itself to ItemGroupTranslator.
			tabEl.addContent(ItemGroupTranslator.getInstance().toElement(pnl.getPanelContent().getDelegate(),
					problems, state));

			ret.addContent(tabEl);
		}
		
		ret.addContent(LookAndFeelStyleTranslator.getInstance().toElement(model.getOwnStyle2(), problems, state));


		return ret;
	}
	
	@Override
	public TabbedBox fromElement(final Element element, final Object owner, final ProjectState state)
			throws SiteXmlSchemaException {

		// Both indices are required: a missing or non-numeric attribute makes parseInt throw
		// NumberFormatException before anything is built.
		final int defIndex = Integer.parseInt(element.getAttributeValue("default"));

		final int actIndex = Integer.parseInt(element.getAttributeValue("selected"));

		final TabbedBox model = new TabbedBox((ComponentContainer) owner);
		
		model.setUuid(element.getAttributeValue("id"));
		
		// A missing content-editable means true, the same value toElement passes as its default.
		if (element.getAttributeValue("content-editable") != null) {
			model.setContentEditable(Boolean.parseBoolean(element.getAttributeValue("content-editable")));
        } else {
        	model.setContentEditable(true);
        }

		
		final List<Element> elList = element.getChildren("tab");

		for(int i = 0; i < elList.size(); i++) {


			final Element curTab = elList.get(i);

			final TabPanel panel = new TabPanel(model);
			
			panel.setUuid(curTab.getAttributeValue("id"));

			// The content container is owned by the box, points back at its panel as source and
			// starts visible. It is created before the item group is read because it is passed as
			// that group's owner.
			final ContainerInstance ci = new ContainerInstance(model);
			ci.setUuid(curTab.getAttributeValue("identifier"));

			ci.setVisibleState(true);
			ci.setSource(panel);
			
			panel.setPanelContent(ci);
			
			final ItemGroup child = (ItemGroup) 
					ItemGroupTranslator.getInstance().fromElement(curTab, ci, state);
			
			// Tab content always gets an enabled border. A style that is not already a
			// MarginEffectLookAndFeel is replaced by one that takes over its dimension,
			// positioning, background, transparency, layout and border styles and gets a new
			// margin style; the cast requires the old style to be a LayoutLookAndFeel, or it
			// throws ClassCastException.
			child.getStyle().getBorderStyle().setEnabled(true);
			if(!(child.getStyle() instanceof MarginEffectLookAndFeel)) {

				LayoutLookAndFeel style2 = (LayoutLookAndFeel) child.getStyle();
				final MarginEffectLookAndFeel effect = new MarginEffectLookAndFeel();
				effect.setDimensionStyle(style2.getDimensionStyle());
				effect.setPositioningStyle(style2.getPositioningStyle());
				effect.setBackgroundStyle(style2.getBackgroundStyle());
				effect.setTransparencyStyle(style2.getTransparencyStyle());
				effect.setLayoutStyle(style2.getLayoutStyle());
				effect.setBorderStyle(style2.getBorderStyle());
				effect.setMarginStyle(new MarginStyle(effect));
				child.setStyle(effect);
			}
			
			// hScroll and vScroll are required in the same way as the indices.
			ci.setHorizontalScroll(Integer.parseInt(curTab.getAttributeValue("hScroll")));
			ci.setVerticalScroll(Integer.parseInt(curTab.getAttributeValue("vScroll")));
			// When the tab's reference group has an owner, that owner is taken to be a TabPanel,
			// and the new container's interactions become a fresh PropertyGroup over that tab's
			// content.
			final PropertyGroup refGroup = 
					readComponentRef(panel, curTab, state);    
					if(refGroup != null) {
						if(refGroup.getOwner() != null) {
							TabPanel sourceTab = (TabPanel) refGroup.getOwner();
							ci.setInteractions(new PropertyGroup(sourceTab.getPanelContent()));
						}
					}

			final String strValue = curTab.getAttributeValue("visible");
			// Without a visible attribute the panel keeps the visibility TabPanel starts with.
			if (strValue != null) {
				panel.setVisible(Boolean.parseBoolean(strValue));
			}

			
			//Setting default and selected tabs
			if(i == defIndex){
				// Example: with default="1", selected="0" and three tabs, the second tab becomes
				// the default and the first the active one; an index that matches no tab leaves
				// that setting untouched.
				model.setDefaultTab(panel);
			}
			if(i == actIndex){
				model.setActiveTab(panel);
			}

			panel.loadIdentity(curTab.getChildText("userID"), curTab.getChildText("modelID"), state);

			// Each tab is registered under its id so that later lookups in the same state can
			// resolve it.
			state.putElement(curTab.getAttributeValue("id"), panel);
		}

		// Only position, width, height and rotation angle are copied from the read style onto the
		// box's own style; the rest of the read style is not kept.
		final ElementLookAndFeel lnf = LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), model, state);
		PositioningStyle style = lnf.getPositioningStyle();
		model.setPositionValues(style.getLeft(), style .getTop());
		model.getOwnStyle2().getDimensionStyle().setWidth(lnf.getDimensionStyle().getWidth());
		model.getOwnStyle2().getDimensionStyle().setHeight(lnf.getDimensionStyle().getHeight());
		RotationStyle rotationStyle = lnf.getRotationStyle();
		model.getOwnStyle2().getRotationStyle().setAngle(rotationStyle.getAngle());


		state.putElement(element.getAttributeValue("id"), model);

		return model;
	}


	@Override
	public List<TabbedBox> fromElementList(final Element element, final Object owner,
			final ProjectState list) {

		return null;
	}

	/* The older project format (TranslatorsUtilities): the classic file names the same elements, so
	   IItemTranslator writes and reads the kept tabbed box through toElement/fromElement, with the
	   utilities' project state. */

	public Element getElementObject(TabbedBox item, TranslatorsUtilities utils) throws MalformedSiteXml {
		try {
			// Schema errors are rethrown as MalformedSiteXml carrying the original message.
			return toElement(item, new ArrayList<Exception>(), utils.getProjectState());
		} catch (SiteXmlSchemaException e) {
			throw new MalformedSiteXml(e.getMessage());
		}
	}

	public TabbedBox loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		try {
			TabbedBox item = fromElement(elem, parentObject, utils.getProjectState());
			// Besides the registration fromElement makes in the project state, the box is also
			// added to the current project through the utilities under its uuid.
			utils.addElementToCurrentProject(item.getUuid(), item);
			return item;
		} catch (SiteXmlSchemaException e) {
			throw new MalformedSiteXml(e.getMessage());
		}
	}
}
