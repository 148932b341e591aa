package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.util.beans.BeanSupport;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for all the elements in a site
 */
public abstract class ElementLookAndFeel
{
    /**
     * Created as a field initializer, so it exists before the constructor body and before any
     * subclass initializer runs.
     */
    protected BeanSupport beanSupport = new BeanSupport(this);

    /** 
     * The abstract style definition that matches this instance of 
     * component's style
     */
    protected AbstractStyledComponent definition;

    /**
     * The element's position
     */
    protected PositioningStyle positioningStyle;

    /**
     * The element's dimension
     */
    protected DimensionStyle dimensionStyle;

    /**
     * The holder of the combined text and font style.
     */
    protected Property<CharacterStyle> textFontHolder 
        = new Property<CharacterStyle>(null);

    /**
     * Creates the positioning and dimension styles bound to
     * this look and feel.
     */
    public ElementLookAndFeel()
    {
        // Both styles are created here, before any subclass field initializer or constructor body
        // runs, so subclasses can adjust sizes or flags on them right after super().
        positioningStyle = new PositioningStyle(this);
        dimensionStyle = new DimensionStyle(this);
    }


    /**
     * Sets the abstract style definition that matches this instance of 
     * component's style
     * 
     * @param definition
     *            the definition to be set
     */
    public void setDefinition(AbstractStyledComponent definition)
    {
        this.definition = definition;
    }

    /**
     * Gets the abstract style definition that matches this instance of 
     * component's style
     *
     * @return the definition
     */
    public AbstractStyledComponent getDefinition()
    {
        return definition;
    }

    /**
     * @return the positioningStyle
     */
    public PositioningStyle getPositioningStyle()
    {
        return positioningStyle;
    }

    /**
     * @param positioningStyle
     *            the positioningStyle to set
     */
    public void setPositioningStyle(PositioningStyle positioningStyle)
    {
        // A null argument throws a NullPointerException on the next line. The style is rebound so
        // that it points back to this look and feel as its owner.
        this.positioningStyle = positioningStyle;
        this.positioningStyle.setLookAndFeel(this);
    }

    /**
     * @return the dimensionStyle
     */
    public DimensionStyle getDimensionStyle()
    {
        return dimensionStyle;
    }

    /**
     * @param dimensionStyle
     *            the dimensionStyle to set
     */
    public void setDimensionStyle(DimensionStyle dimensionStyle)
    {
        // As with positioning, null is not accepted here, and the style is rebound to this owner.
        this.dimensionStyle = dimensionStyle;
        this.dimensionStyle.setLookAndFeel(this);
    }

    /**
     * @return the size holder for the parameters
     */
    public Size getDimensionLayout()
    {
        // Relies on dimensionStyle being non-null. The constructor always sets it, and the setter
        // cannot store null without throwing.
        return dimensionStyle.getSize();
    }

    /**
     * @return the point holder for the x&y parameters
     */
    public Point getPositioningLayout()
    {
        return positioningStyle.getLocation();
    }

    /** How far the element's drawing is shifted from its position; (0, 0) unless set. */
    private final Point offset = new Point();

    public Point getOffset()
    {
        return offset;
    }

    /**
     * @return the rotation angle, or 0 if there is no rotation style
     */
    public double getRotationAngle()
    {
        // The base getRotationStyle returns null, so only subclasses that override it report a
        // real angle. All others report 0.0.
        if(getRotationStyle() != null)
        {
            return getRotationStyle().getAngle();
        }
        else
        {
            return 0.0;
        }
    }

    /**
     * Gets the pins of the positioning style.
     *
     * @return the pin layout, or null if there is no positioning style
     */
    public Pins getPinLayout()
    {
        // Also checks for null because subclass copy constructors reassign positioningStyle
        // directly.
        if(positioningStyle != null)
        {
            return positioningStyle.getPins();
        }
        else
        {
            return null; 
        }
    }

    /**
     * Each subclass builds a new instance of its own type, then replaces every default style with
     * a copy of this one's, bound to the new owner.
     */
    public abstract ElementLookAndFeel copy();
    /**
     * Every shown subclass returns a new list on each call. The order matters: getStyle and
     * getStyleByType return the first match, and updateStyle uses the last.
     */
    public abstract List<CssStyle> getStyles();
    
