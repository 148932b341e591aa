package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.siteXmlDef.Igu.model.ICommentable;

import java.util.List;

/**
 * A model item that lives inside an AbstractItemGroup.
 */
public interface IItem extends IAbstractModel,IModelComponent{

    public AbstractItemGroup getParentItemGroup();

    public void setParentItemGroup(AbstractItemGroup itemGroupAbstractModel);

    /**
     * parent is the group that will own the copy, not the group of the original.
     */
    public IItem getClone(AbstractItemGroup parent);

    public void remove();

    public void remove(boolean fromParent);

    public void restore();

    public boolean canGroup();
    
    public String getUuid();

    public boolean isCommentable();
    
    public boolean isEventFirer();
    
    public ICommentable getCommentable();
    
    public IEventFirer getEventFirer();
    
    public boolean hasResources();

    /**
     * Composite items such as AbstractNavigationComponent pass includeGenerated on to every child.
     */
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated);

    public boolean isHidden();

    public void setHidden(boolean hidden);

    public boolean isLocked();
    
    public void setLocked(boolean locked);

    public String getInfo();

    public void setInfo(String info);

    // The item's lock (the operations lock and unlock items through it).
    public com.synezo.evc.model.LockType getLockType();

    public void setLockType(com.synezo.evc.model.LockType lockType);

    // Whether the item stays on top of the others: the flag the kept items store behind
    // isHidden/setHidden (the "always on top" operation sets it there).
    default boolean isOnTop() {
        return isHidden();
    }

    default void setOnTop(boolean onTop) {
        setHidden(onTop);
    }
}
