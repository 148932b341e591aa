/*
 * Serializes resize actions as an element named after the action type. It holds the target items
 * written by serializeItems, a "width" and a "height" child, each with a "type" attribute and an
 * expression, and an optional effect. Reading picks the item layout by project version: from 7.8.0
 * on an "items" list of "item" children, earlier a single "item" attribute. While items are
 * resolved, the code notes whether any is table-like (TableCell, RowCell, GridCell, Row or an
 * ItemGroup wrapping a TableCell). For those it turns percentage sizes into NO_RESIZE.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translator of resize actions
 *
 */
public class ResizeActionTranslator implements ComponentRefTranslator<ResizeElementAction>, ItemsTranslator {
	
	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	protected static ResizeActionTranslator instance = null;

	/**
	 * Returns the unique instance of this Translator or creates it.
	 * 
	 * @return the ResizeActionTranslator instance.
	 */
	public static ResizeActionTranslator getInstance() {
		if (instance==null) {
			instance = new ResizeActionTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(ResizeElementAction resizeAction, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException {
		Element resize = new Element(resizeAction.getEventActionType().toString());

		resize.addContent(serializeItems(resizeAction, exceptions, state));

		// Both size elements are attached before they are filled, so they stay in the output even
		// when filling one of them fails.
		Element widthElement = new Element("width");
		resize.addContent(widthElement);
		Element heightElement = new Element("height");
		resize.addContent(heightElement);
		
		// If the width item or its expression cannot be serialized, the element is reset to type
		// NO_RESIZE. Its content is cleared, dropping any partly added expression. The exception
		// goes into the list instead of stopping the save.
		try {
			widthElement.setAttribute("type", resizeAction.getWidthItem().getValue().toString());
			widthElement.addContent(ExpressionTranslator.getInstance().toElement(resizeAction.getWidthItem().getExpression(), exceptions, state));
		} catch (Exception e) {
			widthElement.setAttribute("type", ResizeActionValueType.NO_RESIZE.toString());
			widthElement.removeContent();
			exceptions.add(e);
		}
		
		// Height is handled on its own, so a failure in width does not affect it.
		try {
			heightElement.setAttribute("type", resizeAction.getHeightItem().getValue().toString());
			heightElement.addContent(ExpressionTranslator.getInstance().toElement(resizeAction.getHeightItem().getExpression(), exceptions, state));
		} catch (Exception e) {
			heightElement.setAttribute("type", ResizeActionValueType.NO_RESIZE.toString());
			heightElement.removeContent();
			exceptions.add(e);
		}
		
		// The effect is optional and is only written when present.
		if(resizeAction.getEffect()!=null){
			EffectTranslator effectTranslator = new EffectTranslator();
			resize.addContent(effectTranslator.toElement(resizeAction.getEffect(), exceptions, state));
		}
		
		return resize;
	}

	@Override
	public ResizeElementAction fromElement(Element resizeElem, Object baseObject,
			ProjectState state) throws SiteXmlSchemaException {
		
		List<ModelElement> itemList = new ArrayList<ModelElement>();
		// legacyFormat starts true and turns false once any resolved item is table-like. It later
		// decides whether percentage sizes are kept.
		boolean legacyFormat = true;
		// compareTo >= 0 selects the list layout for version 7.8.0 and later. For example, a 7.7.x
		// project takes the single-attribute branch.
		if (state.getSettings().compareTo(new ProjectVersion(7,8,0)) >=0) {
			//From version 7.8.0 on, the items are stored as a list of "item" children.
			for(Element item : resizeElem.getChild("items").getChildren("item")) {
				// Ids that do not resolve are skipped, so they neither join the list nor affect
				// legacyFormat.
				ModelElement model = state.getElementById(item.getText());
				if (model!=null) {
					itemList.add(model);
					
					// ItemGroup is checked first so that a group wrapping a TableCell also counts
					// as table-like. One such item is enough.
					if (model instanceof ItemGroup && ((ItemGroup)model).getItem() instanceof TableCell) {
						legacyFormat = false;
					} else if (model instanceof TableCell) {
						legacyFormat = false;
					} else if (model instanceof RowCell) {
						legacyFormat = false;
					} else if (model instanceof GridCell) {
						legacyFormat = false;
					} else if (model instanceof Row) {
						legacyFormat = false;
					}
				}
			}		
		} else {
			ModelElement model = state.getElementById(resizeElem.getAttributeValue("item"));
			if (model!=null) {
				itemList.add(model);
				
				if (model instanceof ItemGroup && ((ItemGroup)model).getItem() instanceof TableCell) {
					legacyFormat = false;
				} else if (model instanceof TableCell) {
					legacyFormat = false;
				} else if (model instanceof RowCell) {
					legacyFormat = false;
				} else if (model instanceof GridCell) {
					legacyFormat = false;
				} else if (model instanceof Row) {
					legacyFormat = false;
				}
			}
		}
		
		// The effect is parsed before the empty-list check, even though it is discarded when no
		// item resolves.
		EffectModel effect = (new EffectTranslator()).fromElement(resizeElem, baseObject, state);
		
		// Without any resolved item, null is returned and width and height are never read.
		if (itemList.size()>0) {
			Element widthElement = resizeElem.getChild("width");
			String widthOp = widthElement.getAttributeValue("type");
			AbstractExpressionItem width = ExpressionTranslator.getInstance().fromElement(widthElement, null, state);
			
			Element heightElement = resizeElem.getChild("height");
	    	String heightOp = heightElement.getAttributeValue("type");
	    	AbstractExpressionItem height = ExpressionTranslator.getInstance().fromElement(heightElement, null, state);
			
			// Each "type" attribute is mapped back to its ResizeActionValueType separately for
			// width and height.
			ResizeActionValueType widthType = ResizeActionValueType.getActionValueType(widthOp);
			ResizeActionValueType heightType = ResizeActionValueType.getActionValueType(heightOp);
			
			/*
			 * When table items are involved, percentage values are
			 * converted to be equivalent to NO_RESIZE.
			 */
			if (!legacyFormat) {
				// For example, a PERCENTAGE width on a TableCell target becomes NO_RESIZE with a
				// null expression. Other width types, and all types for non-table items, are kept
				// as read.
				if (widthType == ResizeActionValueType.PERCENTAGE) {
					widthType = ResizeActionValueType.NO_RESIZE;
					width = null;
				}
				
				if (heightType == ResizeActionValueType.PERCENTAGE) {
					heightType = ResizeActionValueType.NO_RESIZE;
					height = null;
				}
			}
				    		
			ResizeElementAction action = new ResizeElementAction(itemList, width, widthType, height, heightType);

			// The effect is attached only when the file contained one.
			if(effect!=null) {
				action.setEffect(effect);
			}
			
			return action;
		}
		return null;
	}
	
	@Override
	public List<ResizeElementAction> fromElementList(Element baseElem, Object baseObject,
			ProjectState state) {
		return null;
	}
}
