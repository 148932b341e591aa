package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.media.AudioResource;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link EventActionSettings} keeps track of event action creation data. Most setters only assign a value
 * that has not been set yet.
 */
public class EventActionSettings {

    /**
     * Whether the action is active.
     */
    public boolean active;

    /**
     * Type of event.
     */
    public EventType eventType;

    /**
     * Type of action.
     */
    public EventActionType actionType;

    /**
     * ComponentContainer type of action (abstract action type).
     */
    public EventActionCompositeFactory.ActionCompositeTypes compositeType;

    /**
     * Step index and flags.
     */
    public Pair<Integer, List<Boolean>> indexFlags;

    /**
     * Root data source object.
     */
    public ModelElement dataSource;

    /**
     * Current context item.
     */
    public Variable contextItem;

    /**
     * Current canvas.
     */
    public AbstractCanvas canvas;

    /**
     * A list of sources.
     */
    public List<ModelElement> sourceList;

    /**
     * Destination screen.
     */
    public ScreenAction target;

    /**
     * Action key.
     */
    public String key;

    /**
     * Target scenario.
     */
    public Scenario scenario;

    /**
     * Navigation type.
     */
    public NavigationEventType navigationType;

    /**
     * An optional effect setup.
     */
    public Effect effect;

    /**
     * Screen transition effect.
     */
    public TransitionModel transition;

    /**
     * Tri-state flag: null means not set yet, which is the only state in which setConfirmed
     * assigns.
     */
    public Boolean confirmed;

    /**
     * Action scroll type.
     */
    public IScrollTo.ApiScrollType scrollType;

    /**
     * Evaluated sources.
     */
    public List<ModelElement> sourceItems;

    /**
     * Created empty by the constructor and never cleared by clearSettings or resetTransient; only
     * release drops it.
     */
    public List<ModelElement> otherItems;

    /**
     * Evaluated expressions.
     */
    public List<AbstractExpressionItem> expressions;

    /**
     * Animation and other duration-like data.
     */
    public Long duration;

    /**
     * Pagination data type, see {@link FPaginationData}.
     */
    public FPaginationData.FPaginationDataTypes paginationType;
    /**
     * The move, resize, rotate and value fields below follow the same rule: null means unset, and
     * their setters keep the first value.
     */
    public MoveActionValueType moveFrom;
    public MoveActionValueType moveTo;
    public AbstractExpressionItem yExpression;
    public AbstractExpressionItem xExpression;
    public Boolean locked;

    public ResizeActionValueType resizeFrom;
    public ResizeActionValueType resizeTo;
    public AbstractExpressionItem widthExpression;
    public AbstractExpressionItem heightExpression;
    public List<Variable> contexts;

    public Boolean repeat = false;

    public RotateActionValueType rotateType;

    public AbstractExpressionItem angleExpression;

    public ComponentContainer dataSet;
    public List<CssStyle> cssStyles;
    public List<StyleProperty> styleProperties;
    public DefaultActionValueType defaultValueType;
    public AbstractExpressionItem valueExpression;
    public DefaultActionValueType alternateValueType;
    public AbstractExpressionItem opacityExpression;
    public AbstractExpressionItem offsetExpression;
    public AbstractExpressionItem scaleExpression;

    public List<AudioResource> mediaItems;

    public Boolean autoPlay;

    public CursorEventType cursorType;

