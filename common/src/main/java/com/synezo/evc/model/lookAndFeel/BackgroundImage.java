/*
 * Holds a background image's settings for a style: the image file in a bindable Property, how the
 * image is tiled or scaled, where it is aligned on each axis, and its transparency in the
 * inherited value. Callers pick which parts to take with StyleProperty keys. copyProperties copies
 * only those parts, and getChangedProperties lists the keys that differ from another instance.
 * copy chains the two by passing every key from getAllProperties. The nested enums turn stored
 * strings back into constants and fall back to a default for unknown text.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImage extends AbstractStyleValue {

    public enum BackgroundImageType {
        NO_REPEAT, REPEAT, REPEAT_X, REPEAT_Y, STRETCH, CONTAIN;

        /**
         * Matches the constant's name exactly, so "REPEAT_X" gives REPEAT_X, while "repeat_x", an
         * unknown name or null falls back to NO_REPEAT.
         */
        public static BackgroundImageType getType(String type) {
            for (BackgroundImageType t : BackgroundImageType.values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return NO_REPEAT;
        }
    }

    public enum BackgroundImageAlignment {
        BEGINNING, CENTER, END;

        /**
         * Uses the same exact-name lookup; anything unmatched, null included, gives BEGINNING.
         */
        public static BackgroundImageAlignment getAlignment(String type) {
            for (BackgroundImageAlignment t : BackgroundImageAlignment.values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return BEGINNING;
        }
    }

    /**
     * The image sits in a Property so it can be bound, and copyProperties passes it on through
     * Property.copyFrom with the owning style rather than by plain assignment.
     */
    private Property<ImageFile> imageRef = new Property<>(null);
    /**
     * STRETCH is only the field default, because both constructors overwrite type; the no-argument
     * constructor sets REPEAT.
     */
    private BackgroundImageType type = BackgroundImageType.STRETCH;
    private BackgroundImageAlignment horizontalAlignment = BackgroundImageAlignment.CENTER;
    private BackgroundImageAlignment verticalAlignment = BackgroundImageAlignment.CENTER;

    public BackgroundImage() {
        this(null, BackgroundImageType.REPEAT);
    }

    /**
     * Starts with a transparency of 0, which getOpacity turns into 1, fully opaque.
     */
    public BackgroundImage(ImageFile imageRef, BackgroundImageType type) {
        this.imageRef.setValue(imageRef);
        this.type = type;
        this.value = 0;
    }

    public ImageFile getImage() {
        return imageRef.get();
    }

    public void setImage(ImageFile imageRef) {
        this.imageRef.setValue(imageRef);
    }

    public Property<ImageFile> getImageReference() {
        return imageRef;
    }

    public BackgroundImageType getType2() {
        return type;
    }

    public void setType(BackgroundImageType type) {
        this.type = type;
    }

    public void setHorizontalAlignment(BackgroundImageAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public BackgroundImageAlignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setVerticalAlignment(BackgroundImageAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public BackgroundImageAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * Holds every single key that copyProperties reads, plus background keys it does not read.
     * P_BACKGROUND_IMAGE_ALL is absent, so copy relies on the individual keys, and the opacity key
     * is the only one that copies the transparency.
     */
    public List<StyleProperty> getAllProperties() {
        List<StyleProperty> allProperties = new ArrayList<>();
        allProperties.add(StyleProperty.P_BACKGROUND_COLOR_OPACITY);
        allProperties.add(StyleProperty.P_BACKGROUND_DISABLE_COLOR);
        allProperties.add(StyleProperty.P_BACKGROUND_DISABLE_IMAGE);
        allProperties.add(StyleProperty.P_BACKGROUND_GRADIENT_VALUE);
        allProperties.add(StyleProperty.P_BACKGROUND_IMAGE);
        allProperties.add(StyleProperty.P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT);
        allProperties.add(StyleProperty.P_BACKGROUND_IMAGE_OPACITY);
        allProperties.add(StyleProperty.P_BACKGROUND_IMAGE_TYPE);
        allProperties.add(StyleProperty.P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT);
        allProperties.add(StyleProperty.P_BACKGROUND_PAINT);
        return allProperties;
    }

    public void copyProperties(BackgroundImage image, List<StyleProperty> properties) {
        copyProperties(image, properties, null);
    }

    /**
     * Each part is copied only when its own key or P_BACKGROUND_IMAGE_ALL is in the list. The
     * transparency is the exception: it needs P_BACKGROUND_IMAGE_OPACITY itself. A null source
     * image is never copied, so the current image is kept. owner goes to Property.copyFrom and is
     * null through the two-argument form.
     */
    public void copyProperties(BackgroundImage image, List<StyleProperty> properties, BackgroundStyle owner) {
        if (properties.contains(StyleProperty.P_BACKGROUND_IMAGE_TYPE) || properties.contains(StyleProperty.P_BACKGROUND_IMAGE_ALL)) {
            type = image.type;
        }
        if (properties.contains(StyleProperty.P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT) || properties.contains(StyleProperty.P_BACKGROUND_IMAGE_ALL)) {
            horizontalAlignment = image.horizontalAlignment;
        }
        if (properties.contains(StyleProperty.P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT) || properties.contains(StyleProperty.P_BACKGROUND_IMAGE_ALL)) {
            verticalAlignment = image.verticalAlignment;
        }
        if ((properties.contains(StyleProperty.P_BACKGROUND_IMAGE) || properties.contains(StyleProperty.P_BACKGROUND_IMAGE_ALL)) && image.imageRef.get() != null) {
            imageRef.copyFrom(image.imageRef, owner);
        }
        if (properties.contains(StyleProperty.P_BACKGROUND_IMAGE_OPACITY)) {
            value = image.value;
        }
    }

    /**
     * Passing every key from getAllProperties copies the type, both alignments, the image and the
     * transparency into a fresh instance whose image property gets a null owner.
     */
    public BackgroundImage copy() {
        BackgroundImage bi = new BackgroundImage();
        bi.copyProperties(this, getAllProperties());
        return bi;
    }

    /**
     * Equal when the type, both alignments and the image properties match. The transparency is not
     * compared, and the image properties are compared with their equals method.
     */
    public boolean sameAs(BackgroundImage image) {
        if (image == null) {
            return false;
        }
        if (image.type == type && ((image.imageRef == null && imageRef == null) || (image.imageRef != null && image.imageRef.equals(imageRef)))
                && image.horizontalAlignment == horizontalAlignment
                && image.verticalAlignment == verticalAlignment) {
            return true;
        }
        return false;
    }

    public void reset() {

    }

    @Override
    public String toString() {
        return imageRef.toString();
    }

    @Override
    public boolean isSameValueAs(AbstractStyleValue reference) {
        if (reference instanceof BackgroundImage) {
            ImageFile other = ((BackgroundImage) reference).getImage();
            if (other == null) {
                return getImage() == null;
            }
            return other.isSameAs(getImage());
        }
        return false;
    }

    /**
     * A null current value yields the single key P_BACKGROUND_IMAGE_ALL. Otherwise there is one
     * key per differing part, e.g. a different type and transparency give
     * [P_BACKGROUND_IMAGE_TYPE, P_BACKGROUND_IMAGE_OPACITY].
     */
    public List<StyleProperty> getChangedProperties(BackgroundImage currentStyleValue) {
        List<StyleProperty> changedProperties = new ArrayList<>();
        if (currentStyleValue == null) {
            changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE_ALL);
        } else {
            if (currentStyleValue.type != type) {
                changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE_TYPE);
            }

            if (!((currentStyleValue.imageRef == null && imageRef == null)
                    || (currentStyleValue.imageRef != null && currentStyleValue.imageRef.equals(imageRef)))) {
                changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE);
            }
            if (currentStyleValue.horizontalAlignment != horizontalAlignment) {
                changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE_HORIZONTAL_ALIGNMENT);
            }
            if (currentStyleValue.verticalAlignment != verticalAlignment) {
                changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE_VERTICAL_ALIGNMENT);
            }
            if (currentStyleValue.getValue() != getValue()) {
                changedProperties.add(StyleProperty.P_BACKGROUND_IMAGE_OPACITY);
            }
        }
        return changedProperties;
    }
    /** The image's transparency percentage (the inherited value) under the names its callers use. */
    public int getTransparency() {
        return getValue();
    }

    /** The image's opacity from 0 (invisible) to 1 (opaque), the complement of its transparency. */
    public float getOpacity() {
        // E.g. a transparency of 25 gives (100 - 25) / 100f = 0.75.
        return (100 - getValue()) / 100f;
    }

    /**
     * Stores the number as the transparency that getTransparency and getOpacity read.
     */
    public void setAlpha(Integer alpha) {
        setValue(alpha);
    }


    /** The image's opacity as the older projects store it (0 when they give none). */
    private Integer alpha = 0;


    public Integer getAlpha() {
        return alpha;
    }
}
