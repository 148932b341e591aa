/*
 * Describes one element of a page, the unit from which page layouts are built. Besides flat text,
 * style, size and SVG data, it links to other models. subComponent and ranges hold child elements,
 * subMenu holds one nested element, layout holds a ModelLayout, and master points to a
 * ModelCanvas, so elements form a tree that can reach whole pages. The fields are transient and
 * protected and have no setters here, so code with protected or package access fills them, and the
 * getters read them. Most flags and numbers are boxed, so an unset one reads as null.
 */
package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"all", "CanBeFinal", "MismatchedReadAndWriteOfArray", "SameParameterValue"})
public final class ModelComponent extends ContextModel {
    protected transient String template;
    protected transient String identifier;
    protected transient String customId;
    protected transient String classes;
    protected transient String canvasIdentifier;
    protected transient String masterIdentifier;
    protected transient String masterName;
    protected transient String dataViewIdentifier;
    protected transient String headerIdentifier;
    protected transient String imagePath;
    protected transient String optionsClasses;
    protected transient String tooltip;
    protected transient String property;
    protected transient String description;
    protected transient String name;
    protected transient String htmlContent;
    protected transient String orientation;
    protected transient String text;
    protected transient String align;
    protected transient String valign;
    protected transient String openImagePath;
    protected transient String closedImagePath;
    protected transient String type;
    protected transient String dataMaster;
    protected transient String iconClass;
    protected transient String shapePath;
    protected transient String label;
    protected transient String startMarkerPath;
    protected transient String endMarkerPath;
    protected transient String startMarkerClass;
    protected transient String endMarkerClass;
    // Defaults to text, so getInputType returns text unless another value is assigned.
    protected transient String inputType = "text";
    protected transient String svgText;
    protected transient String svgOverlay;
    protected transient String placeholder;
    // These sizes and positions, and the original size, aspect ratio and ellipse radii below, are
    // kept as strings, so any arithmetic on them needs parsing by the reader.
    protected transient String dataSizeWidth;
    protected transient String dataSizeHeight;
    protected transient String dataX;
    protected transient String dataY;
    protected transient String originalWidth;
    protected transient String originalHeight;
    protected transient String aspectRatio;
    protected transient String ellipseRX;
    protected transient String ellipseRY;
    protected transient String svgGradientFirstColor;
    protected transient String svgGradientMiddleColor;
    protected transient String svgGradientLastColor;
    protected transient String dataSizeWidthPx;
    protected transient String dataSizeHeightPx;
    protected transient String dataAngle;
    protected transient String formatter;

    protected transient String shapeWrapperInnerShadow;

    // subComponent and ranges are the only containers the constructor creates, and both start
    // empty. On a fresh element they read as empty lists, while subMenu, layout and master read as
    // null.
    protected transient List<ModelComponent> subComponent;
    protected transient List<ModelComponent> ranges;


    // None of these linked models is created here, so each of their getters may return null, and
    // callers must check before walking into them.
    protected transient ModelComponent subMenu;
    protected transient ModelLayout layout;
    protected transient ModelCanvas master;
    protected transient Boolean mobileDropdown;
    protected transient Boolean isHidden;


    // These flags are Boolean, not boolean, so each has three states: true, false, or null when
    // never assigned. Their getters return the object as is, so a caller that unboxes an unset
    // flag throws NullPointerException.
    protected transient Boolean readOnly;
    protected transient Boolean inDataView;
    protected transient Boolean multiple;
    protected transient Boolean horizontal;
    protected transient Boolean open;
    protected transient Boolean closed;
    protected transient Boolean vertical;
    protected transient Boolean selected;
    protected transient Boolean roundedBorder;
    protected transient Boolean subMenuIcon;

    protected transient Boolean isSVG;
    protected transient Boolean isPathShape;

    // Gradient state is split across the two flags here and the first, middle and last colour
    // strings. Only the two flags are read through primitive getters, so only they fail when
    // unset.
    protected transient Boolean hasSVGGradient;
    protected transient Boolean isSVGGradientHorizontal;

    protected transient Boolean isInLayout;

    protected transient Boolean hasInnerShadow;


    // Sizes, spans, spacing and row counts are Integer and stay null when unset. getHSpacing and
    // getVSpacing return them boxed, so an unset spacing is null rather than zero.
    protected transient Integer size;
    protected transient Integer colSpan;
    protected transient Integer rowSpan;
    protected transient Integer numColumnsOrRows;
    protected transient Integer hSpacing;
    protected transient Integer vSpacing;

    protected transient Integer initialRows;

    // Stored boxed, but read through getChildWidth and getChildHeight as primitive double, which
    // unboxes and so fails on null.
    protected transient Double childWidth;
    protected transient Double childHeight;

    protected transient Double rotationDeg;

    // Kept as Object, so getValue returns whatever was stored, of any type, and callers must check
    // the type.
    protected transient Object value;

    // Starts as FALSE, unlike the other Boolean flags, so isMobileShape returns false rather than
    // null when never set.
    protected transient Boolean isMobileShape = Boolean.FALSE;


    // Only the two child lists are created. Every other field keeps its initializer or stays null.
    protected ModelComponent() {
        this.subComponent = new ArrayList<>();
        this.ranges = new ArrayList<>();
    }

    public String getSvgText() {
        return svgText;
    }

    public Boolean getIsSVG() {
        return isSVG;
    }

    public Boolean getIsPathShape() {
        return isPathShape;
    }

    public String getTemplate() {
        return template;
    }
    
    public String getIdentifier() {
        return identifier;
    }
    
    public String getClasses() {
        return classes;
    }
    
    public String getCanvasIdentifier() {
        return canvasIdentifier;
    }
    