    /**
     * Checks if the dimensionStyles and positioningStyles are equals.
     * 
     */
    public boolean matchesLayout(ElementLookAndFeel elemIn){
    	// Both elemIn and its positioning and dimension styles must be non-null. sameAs is called
    	// on elemIn's styles, with this instance's styles as the argument.
    	if ((elemIn.getPositioningStyle().isSameAs(this.positioningStyle)) && (elemIn.getDimensionStyle().isSameAs(this.dimensionStyle))){
    		return true;
    	}
        return false;
    }

    /**
     * Gets the easy-to-check style instance.
     * @param styleType the style family type
     * @return the style of null if not inherited
     */
    public CssStyle getStyle(Class<? extends CssStyle> styleType)
    {
    	// Matches on the exact runtime class, not instanceof, so a subclass of styleType is not
    	// returned. Returns null if no listed style has that class.
    	for(CssStyle style : getStyles()){
    		if(style.getClass() == styleType){
    			return style;
    		}
    	}
        
    	return null;
    }

    /**
     * Gets the easy-to-check style instance.
     * @param type the style type
     * @return the style of null if not inherited
     */
    public CssStyle getStyleByType(CssStyle.CssStyleType type)
    {
        // Every listed style must return a non-null style type, because equals is called on it.
        for(CssStyle style : getStyles()){
            if(style.getStyleType().equals(type)){
                return style;
            }
        }
        
        return null;
    }

    /**
     * Set style.
     *
     * @param style the parameter to set
     */
    public void setStyle(CssStyle style)
    {
        
        // Looks up the existing style by the incoming style's class value. The branch is chosen by
        // the existing match's type, and the incoming style is cast to it; an incoming style of
        // another type throws ClassCastException. With no match, nothing changes. Most base
        // setters are no-ops, so only styles a subclass overrides are really replaced.
        CssStyle match = getStyle(style.getStyleClass());
        if (match != null)
        {
            if (match instanceof PositioningStyle)
            {
                setPositioningStyle((PositioningStyle) style);
            }
            else if (match instanceof DimensionStyle)
            {
                setDimensionStyle((DimensionStyle) style);
            }
            else if (match instanceof MarginStyle)
            {
                setMarginStyle((MarginStyle) style);
            }
            else if (match instanceof BackgroundStyle)
            {
                setBackgroundStyle((BackgroundStyle) style);
            }
            else if (match instanceof BorderStyle)
            {
                setBorderStyle((BorderStyle) style);
            }
            else if (match instanceof FontStyle)
            {
                setFontStyle((FontStyle) style);
            }
            else if (match instanceof TextStyle)
            {
                setTextStyle((TextStyle) style);
            }
            else if (match instanceof TableStyle)
            {
                setTableStyle((TableStyle) style);
            }
            else if (match instanceof TransparencyStyle)
            {
                setTransparencyStyle((TransparencyStyle) style);
            }
            else if (match instanceof PijamaStyle)
            {
                setPijamaStyle((PijamaStyle) style);
            }
            else if (match instanceof LayoutStyle)
            {
                setLayoutStyle((LayoutStyle) style);
            }
            else if (match instanceof PaddingStyle)
            {
                setPaddingStyle((PaddingStyle) style);
            }
            else if (match instanceof RotationStyle)
            {
                setRotationStyle((RotationStyle) style);
            }
            else if (match instanceof SpacingStyle)
            {
                setSpacingStyle((SpacingStyle) style);
            }
            else if (match instanceof SVGBackgroundStyle){
                setSvgBackgroundStyle((SVGBackgroundStyle) style);
            }
            else if (match instanceof BlendingStyle){
                setBlendingStyle((BlendingStyle) style);
            }
            else if (match instanceof EffectStyle){
                setEffectStyle((EffectStyle) style);
            }
        }
    }
    
