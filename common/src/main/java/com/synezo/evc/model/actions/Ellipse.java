package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.component.ITextRange;
import java.util.List;
import java.util.ArrayList;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IEllipse;

/**
 * Item drawn as an ellipse inside its bounds.
 */
public class Ellipse extends AbstractItem implements IEllipse {

	public Ellipse(AbstractItemGroup parent) {
		super(parent);
		createLookNFeel();
		this.setCommentable(true);
		this.setEventFirer(true);
	}

	@Override
	public String getName() {
		return "Ellipse";
	}

	@Override
	public Ellipse getClone(AbstractItemGroup parent) {
		// The look and feel is cloned, not shared.
		Ellipse clone = new Ellipse(parent);
		clone.setLookNFeel(this.getLookNFeel().getClone());
		clone.setLocked(this.isLocked());
		clone.setHidden(this.isHidden());
		clone.setToolTip(this.getToolTip());
		clone.setInfo(this.getInfo());
		return clone;
	}

	@Override
	public boolean canGroup() {
		return true;
	}

	@Override
	public String getLocaleKey() {
		return "ellipse";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.ELLIPSE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.ELLIPSE;
	}

	@Override
	public String getBaseId() {
		return "Ellipse";
	}

	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		return getClone(parent);
	}

	/**
	 * An ellipse has no corner points, as EllipseModel: a new empty list each call.
	 */
	public List<IPoint> getApiPoints() {
		return new ArrayList<IPoint>();
	}

    /**
     * A shape holds no text ranges and no value, and is bound to no attribute field.
     */
    public List<ITextRange> getApiChildren() {
        return new ArrayList<ITextRange>();
    }

    public IField getApiField() {
        return null;
    }

    public String getApiValue() {
        return "";
    }

    /** The text a new shape starts with; shapes show no text of their own. */
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