    /**
     * The lists are created here so the init methods can call isEmpty without a null check. After
     * release they are null, so this object is not meant to be used again.
     */
    public EventActionSettings() {
        sourceItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        contexts = new ArrayList<>();
        expressions = new ArrayList<>();
        mediaItems = new ArrayList<>();
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @param eventType Type of event to set.
     */
    public void setEventType(EventType eventType) {
        // Only the first non-null value sticks. Passing null leaves the field open for a later
        // call. eventType is not touched by clearSettings or resetTransient.
        if (this.eventType == null) {
            this.eventType = eventType;
        }
    }

    /**
     * @param actionType Type of action to set.
     */
    public void setActionType(EventActionType actionType) {
        if (this.actionType == null) {
            this.actionType = actionType;
        }
    }

    /**
     * @param compositeType ComponentContainer type of action to set.
     */
    public void setCompositeType(EventActionCompositeFactory.ActionCompositeTypes compositeType) {
        if (this.compositeType == null) {
            this.compositeType = compositeType;
        }
    }

    /**
     * @param indexFlags Index tuple to set.
     */
    public void setIndexFlags(Pair<Integer, List<Boolean>> indexFlags) {
        if (this.indexFlags == null) {
            this.indexFlags = indexFlags;
        }
    }

    /**
     * @param dataSource Data source to set.
     */
    public void setDataSource(ModelElement dataSource) {
        if (this.dataSource == null) {
            this.dataSource = dataSource;
        }
    }

    /**
     * @param target Target screen to set.
     */
    public void setTarget(ScreenAction target) {
        if (this.target == null) {
            this.target = target;
        }
    }

    /**
     * @param scenario Target scenario to set.
     */
    public void setScenario(Scenario scenario) {
        if (this.scenario == null) {
            this.scenario = scenario;
        }
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        if (this.key == null) {
            this.key = key;
        }
    }

    /**
     * @param navigationType Type of navigation to set.
     */
    public void setNavigationType(NavigationEventType navigationType) {
        if (this.navigationType == null) {
            this.navigationType = navigationType;
        }
    }

    /**
     * @param effect Effect to set.
     */
    public void setEffect(Effect effect) {
        if (this.effect == null) {
            this.effect = effect;
        }
    }

    /**
     * @param transition Screen transition effect to set.
     */
    public void setTransition(TransitionModel transition) {
        if (this.transition == null) {
            this.transition = transition;
        }
    }

    /**
     * @param confirmed the confirmed flag to set
     */
    public void setConfirmed(Boolean confirmed) {
        if (this.confirmed == null) {
            this.confirmed = confirmed;
        }
    }

    /**
     * Sets the sources list.
     *
     * <p>Important: Does nothing if there are sources already.</p>
     *
     * @param sources The list of sources.
     */
    public void initSources(List<ModelElement> sources) {
        // Elements are copied into the existing list rather than keeping the caller's list. A null
        // argument is ignored, and a list that already has items is left as it is.
        if (sourceItems.isEmpty() && sources != null) {
            sourceItems.addAll(sources);
        }
    }

    /**
     * Sets the expressions list.
     *
     * <p>Important: Does nothing if there are expressions already.</p>
     *
     * @param expressions The list of expressions.
     */
    public void initExpressions(List<AbstractExpressionItem> expressions) {
        // Same rule as initSources: this fills the list only while it is empty, and a null
        // argument has no effect.
        if (this.expressions.isEmpty() && expressions != null) {
            this.expressions.addAll(expressions);
        }
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(Long duration) {
        if (this.duration == null) {
            this.duration = duration;
        }
    }

    /**
     * @param scrollType the scrollType to set
     */
    public void setScrollType(IScrollTo.ApiScrollType scrollType) {
        if (this.scrollType == null) {
            this.scrollType = scrollType;
        }
    }

    /**
     * Sets the contexts list.
     *
     * <p>Important: Does nothing if there are contexts already.</p>
     *
     * @param contexts The list of contexts.
     */
    public void initContexts(List<Variable> contexts) {
        // Copies into the owned list only while it is empty. Cleared by clearSettings, so a reset
        // lets the next step refill it.
        if (this.contexts.isEmpty() && contexts != null) {
            this.contexts.addAll(contexts);
        }
    }

    /**
     * @param repeat the repeat to set
     */
    public void setRepeat(Boolean repeat) {
        if (this.repeat == null) {
            this.repeat = repeat;
        }
    }

    /**
     * Sets the pagination data type.
     *
     * @param paginationType to set.
     */
    public void setPaginationType(FPaginationData.FPaginationDataTypes paginationType) {
        if (this.paginationType == null) {
            this.paginationType = paginationType;
        }
    }

    /**
     * Sets the move from type.
     *
     * @param moveFrom to set.
     */
    public void setMoveFrom(MoveActionValueType moveFrom) {
        if (this.moveFrom == null) {
            this.moveFrom = moveFrom;
        }
    }

    /**
     * Sets the move to type.
     *
     * @param moveTo to set.
     */
    public void setMoveTo(MoveActionValueType moveTo) {
        if (this.moveTo == null) {
            this.moveTo = moveTo;
        }
    }

    /**
     * Sets the X expression.
     *
     * @param xExpression to set.
     */
    public void setXExpression(AbstractExpressionItem xExpression) {
        if (this.xExpression == null) {
            this.xExpression = xExpression;
        }
    }

    /**
     * Sets the Y expression.
     *
     * @param yExpression to set.
     */
    public void setYExpression(AbstractExpressionItem yExpression) {
        if (this.yExpression == null) {
            this.yExpression = yExpression;
        }
    }

    public void setLocked(Boolean locked) {
        if (this.locked == null) {
            this.locked = locked;
        }
    }

    public void setResizeFrom(ResizeActionValueType type) {
        if (resizeFrom == null) {
            resizeFrom = type;
        }
    }

    public void setResizeTo(ResizeActionValueType type) {
        if (resizeTo == null) {
            resizeTo = type;
        }
    }

    public void setWidthExpression(AbstractExpressionItem item) {
        if (widthExpression == null) {
            widthExpression = item;
        }
    }

    public void setHeightExpression(AbstractExpressionItem item) {
        if (heightExpression == null) {
            heightExpression = item;
        }
    }

    /**
     * @param dataSet the dataSet to set
     */
    public void setDataSet(ComponentContainer dataSet) {
        if (this.dataSet == null) {
            this.dataSet = dataSet;
        }
    }

    /**
     * Unlike the init methods, this keeps a reference to the caller's list instead of copying its
     * elements.
     */
    public void setCssStyles(List<CssStyle> list) {
        if (cssStyles == null) {
            cssStyles = list;
        }
    }

    public void setStyleProperties(List<StyleProperty> list) {
        if (styleProperties == null) {
            styleProperties = list;
        }
    }

    public void setDefaultValueType(DefaultActionValueType type) {
        if (defaultValueType == null) {
            defaultValueType = type;
        }
    }

    public void setValueExpression(AbstractExpressionItem item) {
        if (valueExpression == null) {
            valueExpression = item;
        }
    }

    public void setAlternateValueType(DefaultActionValueType type) {
        if (alternateValueType == null) {
            alternateValueType = type;
        }
    }

    public void setOpacityExpression(AbstractExpressionItem item) {
        if (opacityExpression == null) {
            opacityExpression = item;
        }
    }

    public void setOffsetExpression(AbstractExpressionItem item) {
        if (offsetExpression == null) {
            offsetExpression = item;
        }
    }

    public void setScaleExpression(AbstractExpressionItem item) {
        if (scaleExpression == null) {
            scaleExpression = item;
        }
    }

    public void setRotateType(RotateActionValueType type) {
        if (rotateType == null) {
            rotateType = type;
        }
    }

    public void setAngleExpression(AbstractExpressionItem item) {
        if (angleExpression == null) {
            angleExpression = item;
        }
    }

    /**
     * @param contextItem the contextItem to set
     */
    public void setContextItem(Variable contextItem) {
        if (this.contextItem == null) {
            this.contextItem = contextItem;
        }
    }

    /**
     * Copies the media actions into mediaItems only while that list is empty. A null list is
     * ignored.
     */
    public void initMedia(List<AudioResource> list) {
        if (mediaItems.isEmpty() && list != null) {
            mediaItems.addAll(list);
        }
    }

    /**
     * @param autoPlay the autoPlay to set
     */
    public void setAutoPlay(Boolean autoPlay) {
        if (this.autoPlay == null) {
            this.autoPlay = autoPlay;
        }
    }

    public void setCursorType(CursorEventType type) {
        if (cursorType == null) {
            cursorType = type;
        }
    }

    /**
     * Clears the index flags, data source and composite type, then the action parameters.
     */
    public void resetTransient() {
        // Besides clearSettings, this drops the step-selection state. active, eventType,
        // contextItem, sourceItems, otherItems and repeat are kept.
        indexFlags = null;
        dataSource = null;
        compositeType = null;

        clearSettings();
    }

    /**
     * Clears action parameters settings.
     */
    public void clearSettings() {
        // Every field below goes back to null or empty, so each set or init method accepts a new
        // value again. sourceItems, otherItems, contextItem and repeat are not cleared here.
        actionType = null;
        target = null;
        key = null;
        navigationType = null;
        scenario = null;
        effect = null;
        transition = null;
        confirmed = null;
        // The lists are emptied in place, not replaced, so any code holding the same list object
        // also sees it empty.
        expressions.clear();
        contexts.clear();
        duration = null;
        scrollType = null;
        paginationType=null;
        moveFrom=null;
        moveTo=null;
        yExpression = null;
        xExpression = null;
        locked = null;
        resizeFrom = null;
        resizeTo = null;
        widthExpression = null;
        heightExpression = null;
        dataSet = null;
        cssStyles = null;
        styleProperties = null;
        defaultValueType = null;
        valueExpression = null;
        alternateValueType = null;
        opacityExpression = null;
        offsetExpression = null;
        scaleExpression = null;
        rotateType = null;
        angleExpression = null;
        canvas = null;
        mediaItems.clear();
        autoPlay = null;
        cursorType = null;
    }

    /**
     * Release all properties as {@code null}.
     */
    public void release() {
        // resetTransient must run before the lists are nulled, because clearSettings calls clear
        // on them.
        resetTransient();

        // Release the lists as well.
        sourceItems = null;
        otherItems = null;
        contexts = null;
        expressions = null;
        mediaItems = null;
    }
}