    /**
     * Checks if this look&feel has a visual background effect or not.
     * @return true if has a background
     *          false otherwise
     */
    public boolean hasVisualBackground()
    {
        // True when the background has an image or the font style has a background. Otherwise
        // false, including when neither style is present.
        BackgroundStyle bStyle;
        boolean result = true;
        bStyle = (BackgroundStyle) getStyle(BackgroundStyle.class);
        if((bStyle != null) && (bStyle.hasImage()))
        {
            result = true;
        } else
        {
            FontStyle fStyle = (FontStyle) getStyle(FontStyle.class);
            if ((fStyle != null) && (fStyle.hasBackground()))
            {
                result = true;
            } else
            {
                PijamaStyle pStyle = (PijamaStyle) getStyle(PijamaStyle.class);
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Fills a list with the files that this lookandfeel 
     * references.
     * @param deepRetrieval passed on to the font style when
     *      collecting its files
     * @return the referenced files
     */
    public List<StoredFile<?>> getFiles(boolean deepRetrieval)
    {
        // The background image file, if any, comes first, followed by the font style's files.
        List<StoredFile<?>> elementFiles = new LinkedList<StoredFile<?>>();
        BackgroundStyle bStyle = (BackgroundStyle) getStyle(BackgroundStyle.class);
        if((bStyle != null) && (bStyle.hasImage()))
        {
            elementFiles.add(bStyle.getImage().getImage());
        }
        FontStyle fStyle = (FontStyle) getStyle(FontStyle.class);
        if(fStyle != null)
        {
            // deepRetrieval only affects which files the font style contributes.
            elementFiles.addAll(fStyle.getParameters(deepRetrieval));
        }
        PijamaStyle pStyle = (PijamaStyle) getStyle(PijamaStyle.class);
        return elementFiles;
    }

    /**
     * Gets the background style
     * 
     * @return the backgroundStyle
     */
    public BackgroundStyle getBackgroundStyle()
    {
        // The base style getters return null. Subclasses override only the styles they hold, so
        // callers must handle null for any style not listed in getStyles.
        return null;
    }

    public SVGBackgroundStyle getSvgBackgroundStyle()
    {
        return null;
    }

    /**
     * Gets the border style, if exists.
     * 
     * @return the border style if the lookandfeel support it
     *          null otherwise
     */
    public BorderStyle getBorderStyle()
    {
        return null;
    }

    /**
     * Gets the font style, if exists.
     * 
     * @return the font style if the lookandfeel support it
     *          null otherwise
     */
    public FontStyle getFontStyle()
    {
        return null;
    }
    
    /**
     * Gets the text style, if exists.
     * 
     * @return the text style if the lookandfeel support it
     *          null otherwise
     */
    public TextStyle getTextStyle()
    {
        return null;
    }
    

    /**
     * Gets the table style, if exists.
     *
     * @return the table style if this lookandfeel supports it
     *      null otherwise
     */
    public TableStyle getTableStyle()
    {
        return null;
    }
    
    /**
     * Gets the transparency style.
     *
     * @return the TransparencyStyle if this look and feels support it
     *      null otherwise
     */
    public TransparencyStyle getTransparencyStyle()
    {
        return null;
    }
    
    
    /**
     * Gets the Pijama style.
     *
     * @return the PijamaStyle if this look and feels support it
     *      null otherwise
     */
    public PijamaStyle getPijamaStyle()
    {
        return null;
    }
    
    
    /**
     * Gets the layout style.
     *
     * @return the LayoutStyle if this look and feels support it
     *      null otherwise
     */
    public LayoutStyle getLayoutStyle()
    {
        return null;
    }
    
    /**
     * Gets the padding style.
     *
     * @return the PaddingStyle if this look and feels support it
     *      null otherwise
     */
    public PaddingStyle getPaddingStyle()
    {
        return null;
    }
    
    /**
     * Gets the rotation style.
     *
     * @return the RotationStyle if this look and feels support it
     *      null otherwise
     */
    public RotationStyle getRotationStyle()
    {
        return null;
    }
    
    /**
     * Gets the spacing style.
     *
     * @return the SpacingStyle if this look and feels support it
     *      null otherwise
     */
    public SpacingStyle getSpacingStyle()
    {
        return null;
    }

    /**
     * Gets the visibility style.
     *
     * @return the VisibilityStyle if this look and feels support it
     *      null otherwise
     */
    public VisibilityStyle getVisibilityStyle()
    {
        return null;
    }
    
    /**
     * Gets the margin style.
     *
     * @return the MarginStyle if this look and feels support it
     *      null otherwise
     */
    public MarginStyle getMarginStyle()
    {
        return null;
    }

    public StrokeStyle getStrokeStyle()
    {
        return null;
    }


    /**
     * Gets the layer blending style.
     * @return the BlendingStyle if this look and feels supports it,
     *          null otherwise
     */
    public BlendingStyle getBlendingStyle(){
        return null;
    }

    /**
     * Gets the transitions and effects style.
     * @return the EffectStyle if this look and feel supports it,
     *          null otherwise
     */
    public EffectStyle getEffectStyle(){
        return null;
    }

    /**
     * Creates a font style resulting from combining the character of this look&feel
     * @return the CharacterStyle that represent this lookandfeel's font.
     * 
     */
    public CharacterStyle createTextFont()
    {
        // Returns null unless both a font style and a text style are present.
        CharacterStyle characterValue = null;
        FontStyle fontStyle = getFontStyle();
        TextStyle textStyle = getTextStyle();
        if((fontStyle != null) && (textStyle != null))
        {
            characterValue = new CharacterStyle(textStyle, fontStyle);
        }
        return characterValue;
    }

    /**
     * Refreshes the textFontHolder with a newly created value.
     * @return the holder of the textFont property.
     */
    public Property<CharacterStyle> getTextFontHolder(){
        // Recomputed on every call. The same holder object is returned each time; only its value
        // is replaced.
        CharacterStyle characterValue = createTextFont();       
        textFontHolder.setValue(characterValue);
        return textFontHolder;
    }
    
    /**
     * The default setters ignore their argument. A look and feel that doesn't hold a given style
     * silently drops it, for example when called through setStyle.
     */
    public void setMarginStyle(MarginStyle marginStyle) {}
    public void setBackgroundStyle(BackgroundStyle svgBackgroundStyle) {}
    public void setBorderStyle(BorderStyle borderStyle) {}
    public void setFontStyle(FontStyle fontStyle) {}
    public void setTextStyle(TextStyle textStyle) {}
    public void setTableStyle(TableStyle tableStyle) {}
    public void setTransparencyStyle(TransparencyStyle transparencyStyle) {}
    public void setPijamaStyle(PijamaStyle pijamaStyle) {}
    public void setLayoutStyle(LayoutStyle layoutStyle) {}
    public void setPaddingStyle(PaddingStyle paddingStyle) {}
    public void setRotationStyle(RotationStyle rotationStyle) {}
    public void setSpacingStyle(SpacingStyle spacingStyle) {}
    public void setSvgBackgroundStyle(SVGBackgroundStyle svgBackgroundStyle) {}
    public void setStrokeStyle(StrokeStyle strokeStyle) {}
    public void setBlendingStyle(BlendingStyle blendingStyle) {}
    public void setEffectStyle(EffectStyle effectStyle) {}

    /**
     * @return Tells if the element has some lock, and which kind of lock
     */
    public LockType getLockType() 
    {

        // Both positioningStyle and dimensionStyle must be non-null here.
        boolean hasHorizontalPositionLock = positioningStyle.isHorizontalLocked();
        boolean hasVerticalPositionLock = positioningStyle.isVerticalLocked();
        boolean hasHorizontalSizeLock = dimensionStyle.isWidthLocked();
        boolean hasVerticalSizeLock = dimensionStyle.isHeightLocked();

        LockType lockType = LockType.NONE;

        // The most specific combinations are tested first. Position locks count only when both
        // axes are locked. Example: horizontal position plus width locked gives HORIZONTAL, and a
        // single position axis alone gives NONE.
        if( hasHorizontalPositionLock && 
            hasVerticalPositionLock &&
            hasHorizontalSizeLock && 
            hasVerticalSizeLock )
        {
            lockType = LockType.ALL;
        }
        else
            if( hasHorizontalPositionLock && 
                hasVerticalPositionLock &&
                hasHorizontalSizeLock )
            {
                lockType = LockType.POSITIONHORIZONTAL;
            }
            else
                if( hasHorizontalPositionLock && 
                    hasVerticalPositionLock && 
                    hasVerticalSizeLock )
                {
                    lockType = LockType.POSITIONVERTICAL;
                }
                else
                    if( hasHorizontalPositionLock && 
                        hasVerticalPositionLock )
                    {
                        lockType = LockType.POSITION;
                    }
                    else
                        if( hasHorizontalSizeLock && 
                            hasVerticalSizeLock )
                        {
                            lockType = LockType.BOTHSIZES;
                        }
                        else
                            if( hasHorizontalSizeLock )
                            {
                                lockType = LockType.HORIZONTAL;
                            }
                            else
                                if( hasVerticalSizeLock )
                                {
                                    lockType = LockType.VERTICAL;
                                }

        return lockType;
    }
    
    /**
     * Set lock type
     * @param type the type of lock to apply
     */
    public void setLockType(LockType type)
    {
        // Each case writes all four flags, so the previous lock state is fully replaced. A null
        // type throws on the switch. For every constant listed, getLockType afterwards returns the
        // same value; NONE and any other value clear all locks.
        switch(type)
        {
            case ALL:
                positioningStyle.setHorizontalLocked(true);
                positioningStyle.setVerticalLocked(true);
                dimensionStyle.setWidthLocked(true);
                dimensionStyle.setHeightLocked(true);
                break;
            case POSITION:
                positioningStyle.setHorizontalLocked(true);
                positioningStyle.setVerticalLocked(true);
                dimensionStyle.setWidthLocked(false);
                dimensionStyle.setHeightLocked(false);
                break;
            case HORIZONTAL:
                positioningStyle.setHorizontalLocked(false);
                positioningStyle.setVerticalLocked(false);
                dimensionStyle.setWidthLocked(true);
                dimensionStyle.setHeightLocked(false);
                break;
            case VERTICAL:
                positioningStyle.setHorizontalLocked(false);
                positioningStyle.setVerticalLocked(false);
                dimensionStyle.setWidthLocked(false);
                dimensionStyle.setHeightLocked(true);
                break;
            case POSITIONVERTICAL:
                positioningStyle.setHorizontalLocked(true);
                positioningStyle.setVerticalLocked(true);
                dimensionStyle.setWidthLocked(false);
                dimensionStyle.setHeightLocked(true);
                break;
            case POSITIONHORIZONTAL:
                positioningStyle.setHorizontalLocked(true);
                positioningStyle.setVerticalLocked(true);
                dimensionStyle.setWidthLocked(true);
                dimensionStyle.setHeightLocked(false);
                break;
            case BOTHSIZES:
                positioningStyle.setHorizontalLocked(false);
                positioningStyle.setVerticalLocked(false);
                dimensionStyle.setWidthLocked(true);
                dimensionStyle.setHeightLocked(true);
                break;
            default:
                positioningStyle.setHorizontalLocked(false);
                positioningStyle.setVerticalLocked(false);
                dimensionStyle.setWidthLocked(false);
                dimensionStyle.setHeightLocked(false);
                break;
        }

    }

    /**
     * Copies the selected properties from a style into the matching style of this one.
     * @param style the style to copy from
     * @param propertyID the properties to copy; all of them if null or empty
     */
    public void updateStyle(CssStyle style, List<StyleProperty> propertyID)
    {
        // The loop does not stop at the first hit, so the last style in getStyles order with the
        // same style class is the one updated. If there is no match, the call does nothing.
        CssStyle styleToChange = null;

        // Find the style to change
        for (CssStyle currentStyle : getStyles())
        {
            if(currentStyle.getStyleClass().equals(style.getStyleClass()))
            {
                styleToChange = currentStyle;
            }
        }

        if(styleToChange != null)
        {
            // A null or empty property list copies every property.
            if(propertyID != null && propertyID.isEmpty() == false)
            {
                styleToChange.copyFrom(style, propertyID);
            }
            else
            {
                styleToChange.copyFrom(style);
            }
            
        }
    }
    /*
     * The short names the components, exporters and translators use for the style getters.
     */
    public BorderStyle getBorder() { return getBorderStyle(); }

    public DimensionStyle getDimension() { return getDimensionStyle(); }

    public DimensionStyle getSizing() { return getDimensionStyle(); }

    public BackgroundStyle getBackground() { return getBackgroundStyle(); }

    public BackgroundStyle getFill() { return getBackgroundStyle(); }

    public EffectStyle getEffects() { return getEffectStyle(); }

    public Pins getPinning() { return getPinLayout(); }

    public Pins getPositioning() { return getPinLayout(); }

    public PositioningStyle getPositionStyle() { return getPositioningStyle(); }

    public FontStyle getFont() { return getFontStyle(); }

    public TransparencyStyle getOpacity() { return getTransparencyStyle(); }

    public RotationStyle getTransform() { return getRotationStyle(); }

    public TextStyle getTextSettings() { return getTextStyle(); }

    public TextStyle getAlignmentStyle() { return getTextStyle(); }

    public SpacingStyle getSpacing() { return getSpacingStyle(); }

    /** Same as getDimensionStyle(). */
    public DimensionStyle b() { return getDimensionStyle(); }

    /** Same as getLayoutStyle(). */
    public LayoutStyle s() { return getLayoutStyle(); }

    /** Same as getPositioning(): the horizontal and vertical pins. */
    public Pins f() { return getPositioning(); }

    /** Same as getPositioningStyle(). */
    public PositioningStyle a() { return getPositioningStyle(); }
}