    public String getMasterIdentifier() {
        return masterIdentifier;
    }

    public String getMasterName() {
        return masterName;
    }
    
    public String getDataViewIdentifier() {
        return dataViewIdentifier;
    }
    
    public String getHeaderIdentifier() {
        return headerIdentifier;
    }
    
    public String getImagePath() {
        return imagePath;
    }
    
    public String getOptionsClasses() {
        return optionsClasses;
    }
    
    public String getTooltip() {
        return tooltip;
    }
    
    public String getProperty() {
        return property;
    }
    
    public Object getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getName() {
        return name;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
    
    public String getOrientation() {
        return orientation;
    }

    public String getShapeWrapperInnerShadow() {
        return shapeWrapperInnerShadow;
    }
    
    public String getText() {
        return text;
    }
    
    public String getAlign() {
        return align;
    }
    
    public String getValign() {
        return valign;
    }
    
    public String getOpenImagePath() {
        return openImagePath;
    }
    
    public String getClosedImagePath() {
        return closedImagePath;
    }
    
    public String getType() {
        return type;
    }
    
    public String getSvgOverlay() {
        return svgOverlay;
    }
    
    // Returns the live list, not a copy, so changes made by the caller show up on this element.
    public List<ModelComponent> getSubComponent() {
        return subComponent;
    }
    
    public List<ModelComponent> getRanges() {
        return ranges;
    }
    
    public ModelComponent getSubMenu() {
        return subMenu;
    }
    
    public ModelLayout getLayout() {
        return layout;
    }
    
    public ModelCanvas getMaster() {
        return master;
    }
    
    public Boolean isReadOnly() {
        return readOnly;
    }
    
    public Boolean isInDataView() {
        return inDataView;
    }
    
    public Boolean isMultiple() {
        return multiple;
    }
    
    public Boolean isHorizontal() {
        return horizontal;
    }

    public Boolean isOpen() {
        return open;
    }

    public Boolean isClosed() {
        return closed;
    }

    public Boolean isVertical() {
        return vertical;
    }
    
    public Boolean isSelected() {
        return selected;
    }
    
    public Boolean hasRoundedBorder() {
        return roundedBorder;
    }

    public Boolean getHasInnerShadow() { return hasInnerShadow; }
    
    public Boolean hasSubMenuIcon() {
        return subMenuIcon;
    }

    public Boolean getMobileDropdown() {
        return mobileDropdown;
    }
    
    public Integer getSize() {
        return size;
    }
    
    public Integer getColSpan() {
        return colSpan;
    }
    
    public Integer getRowSpan() {
        return rowSpan;
    }
    
    public Integer getNumColumnsOrRows() {
        return numColumnsOrRows;
    }

    public String getDataMaster() {
        return dataMaster;
    }

    public String getIconClass() {
        return iconClass;
    }

    public String getShapePath() {
        return shapePath;
    }

    public String getStartMarkerClass() {
        return startMarkerClass;
    }

    public String getEndMarkerClass() {
        return endMarkerClass;
    }

    public Boolean isMobileShape() {
        return isMobileShape;
    }


    public String getInputType() {
        return inputType;
    }

    // Unboxes childWidth, so calling this before childWidth is assigned throws
    // NullPointerException. For example, a fresh element fails here, while getRotationDeg just
    // returns null.
    public double getChildWidth() {
        return childWidth;
    }

    // Unboxes like getChildWidth, so an unset childHeight throws NullPointerException.
    public double getChildHeight() {
        return childHeight;
    }

    public Integer getHSpacing() {
        return hSpacing;
    }

    public Integer getVSpacing() {
        return vSpacing;
    }

    public Double getRotationDeg() {
        return rotationDeg;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getDataSizeWidth() {
        return dataSizeWidth;
    }

    public String getDataSizeHeight() {
        return dataSizeHeight;
    }

    public String getDataX() {
        return dataX;
    }

    public String getDataY() {
        return dataY;
    }

    public String getOriginalWidth() {
        return originalWidth;
    }

    public String getOriginalHeight() {
        return originalHeight;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getEllipseRX() {
        return ellipseRX;
    }

    public String getEllipseRY() {
        return ellipseRY;
    }

    // Returns a primitive boolean from the Boolean field, so an unset hasSVGGradient throws
    // NullPointerException instead of reading as false.
    public boolean hasSVGGradient() {
        return hasSVGGradient;
    }

    // Unboxes like hasSVGGradient, so this throws NullPointerException when
    // isSVGGradientHorizontal was never set.
    public boolean isSVGGradientHorizontal() {
        return isSVGGradientHorizontal;
    }

    public String getSVGGradientFirstColor() {
        return svgGradientFirstColor;
    }

    public String getSVGGradientLastColor() {
        return svgGradientLastColor;
    }

    public String getSVGGradientMiddleColor() {
        return svgGradientMiddleColor;
    }

    public String getStartMarkerPath() {
        return startMarkerPath;
    }

    public String getEndMarkerPath() {
        return endMarkerPath;
    }

    public String getDataSizeHeightPx() {
        return dataSizeHeightPx;
    }

    public String getDataSizeWidthPx() {
        return dataSizeWidthPx;
    }

    public String getDataAngle() {
        return dataAngle;
    }

    public Boolean getIsInLayout() {
        return isInLayout;
    }

    public String getCustomId() {
        return customId;
    }

    // Returns null when never set. A check such as Boolean.TRUE.equals(getIsHidden()) treats unset
    // as not hidden, while unboxing the result directly throws.
    public Boolean getIsHidden() {
        return isHidden;
    }

    public Integer getInitialRows() {
        return initialRows;
    }

    public String getFormatter() {
        return formatter;
    }
}
