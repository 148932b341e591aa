/*
 * Describes an action that applies a set of CSS style overrides to a graphical element, with an
 * optional generated image. Setting the item registers the action with that element and then
 * aligns each style's capability flags with the element's own look-and-feel, so the style list
 * must exist before the item is set. getLookNFeel merges the overrides onto a copy of the
 * element's look, and the API methods turn the same list and image into a target and a style.
 * Equality and compatibility depend on style classes, compared by exact class.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.prototyper.api.ui.event.action.IChangeStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StyleElementActionEvent extends EventAction implements IChangeStyle{
    private GraphicalLook item;
    private List<CssStyle> LnF;
    EVCImage generateImage = null;
    private Boolean isRemoveStyle = false;


    public StyleElementActionEvent(GraphicalLook item, List<CssStyle> LnF) {
        super();
        // The list is assigned before setItem because setItem reads it when it adjusts the style
        // flags.
        this.LnF = LnF;
        setItem(item);
    }

    @Override
    public GraphicalLook getItem() { return item; }

    @Override
    public void setItem(AbstractModel item) {
        // The cast below also rejects non-GraphicalLook items; with assertions enabled, this fails
        // first with an AssertionError.
        assert (item instanceof GraphicalLook);
        
        GraphicalLook newItem = (GraphicalLook) item;
        
        if(this.item != null)
            this.item.removeTargetEventAction(this);
        this.item = newItem;
        if(newItem != null)
            newItem.addTargetEventAction(this);
        
        // Runs after the new item is stored, since it reads that item's look-and-feel. It changes
        // flags on the styles and does not remove any entries.
        removeNotApplicableStyles();        

    }

    public List<CssStyle> getEventStyles() { return LnF; }
    
    public LookNFeel getLookNFeel() {
        LookNFeel lnf = null;
        // Works on a clone so that the element's own look-and-feel is left unchanged.
        lnf = item.getLookNFeel().getClone();
        for (CssStyle style : LnF) {
        	for (CssStyle styleTarget : lnf.getStyles()) {
            	// An override is copied into the clone's style of exactly the same class. For
            	// example, overrides [BorderStyle] on a look with [BorderStyle, BackgroundStyle]
            	// change only the border. Null overrides, and classes the look lacks, are skipped.
            	if (style!=null && style.getClass().equals(styleTarget.getClass())) {
            		styleTarget.copyFrom(style);
            	}
        	}
        }
        lnf.setGenerateImage(getGenerateImage());
        return lnf;
    }

    public void setLnF(List<CssStyle> lnF) {
        LnF = lnF;
    }

    @Override
    public EventAction getClone() {
    	// Each style is copied so that edits to the clone do not reach this action's styles. The
    	// new action registers itself with the same item through its constructor.
    	List<CssStyle> lnfCloned=new LinkedList<CssStyle>();
    	
    	for (CssStyle cssStyle : LnF) {
    		lnfCloned.add(cssStyle.copy());
		}
        StyleElementActionEvent perfil = new StyleElementActionEvent(item,lnfCloned);
        
        if(getGenerateImage() != null){
            perfil.setGenerateImage(getGenerateImage().getClone());
        }

        return perfil;
    }

    @Override
    public boolean equals(EventAction evAction) {
        if (!(evAction instanceof StyleElementActionEvent)) {
            return false;
        }
        StyleElementActionEvent styleEvent = (StyleElementActionEvent) evAction;
        // The cast to Object makes the call resolve to equals(Object). The style test is
        // one-sided: it checks that each style class here appears in the other action's list.
        if (((Object) styleEvent.getItem()).equals(item) && sharedStyles(styleEvent.getEventStyles(), getEventStyles()))
                return true;
        return false;
    }

	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		List<EVCFileHandler<?>> fileHandler = new ArrayList<EVCFileHandler<?>>();
		for (CssStyle css : LnF){
			// The styles hold their images as stored files; the older list takes each as an image
			// where it is stored.
			for (StoredFile<?> file : css.getParameters(includeGenerated)) {
				// Only image files are listed, each wrapped as a new image; other stored files are
				// skipped.
				if (file instanceof ImageFile) {
					fileHandler.add(new EVCImage(file.getFile()));
				}
			}
		}
		
		if (generateImage != null && includeGenerated)
			fileHandler.add(generateImage);
	   
		return fileHandler;
    }

    /**
     * Returns true when every style in the second list has a style of the same exact class in the
     * first; subclasses do not match. An empty second list returns true. For example, first
     * [Border, Background] and second [Border] gives true, while swapping the two lists gives
     * false.
     */
    private boolean sharedStyles(List<CssStyle> lnFEventList, List<CssStyle> lnFEvent) {
        boolean found = false;
        for (CssStyle style : lnFEvent) {
            for (CssStyle style2 : lnFEventList) {
                if (style2.getClass().equals(style.getClass())){
                    found = true;
                    break;
                }
            }
            if (!found)
                return false;
            else
                found = false;
        }
        return true;
    }

    public EVCImage getGenerateImage() {
        return generateImage;
    }

    public void setGenerateImage(EVCImage generateImage) {
        if (this.generateImage!=generateImage)
            this.generateImage = generateImage;
    }

	public Boolean getIsRemoveStyle() {
		return isRemoveStyle;
	}

	public void setIsRemoveStyle(Boolean isRemoveStyle) {
		this.isRemoveStyle = isRemoveStyle;
	}

	@Override
	public boolean compatibleType(AbstractModel target) {
		// The target must be a graphical element that has a style of each class this action
		// changes.
		if (target instanceof GraphicalLook && sharedStyles(((GraphicalLook) target).getStyles(), getEventStyles()))
				return true;
		
		return false;
	}
	
	private void removeNotApplicableStyles(){
		// For each known style type, copies from the item's matching style what it may have:
		// border and corner radius, background options, resize properties, or padding. Other style
		// types stay as they are.
		for(int i = (LnF.size()-1); i >= 0; i--){
			if(LnF.get(i) instanceof BorderStyle){
				((BorderStyle)LnF.get(i)).setHasBorder(item.getLookNFeel().getBorderStyle().getHasBorder());
				((BorderStyle)LnF.get(i)).setHasCornerRadius(item.getLookNFeel().getBorderStyle().getHasCornerRadius());
			} else if(LnF.get(i) instanceof BackgroundStyle){
				((BackgroundStyle)LnF.get(i)).setCanHaveBackground(item.getLookNFeel().getBackgroundStyle().canHaveBackground());
				((BackgroundStyle)LnF.get(i)).setCanBeTransparent(item.getLookNFeel().getBackgroundStyle().canBeTransparent());
				((BackgroundStyle)LnF.get(i)).setCanHaveColor(item.getLookNFeel().getBackgroundStyle().canHaveColor());
				((BackgroundStyle)LnF.get(i)).setCanHaveImage(item.getLookNFeel().getBackgroundStyle().canHaveImage());
			} else if(LnF.get(i) instanceof DimensionStyle){
				((DimensionStyle)LnF.get(i)).setResizeDimension(item.getLookNFeel().getDimensionStyle().getResizeProperties());
			} else if(LnF.get(i) instanceof PaddingStyle){
				((PaddingStyle)LnF.get(i)).setHasPadding(item.getLookNFeel().getPaddingStyle().getHasPadding());
			}
		}
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.STYLE_ELEMENT;
	}

	/**
	 * API Methods
	 */
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) item);
	}

	@Override
	public Style getApiStyle() {
		// The style is built from the override list together with the generated image.
		return Utils.createStyle(LnF, generateImage);
	}

	/**
	 * An older style change has no effect of its own: the style is applied at once.
	 */
	public IEffect getApiEffect() {
		return null;
	}
}
