/*
 * Describes an element's background: a paint type (transparent, solid colour or gradient), an
 * optional image, "can" flags that say which options the element allows, repeat flags, a fill rule
 * and disable flags. The colour and gradient setters also switch the type. copyFrom merges
 * selected properties into the objects this style already holds instead of replacing them.
 * isSameAs and getChangedProperties compare two styles, and intersect builds a style that keeps
 * only the values both share. The methods named fill, color and image further down forward to the
 * background accessors.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;

import java.util.ArrayList;
import java.util.List;

public class BackgroundStyle extends CssStyle{
	
	public static final String P_BACKGROUND_STYLE = "_background_style_property";
	
	/**
	 * The three values backgroundType can take; isBackgroundType and every type check compare
	 * against them.
	 */
	public static final int TRANSPARENT = 0;
	public static final int COLOR = 1;
	public static final int GRADIENT = 2;
	
	private int backgroundType;
	/**
	 * The colour is kept while the type is TRANSPARENT or GRADIENT, so switching back to COLOR
	 * shows the last colour again; it starts as white.
	 */
	private EVCColor backgroundColor = new EVCColor(255, 255, 255);
	private Gradient backgroundGradient = new LinearGradient();
	private BackgroundImage backgroundImage;
	private boolean canHaveColor;
	/**
	 * This flag is set here; the constructor sets the other "can" flags to true.
	 */
	private boolean canHaveImage = true;
	private boolean canRepeatImage;
	private boolean canBeTransparent;
	private boolean canHaveBackground;
	private boolean repeatX;
	private boolean repeatY;
	private FillRule fillRule = FillRule.NON_ZERO;
	private boolean colorDisabled;
	private boolean imageDisabled;

	/** How a path's inside is found when it is filled (the SVG fill-rule). */
	public enum FillRule {
		NON_ZERO, EVEN_ODD
	}
	
	public enum BackgroundProperties{
		P_BACKGROUND_TYPE("_type_background_style_property"),
		P_IMAGE("image_background_style_property"),
		P_REPEAT_X("_repeatx_background_style_property"),
		P_REPEAT_Y("_repeaty_background_style_property");
		
		String propertyName;
		
		BackgroundProperties(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return this.propertyName; 
		}		
		
		/**
		 * Returns true when the name matches the property name of any of the four background
		 * constants.
		 */
		public static boolean isFontProperty(String propertyName) {
			for(BackgroundProperties current : values()) {
				if(current.getPropertyName().equals(propertyName)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public BackgroundStyle() {
		canHaveColor = true;
		canBeTransparent = true;
		canHaveBackground = true;
		canRepeatImage = true;
		backgroundType = TRANSPARENT;
	}
	
	public BackgroundStyle(ElementLookAndFeel lookNFeel) {
		this();
		setLookNFeel(lookNFeel);
	}
	
	public String getBackgroundColorString() {
		return backgroundColor.toString();
	}
	
	public EVCColor getBackgroundColor() {
		return backgroundColor;
	}
	
	public void setBackgroundColorString(String backgroundColor) {
		// Parses the RGBA string and copies it into the existing colour object, so code holding
		// that object sees the change; the type becomes COLOR.
		this.backgroundColor.copyFrom(EVCColor.fromRgbaString(backgroundColor));
		this.setBackgroundType(BackgroundStyle.COLOR);
	}
	
	public void setBackgroundColor(EVCColor backgroundColor) {
		// Unlike the string setter, this replaces the colour object with the one passed in.
		this.backgroundColor = backgroundColor;
		this.setBackgroundType(BackgroundStyle.COLOR);
	}
	
	public BackgroundImage getBackgroundImage() {
		return this.backgroundImage;
	}
	
	public boolean hasBackgroundImage() {
		if(this.backgroundImage != null)
			return true;
		else
			return false;
	}
	
	public void setBackgroundImage(BackgroundImage backgroundImage) {
		this.backgroundImage = backgroundImage;
	}
	
	public Gradient getBackgroundGradient() {
		return backgroundGradient;
	}
	
	public void setBackgroundGradient(Gradient backgroundGradient) {
		this.backgroundGradient = backgroundGradient;
		this.setBackgroundType(BackgroundStyle.GRADIENT);
	}
	
	
	public int getBackgroundType() {
		return backgroundType;
	}
	
	
	public void setBackgroundType(int backgroundType) {
		if(backgroundType != this.backgroundType) {
			this.backgroundType = backgroundType;
		}
	}
	
	@Override
	public BackgroundStyle copy() {
		return getClone();
	}

	public BackgroundStyle getClone() {
		BackgroundStyle clone = new BackgroundStyle();
		// The image is copied while the clone's canHaveImage is still its default true, so the
		// source's canHaveImage does not block copying the image.
		clone.copyFrom(this);
		clone.setCanBeTransparent(this.canBeTransparent());
		clone.setCanHaveBackground(this.canHaveBackground());
		clone.setCanHaveColor(this.canHaveColor());
		clone.setCanHaveImage(this.canHaveImage());
		clone.setCanRepeatImage(this.canRepeatImage());
		clone.repeatX = repeatX;
		clone.repeatY = repeatY;
		clone.fillRule = fillRule;
		clone.colorDisabled = colorDisabled;
		clone.imageDisabled = imageDisabled;
		return clone;
	}
	
	public void setCanBeTransparent(Boolean trans) {
		this.canBeTransparent = trans;
	}
	
	public Boolean canBeTransparent() {
		return this.canBeTransparent;
	}
	
	public void setCanHaveColor(Boolean col) {
		this.canHaveColor = col;
	}
	
	public Boolean canHaveColor() {
		return this.canHaveColor;
	}
	
	public void setCanHaveImage(Boolean img) {
		this.canHaveImage = img;
	}
	
	public Boolean canHaveImage() {
		return this.canHaveImage;
	}
	
	public void setCanRepeatImage(Boolean img) {
		this.canRepeatImage = img;
	}
	
	public Boolean canRepeatImage() {
		return this.canRepeatImage;
	}
	
	public void setCanHaveBackground(Boolean b) {
		this.canHaveBackground = b;
	}
	
	public Boolean canHaveBackground() {
		return this.canHaveBackground;
	}


	/** The paint (type with its color or gradient) and the image. */
	@Override
	public List<StyleProperty> getPropertyKeys() {
		List<StyleProperty> properties = new ArrayList<StyleProperty>();
		properties.add(StyleProperty.P_BACKGROUND_PAINT);
		properties.add(StyleProperty.P_BACKGROUND_IMAGE);
		return properties;
	}


	/** Aquest copyStyleValues es diferent que la copia el resta de coses, ja que si ja hi ha imatge no la passa a un altre objecte,
	 * sino que copia els valors sobre la imatge existent.
	 */
	@Override
	public void copyFrom(CssStyle source, List<StyleProperty> propertiesToCopy) {
		// The assert runs only when assertions are enabled; otherwise a source of another style
		// type fails with ClassCastException on the cast below.
		assert source instanceof BackgroundStyle;
		
		BackgroundStyle copyValuesFrom = (BackgroundStyle) source;
		
		// The type is copied first, and the value that matches the new type is copied into this
		// style's own colour or gradient object; a TRANSPARENT source changes only the type.
		if(propertiesToCopy.contains(StyleProperty.P_BACKGROUND_PAINT)) {
			this.setBackgroundType(copyValuesFrom.getBackgroundType());
			if(this.isBackgroundType(BackgroundStyle.COLOR)) {
				this.backgroundColor.copyFrom(copyValuesFrom.getBackgroundColor());				
			} else if(this.isBackgroundType(BackgroundStyle.GRADIENT)) {
				this.backgroundGradient.copyFrom(copyValuesFrom.getBackgroundGradient());
			}
		}
		
		// When both styles have images, the existing image takes the listed properties if the
		// image is not in the list or the source's image has a file; if the image is listed and
		// the source's file is null, this style's image is removed.
		if(this.hasBackgroundImage() && copyValuesFrom.hasBackgroundImage()) {
			if(!propertiesToCopy.contains(StyleProperty.P_BACKGROUND_IMAGE) ||
						(propertiesToCopy.contains(StyleProperty.P_BACKGROUND_IMAGE) && copyValuesFrom.getBackgroundImage().getImage() != null)){//Si la imatge no es null la copiem
				this.backgroundImage.copyProperties(copyValuesFrom.getBackgroundImage(), propertiesToCopy);
			} else {
				this.setBackgroundImage(null);
			}
		} else {
			// The image part runs whether or not the image is in the list, so copying only the
			// paint from a source with no image still removes this style's image.
			if((copyValuesFrom.hasBackgroundImage() && copyValuesFrom.getBackgroundImage().getImage() != null) &&
					this.canHaveImage){
				this.setBackgroundImage(copyValuesFrom.getBackgroundImage().copy());
			}
			else{
				this.setBackgroundImage(null);
			}
		}
	}


	@Override
	public String getPropertyName2() {
		return P_BACKGROUND_STYLE;
	}


	@Override
	public boolean isSameAs(CssStyle source) {
		
		assert source instanceof BackgroundStyle;
		
		BackgroundStyle style = (BackgroundStyle) source;
		
		// Checks run in order: type, then whether an image is present and equal, then only the
		// value for the current type; two transparent styles with equal images are the same
		// whatever their stored colours.
		if(style.getBackgroundType() != this.getBackgroundType()){
			return false;
		}else if(this.hasBackgroundImage() != style.hasBackgroundImage() || 
				(style.hasBackgroundImage() && !style.getBackgroundImage().equals(this.backgroundImage))){
			return false;
		}else if(this.isBackgroundType(BackgroundStyle.COLOR)){
			return style.getBackgroundColor().equals(this.backgroundColor);
		}else if(this.isBackgroundType(BackgroundStyle.GRADIENT)){
			return style.getBackgroundGradient().equals(this.backgroundGradient);
		}
		
		return true;
	}
	
	public boolean isBackgroundType(int type) {
		if(this.backgroundType == type){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean hasResources() {
		return this.hasBackgroundImage();
	}

	@Override
	public List<StoredFile<?>> getParameters(boolean includeGenerated) {
		List<StoredFile<?>> l = super.getParameters(includeGenerated);
		if(this.hasBackgroundImage()){
			// Adds the stored file behind the image to the list the parent class returns.
			l.add(this.getBackgroundImage().getImage());
		}
		return l;
	}


	public boolean isVisible(){
		// Returns false only when the type is TRANSPARENT and there is no image; an image alone
		// makes the background visible.
		if(this.isBackgroundType(BackgroundStyle.TRANSPARENT) && !hasBackgroundImage()){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public CssStyle intersect(CssStyle toCompare){
		// Each field is copied only when both styles agree on it; otherwise it keeps the fresh
		// style's default. For example, a red COLOR style and a blue COLOR style give type COLOR
		// with the default white colour.
		BackgroundStyle style = (BackgroundStyle) toCompare;
		BackgroundStyle common = new BackgroundStyle();
		if(this.canBeTransparent == style.canBeTransparent){
			common.canBeTransparent = this.canBeTransparent;
		}
		if(this.canHaveBackground == style.canHaveBackground){
			common.canHaveBackground = this.canHaveBackground;
		}
		if(this.canHaveColor == style.canHaveColor){
			common.canHaveColor = this.canHaveColor;			
		}
		if(this.canHaveImage == style.canHaveImage){
			common.canHaveImage = this.canHaveImage;
		}
		if(this.canRepeatImage == style.canRepeatImage){
			common.canRepeatImage = this.canRepeatImage;
		}
		
		if(this.backgroundColor.equals(style.backgroundColor)){
			// The common style gets its own copy of the colour, and the gradient is copied into
			// its own LinearGradient, so changing the result does not change either input.
			common.backgroundColor = this.backgroundColor.copy4();
		}
		if(this.backgroundGradient.equals(style.backgroundGradient)){
			common.backgroundGradient.copyFrom(this.backgroundGradient);
		}
		if(this.backgroundImage != null && this.backgroundImage.equals(style.backgroundImage)){
			common.setBackgroundImage(this.backgroundImage.copy());
		}
		if(this.backgroundType == style.backgroundType){
			common.backgroundType = this.backgroundType;
		}
		return common;
	}

	@Override
	public Class<BackgroundStyle> getStyleClass() {
		return BackgroundStyle.class;
	}

	@Override
	public CssStyleType getStyleType() {
		return CssStyleType.BACKGROUND;
	}
	
	public EVCImage getGenerateImage() {
		if(this.getOwner() instanceof LookNFeel) {
			return ((LookNFeel) this.getOwner()).getGenerateImage();
		} else {
			return null;
		}
	}
	/** The paint when the type or its value differs, the image when presence or image differs. */
	@Override
	public List<StyleProperty> getChangedProperties(CssStyle other) {
		BackgroundStyle style = (BackgroundStyle) other;
		List<StyleProperty> res = new ArrayList<StyleProperty>();
		// Uses isSameValueAs rather than equals for the paint and sameAs for the image, so the
		// rule for "changed" here can differ from isSameAs.
		if(style.getBackgroundType() != backgroundType
				|| (isBackgroundType(COLOR) && !style.getBackgroundColor().isSameValueAs(backgroundColor))
				|| (isBackgroundType(GRADIENT) && !style.getBackgroundGradient().isSameValueAs(backgroundGradient))) {
			res.add(StyleProperty.P_BACKGROUND_PAINT);
		}
		if(hasBackgroundImage() != style.hasBackgroundImage()
				|| (hasBackgroundImage() && !backgroundImage.sameAs(style.getBackgroundImage()))) {
			res.add(StyleProperty.P_BACKGROUND_IMAGE);
		}
		return res;
	}

	@Override
	public List<Property<? extends Copyable>> getValueReferences() {
		// Always returns a new empty list.
		return new ArrayList<Property<? extends Copyable>>();
	}

	/** The names the look-and-feel classes use for copy, the type, the color and the image. */
	public BackgroundStyle copyBackground() {
		return copy();
	}

	/** A filled (visible) background paints its color; an unfilled one is transparent. */
	public void setFilled(boolean filled) {
		// true always selects COLOR, so calling setFilled(true) on a GRADIENT style switches it to
		// its stored colour.
		setBackgroundType(filled ? COLOR : TRANSPARENT);
	}

	public void setVisible(boolean visible) {
		setFilled(visible);
	}

	public int getFillType() {
		return getBackgroundType();
	}

	public void setFillType(int type) {
		setBackgroundType(type);
	}

	public EVCColor getColor() {
		return getBackgroundColor();
	}

	public void setColor(EVCColor color) {
		setBackgroundColor(color);
	}

	public BackgroundImage getImage() {
		return getBackgroundImage();
	}

	public void setImage(BackgroundImage image) {
		setBackgroundImage(image);
	}

	public boolean hasImage() {
		return hasBackgroundImage();
	}

	public boolean getRepeatX() {
		return repeatX;
	}

	public void setRepeatX(boolean repeatX) {
		this.repeatX = repeatX;
	}

	public boolean getRepeatY() {
		return repeatY;
	}

	public void setRepeatY(boolean repeatY) {
		this.repeatY = repeatY;
	}
	/** The paint of the type: the color, the gradient, or null when transparent. */
	public StyleValue getFill() {
		// Returns the colour or gradient object this style holds, not a copy, so changing the
		// result changes the style.
		if(isBackgroundType(COLOR)) {
			return backgroundColor;
		} else if(isBackgroundType(GRADIENT)) {
			return backgroundGradient;
		}
		return null;
	}

	public StyleValue getFillValue() {
		return getFill();
	}

	public boolean hasFill() {
		return !isBackgroundType(TRANSPARENT);
	}

	public boolean isNone() {
		return isBackgroundType(TRANSPARENT);
	}

	/** Whether the background draws anything: a colour, a gradient or an image. */
	public boolean isComplex() {
		// Depends only on the type: a TRANSPARENT style with an image returns false.
		return !isNone();
	}

	public boolean isTransparent() {
		return isBackgroundType(TRANSPARENT);
	}

	public void setTransparent(boolean transparent) {
		// setTransparent(false) goes through setFilled(true) and sets COLOR, even if the style was
		// GRADIENT.
		setFilled(!transparent);
	}

	public boolean isColorFill() {
		return isBackgroundType(COLOR);
	}

	public boolean isGradient() {
		return isBackgroundType(GRADIENT);
	}

	public FillRule getFillRule() {
		return fillRule;
	}

	public void setFillRule(FillRule fillRule) {
		this.fillRule = fillRule;
	}

	public boolean isColorDisabled() {
		return colorDisabled;
	}

	public void setDisabledColor(boolean colorDisabled) {
		this.colorDisabled = colorDisabled;
	}

	public boolean isImageDisabled() {
		return imageDisabled;
	}

	public void setDisabledImage(boolean imageDisabled) {
		this.imageDisabled = imageDisabled;
	}

	/**
	 * The fill as a style property, the one a library style reference binds (the translators write
	 * and read its reference beside the fill); its value is the current fill.
	 */
	private final Property<StyleValue> valueProperty = new Property<StyleValue>(null);

	public Property<StyleValue> getValueProperty() {
		// The value is refreshed from the current fill on each call and is not updated between
		// calls; the same Property instance is returned every time.
		valueProperty.setValue(getFill());
		return valueProperty;
	}


	/** Whether the image and the colour come from the parent's look (a change-style action sets its own). */
	private boolean imageInherited;

	private boolean colorInherited;


	public boolean isImageInherited() {
		return imageInherited;
	}


	public void setImageInherited(boolean imageInherited) {
		this.imageInherited = imageInherited;
	}


	public void setColorInherited(boolean colorInherited) {
		this.colorInherited = colorInherited;
	}

	/** The colour variable (a library colour style) the background's colour follows; its value is null when none. */
	private Property<Object> variable = new Property<Object>(null);

	public Property<Object> getVariable() {
		return variable;
	}
}
