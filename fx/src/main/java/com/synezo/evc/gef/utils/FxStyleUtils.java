/*
 * Turns the model's look-and-feel styles (background, border, margin, padding, transparency,
 * blending, effects, text, rotation) into JavaFX objects and applies them to regions, shapes and
 * text visuals, and turns text specs back into model styles. Every method is static and keeps no
 * state; the only outside state read is the image lookup in GefContext. Backgrounds flow from
 * toBackground through toPaint, toCornerRadii and toBackgroundImage, which uses toSide for its
 * anchor sides. Effect chains are built by applyEffects through setInputEffect and walked back by
 * clearEffects and getEffectChain through getInputEffect, so those two helpers must handle the
 * same effect types. Smaller helpers map colours, alignment and transform codes, event
 * coordinates, table cell selections and editor borders.
 */
package com.synezo.evc.gef.utils;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.effects.javafx.DropShadowFx;
import com.synezo.evc.gef.effects.javafx.CompositeEffect;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.TemplateCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.AbstractCellSelectorHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;
import com.sun.javafx.scene.NodeHelper;
import com.sun.javafx.scene.SceneUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.effect.SepiaTone;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Common style parts utilities
 *
 */
public class FxStyleUtils {

    /**
     * Picks the edge a background position offset is measured from. CENTER uses TOP or LEFT
     * because toBackgroundImage computes the centred offset from the top-left corner; END uses the
     * far edge with an offset of zero, so the image sits flush against it.
     */
    private static Side toSide(BackgroundImage.BackgroundImageAlignment alignment, boolean vertical) {
        switch (alignment) {
            case BEGINNING: return vertical ? Side.TOP : Side.LEFT;
            case END: return vertical ? Side.BOTTOM : Side.RIGHT;
            case CENTER: return vertical ? Side.TOP : Side.LEFT;
            default: return vertical ? Side.TOP : Side.LEFT;
        }
    }
    
    /**
     * Maps the model's per-side border type code: 1 solid, 2 dotted, 3 dashed; 0 and every other
     * code give NONE, so that side is not drawn.
     */
    public static BorderStrokeStyle toBorderStrokeStyle(int styleCode) {
        switch(styleCode) {
        case 1:
            return BorderStrokeStyle.SOLID;
        case 2:
            return BorderStrokeStyle.DOTTED;
        case 3:
            return BorderStrokeStyle.DASHED;
        default:
            return BorderStrokeStyle.NONE;
        }
    }
    
    /**
     * A null blend mode on a Node means normal compositing. A null argument throws in the switch.
     * OpenJFX has no hue, saturation, color or luminosity blend, so those modes composite normally.
     */
    public static BlendMode toBlendMode(BlendingStyle.BlendingMode blendingMode) {
        switch(blendingMode) {
        case DEFAULT: return null;
        case MULTIPLY: return BlendMode.MULTIPLY;
        case SCREEN: return BlendMode.SCREEN;
        case OVERLAY: return BlendMode.OVERLAY;
        case DARKEN: return BlendMode.DARKEN;
        case LIGHTEN: return BlendMode.LIGHTEN;
        case COLOR_DODGE: return BlendMode.COLOR_DODGE;
        case COLOR_BURN: return BlendMode.COLOR_BURN;
        case DIFFERENCE: return BlendMode.DIFFERENCE;
        case EXCLUSION: return BlendMode.EXCLUSION;
        default: return null;
        }
    }
    
    public static CornerRadii toCornerRadii(BorderStyle borderStyle) {
    	return toCornerRadii(borderStyle, 0);
    }
    
    /**
     * Each corner radius is shifted by offset and clamped at zero, so a negative offset can square
     * off small corners. For example, a radius of 4 with offset -6 gives max(0, -2) = 0, and with
     * offset 2 gives 6. A null style gives null radii.
     */
    public static CornerRadii toCornerRadii(BorderStyle borderStyle, double offset) {
    	if (borderStyle == null) {
    		return null;
    	}
    	return new CornerRadii(
    			Math.max(0, borderStyle.getTopLeftRadius() + offset),
    			Math.max(0,borderStyle.getTopRightRadius() + offset),
    			Math.max(0,borderStyle.getBottomRightRadius() + offset),
    			Math.max(0,borderStyle.getBottomLeftRadius() + offset),
    			false);
    }
    
    /**
     * A null border style leaves the radii null, which JavaFX's BackgroundFill treats as square
     * corners; insets are null too, so the fill covers the whole region.
     */
    public static BackgroundFill toBackgroundFill(Paint paint, BorderStyle borderStyle) {
         BackgroundFill backgroundFill = null;
         CornerRadii radii = null;
         if (borderStyle != null) {
             radii = toCornerRadii(borderStyle, 0);
         }
         backgroundFill = new BackgroundFill(paint, radii, null);
         return backgroundFill;
     }
    
    /**
     * Replaces every fill of the original background with one fill of the given paint, but keeps
     * the original's images in order. A null original gives a background with just the fill.
     */
    public static Background buildBackgroundWithFill(Paint paint, BorderStyle borderStyle, Background originalBackground) {
        CornerRadii radii = null;
        if (borderStyle != null) {
            radii = toCornerRadii(borderStyle, 0);
        }
        List<javafx.scene.layout.BackgroundImage> images = new ArrayList<>();
        List<BackgroundFill> fills = new ArrayList<>();
        fills.add(new BackgroundFill(paint, radii, null));
        if (originalBackground != null) {
            images.addAll(originalBackground.getImages());
        }
        return new Background(fills, images);
    }
    
    /**
     * The fill is always present. When an enabled image resolves, the result holds the same fill
     * followed by the image, so the image is drawn over the colour. If the image path does not
     * resolve, only the fill is returned. backgroundStyle must not be null.
     */
    public static Background toBackground(BackgroundStyle backgroundStyle, BorderStyle borderStyle, Size size) {
        Paint paint = toPaint(backgroundStyle, borderStyle, size);
        BackgroundFill fill = new BackgroundFill(paint, toCornerRadii(borderStyle), null);
        Background background = new Background(fill);
        if (backgroundStyle.hasImage() && !backgroundStyle.isImageDisabled()) {
            javafx.scene.layout.BackgroundImage backgroundImage = toBackgroundImage(backgroundStyle, size);
            if (backgroundImage != null) {
                    List<javafx.scene.layout.BackgroundImage> images = new ArrayList<>();
                    List<BackgroundFill> fills = new ArrayList<>();
                    fills.add(fill);
                    images.add(backgroundImage);
                    background = new Background(fills, images);
            }
        }
        return background;
    }
    
    public static javafx.scene.layout.BackgroundImage toBackgroundImage(BackgroundStyle backgroundStyle, Size size) {
        return toBackgroundImage(backgroundStyle.getImage(), size);
    }
    
    /**
     * The image is loaded through GefContext by its file path. REPEAT repeats on both axes and
     * REPEAT_X or REPEAT_Y on one; every other type gives no repeat. The scaled xSize and ySize
     * only serve to centre the image. The size handed to JavaFX is automatic, with its contain or
     * cover flag set from CONTAIN or STRETCH.
     */
    public static javafx.scene.layout.BackgroundImage toBackgroundImage(BackgroundImage image, Size size) {
        String imagePath = image.getImage().getFilePath();
        Image fxImage = GefContext.getInstance().getImageByPath(imagePath);
        if (fxImage != null) {
            javafx.scene.layout.BackgroundRepeat xRep = image.getType2() == BackgroundImage.BackgroundImageType.REPEAT
                            || image.getType2() == BackgroundImage.BackgroundImageType.REPEAT_X
                    ? javafx.scene.layout.BackgroundRepeat.REPEAT
                    : javafx.scene.layout.BackgroundRepeat.NO_REPEAT;
            javafx.scene.layout.BackgroundRepeat yRep = image.getType2() == BackgroundImage.BackgroundImageType.REPEAT
                            || image.getType2() == BackgroundImage.BackgroundImageType.REPEAT_Y
                    ? javafx.scene.layout.BackgroundRepeat.REPEAT
                    : javafx.scene.layout.BackgroundRepeat.NO_REPEAT;
            BackgroundImage.BackgroundImageAlignment hAlign = image.getHorizontalAlignment();
            BackgroundImage.BackgroundImageAlignment vAlign = image.getVerticalAlignment();
            double xSize = fxImage.getWidth();
            double ySize = fxImage.getHeight();
            // The marks are the ratios of target size to image size. For example, a 200x100 image
            // in a 100x100 area gives xMark 0.5 and yMark 1.0.
            double xMark = size.width / xSize;
            double yMark = size.height / ySize;
            // CONTAIN takes the smaller ratio so the whole image fits: with the example above,
            // factor 0.5 gives 100x50. STRETCH takes the larger ratio so the area is covered:
            // factor 1.0 keeps 200x100.
            if (image.getType2() == BackgroundImage.BackgroundImageType.CONTAIN) {
                double factor = Math.max(0, Math.min(xMark, yMark));
                xSize = Math.max(0, (factor * xSize));
                ySize = Math.max(0, (factor * ySize));
            } else if (image.getType2() == BackgroundImage.BackgroundImageType.STRETCH) {
                double factor = Math.max(0, Math.max(xMark, yMark));
                xSize = factor * xSize;
                ySize = factor * ySize;
            }
            double relSizeX = 0;
            double relSizeY = 0;
            // A centred image is offset by half the free space from the left or top edge, plus
            // 0.1. With the CONTAIN example, yPos is 50 - 25 + 0.1 = 25.1 and xPos is 0.1.
            // BEGINNING, END and any other alignment use an offset of 0 from the side chosen by
            // toSide.
            double xPos = hAlign == BackgroundImage.BackgroundImageAlignment.BEGINNING ? 0
                    : (hAlign == BackgroundImage.BackgroundImageAlignment.CENTER ? size.width / 2 - (xSize / 2) + 0.1
                            : 0);
            double yPos = vAlign == BackgroundImage.BackgroundImageAlignment.BEGINNING ? 0
                            : (vAlign == BackgroundImage.BackgroundImageAlignment.CENTER
                                            ? (size.height / 2) - (ySize / 2) + 0.1 : 0);
            javafx.scene.layout.BackgroundPosition fxPosition = 
                    new javafx.scene.layout.BackgroundPosition(toSide(hAlign, false), xPos, false,
                            toSide(vAlign, true), yPos, false);
            // Width and height of -1 are JavaFX's automatic size, so the contain and cover flags
            // alone decide the scaling.
            javafx.scene.layout.BackgroundSize fxSize = new javafx.scene.layout.BackgroundSize(-1,-1, false, false,
                                    image.getType2() == BackgroundImage.BackgroundImageType.CONTAIN,
                                    image.getType2() == BackgroundImage.BackgroundImageType.STRETCH);
            // Returns null when the image path does not resolve, and callers must handle that.
            // OpenJFX's background image has no opacity, so the model's transparency is not drawn.
            return new javafx.scene.layout.BackgroundImage(fxImage, xRep, yRep, fxPosition, fxSize);
        } else {
            System.out.println("Cannot find background image");
        }
        return null;
    }
    
    /**
     * An invisible background returns early, so the region keeps whatever background it already
     * had instead of being cleared.
     */
    public static void applyBackground(Region region, BackgroundStyle backgroundStyle, BorderStyle borderStyle, Size size) {
        if (!backgroundStyle.isVisible()) {
            return;
        }
        region.setBackground(toBackground(backgroundStyle, borderStyle, size));
    }
    
    public static void applyMargin(Region region, MarginStyle marginStyle) {
        if (region.getBorder() == null) {
            new Border(new BorderStroke[] {
                        new BorderStroke(Color.TRANSPARENT, BorderStrokeStyle.SOLID, null, BorderWidths.EMPTY, null) });
        }
        // Margins are drawn as a transparent solid border whose widths are the margins in top,
        // right, bottom, left order, so the region's content is pushed inward by them. This
        // replaces any border already on the region.
        BorderWidths widths = new BorderWidths(marginStyle.getTop(), marginStyle.getRight(), marginStyle.getBottom(),
                        marginStyle.getLeft());
        Insets insets = new Insets(0, 0, 0, 0);
        BorderStroke stroke = new BorderStroke(Color.TRANSPARENT, BorderStrokeStyle.SOLID, null, widths, insets);
        region.setBorder(new Border(new BorderStroke[] { stroke }));
    }
    
    public static void applyTransparency(Region region, TransparencyStyle transparencyStyle) {
        // The model stores transparency as a percentage, so a value of 30 gives an opacity of 1 -
        // 0.30 = 0.7 and a value of 100 makes the region invisible.
        region.setOpacity(1 - (transparencyStyle.getOpacity()/100.0f));
    }
    
    /**
     * colors holds per-side overrides in top, right, bottom, left order and must have at least
     * four slots. A null slot falls back to that side's model colour. A hidden or disabled style
     * gives a stroke that is transparent, NONE and zero-width on all four sides but keeps the
     * corner radii.
     */
    public static BorderStroke toBorderStroke(BorderStyle borderStyle, Paint[] colors) {
        CornerRadii radii = toCornerRadii(borderStyle);
        BorderStroke stroke;
        if (borderStyle.isHidden() || !borderStyle.isEnabled()) {
            stroke = new BorderStroke(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, 
                    Color.TRANSPARENT,
                    BorderStrokeStyle.NONE, BorderStrokeStyle.NONE, BorderStrokeStyle.NONE,
                    BorderStrokeStyle.NONE, radii, new BorderWidths(0, 0, 0, 0), new Insets(0, 0, 0, 0));
        } else {
            Paint colorTop = colors[0] != null ? colors[0] : toColor(borderStyle.getTopColor());
            Paint colorRight = colors[1] != null ? colors[1] : toColor(borderStyle.getRightColor());
            Paint colorBottom = colors[2] != null ? colors[2] : toColor(borderStyle.getBottomColor());
            Paint colorLeft = colors[3] != null ? colors[3] : toColor(borderStyle.getLeftColor());
            BorderStrokeStyle strokeStyleTop = toBorderStrokeStyle(borderStyle.getTopType());
            BorderStrokeStyle strokeStyleRight = toBorderStrokeStyle(borderStyle.getRightType());
            BorderStrokeStyle strokeStyleBottom = toBorderStrokeStyle(borderStyle.getBottomType());
            BorderStrokeStyle strokeStyleLeft = toBorderStrokeStyle(borderStyle.getLeftType());
            // A side that is hidden on its own gets width 0 while the other sides keep their model
            // widths.
            BorderWidths widths = new BorderWidths(
                    borderStyle.isTopHidden() ? 0 : borderStyle.getTopWidth(),
                    borderStyle.isRightHidden() ? 0 : borderStyle.getRightWidth(),
                    borderStyle.isBottomHidden() ? 0 : borderStyle.getBottomWidth(),
                    borderStyle.isLeftHidden() ? 0 : borderStyle.getLeftWidth());
            Insets outsets = new Insets(0, 0, 0, 0);
            stroke = new BorderStroke(colorTop, colorRight, colorBottom,
                    colorLeft, strokeStyleTop, strokeStyleRight, strokeStyleBottom, strokeStyleLeft, radii, widths,
                    outsets);
        }
        return stroke;
    }
    
    public static void applyBorder(Region region, BorderStyle borderStyle) {
        // A fresh four-slot array of nulls means no override, so all four sides take their colours
        // from the model.
        region.setBorder(new Border(toBorderStroke(borderStyle, new Paint[4])));
    }
    
    /**
     * A disabled padding style resets the padding to zero rather than leaving the old value.
     */
    public static void applyPadding(Region region, PaddingStyle paddingStyle) {
        if (paddingStyle.isEnabled()) {
            region.setPadding(
                    new Insets(paddingStyle.getTop(), paddingStyle.getRight(), paddingStyle.getBottom(),
                            paddingStyle.getLeft()));
        } else {
            region.setPadding(new Insets(0));
        }
    }
    
    /**
     * Walks up through the layout parts and returns the one whose parent is a clipped item.
     * Returns null if the blending mode of a visited part is DEFAULT or no such part is found.
     */
    public static LayoutPart<Node> findBlendingParent(LayoutPart<Node> part) {
        // The canvas and layered-content checks come before the generic layout branch, so climbing
        // stops at them even where that branch would also match. Only a part whose direct parent
        // is a clipped item is returned; a part with no blending style is passed through and not
        // treated as DEFAULT.
        if (part == null) {
            return null;
        }
        if (part.getTargetTransform()
                        .getLookAndFeel().getBlendingStyle() != null
                        && part.getTargetTransform().getLookAndFeel().getBlendingStyle().getMode()
                                        .equals(BlendingStyle.BlendingMode.DEFAULT)) {
            return null;
        }
        if (part.getParent() != null) {
            if (part.getParent() instanceof TemplateCanvasPart || part.getParent() instanceof LayeredContentPart) {
                return null;
            } else if (part.getParent() instanceof ClippedItemPart) {
              return part;
            } else if (part.getParent() instanceof LayoutPart<?>) {
                return findBlendingParent((LayoutPart<Node>) part.getParent());
            } else {
                return null;
            }
        }
        return null;
    }
    
    public static void clearCache(Region region) {
        region.setCache(false);
        region.setCacheHint(CacheHint.DEFAULT);
    }
    
    /**
     * Setting a null mode restores normal compositing and turns caching off. A real mode turns on
     * quality caching only when findBlendingParent finds a clipped ancestor; otherwise the cache
     * setting is left as it was.
     */
    public static void applyBlending(StyledVisualPart part, Region region, BlendingStyle blendingStyle) {
        if (region == null || blendingStyle == null) {
            return;
        }
        BlendMode blendMode = toBlendMode(blendingStyle.getMode());
        region.setBlendMode(blendMode);
        if (blendMode == null) {
            clearCache(region);
        } else {
            if (findBlendingParent(part) != null) {
                region.setCache(true);
                region.setCacheHint(CacheHint.QUALITY);
            }
        }
    }
    
    /**
     * Walks the chain from the outermost effect inward through getInputEffect, disposing each
     * DropShadowFx and CompositeEffect it passes. The walk ends at the first effect whose type
     * getInputEffect does not handle. It must run before the region's effect is replaced, because
     * it reads the chain from the region.
     */
    public static void clearEffects(Region region) {
    	Effect effect = region.getEffect();
    	while (effect != null) {
    		if (effect instanceof DropShadowFx) {
    			((DropShadowFx) effect).dispose();
        	} else if (effect instanceof CompositeEffect) {
        		((CompositeEffect) effect).dispose();
        	}
    		effect = getInputEffect(effect);
    	}
    }
    
    /**
     * The chain is collected from the outermost effect inward, then reversed so the first element
     * is the innermost effect. For a style listing A, B, C, applyEffects sets C on the region with
     * input B, whose input is A, and this returns A, B, C, matching the style's order.
     */
    public static List<Effect> getEffectChain(Region region) {
        List<Effect> result = new ArrayList<>();
        Effect effect = region.getEffect();
        while (effect != null) {
            result.add(effect);
            effect = getInputEffect(effect);
        }
        Collections.reverse(result);
        return result;
    }
    
    /**
     * Blend is followed only through its top input, matching setInputEffect. Any other effect type
     * ends the chain by returning null.
     */
    private static Effect getInputEffect(Effect effect) {
    	if (effect == null) {
    		return null;
    	}
    	if (effect instanceof GaussianBlur) {
    		return((GaussianBlur) effect).getInput();
    	} else if (effect instanceof Blend) {
    		return((Blend) effect).getTopInput();
    	} else if (effect instanceof ColorAdjust) {
    		return((ColorAdjust) effect).getInput();
    	} else if (effect instanceof SepiaTone) {
    		return((SepiaTone) effect).getInput();
    	} else if (effect instanceof DropShadowFx) {
    		return((DropShadowFx) effect).getInput();
    	} else if (effect instanceof CompositeEffect) {
    		return((CompositeEffect) effect).getInput();
    	}
    	return null;
    }
    
    /**
     * Each effect from the style becomes the input of the next one, so the last effect created is
     * outermost and the one set on the region. An empty effect list leaves the region with no
     * effect. An effect type that setInputEffect does not handle gets no input, so the effects
     * created before it drop out of the chain.
     */
    public static void applyEffects(Region region, EffectStyle effectStyle, IViewer viewer) {
        if (region == null || effectStyle == null) {
            return;
        }
        clearEffects(region);
        region.setEffect(null);
        Effect current = null;
        for (int i=0;i<effectStyle.getEffects().size();i++) {
            Effect input = current;
            current = EffectFactory.createEffect(effectStyle.getEffects().get(i), viewer);
            setInputEffect(current, input);
        }
        region.setEffect(current);
    }

    /**
     * A null input is skipped, so the first effect in a chain keeps its default input, the node's
     * own rendering.
     */
    private static void setInputEffect(Effect effect, Effect input) {
    	if (input == null) {
    		return;
    	}
    	if (effect instanceof GaussianBlur) {
    		((GaussianBlur) effect).setInput(input);
    	} else if (effect instanceof Blend) {
    		((Blend) effect).setTopInput(input);
    	} else if (effect instanceof ColorAdjust) {
    		((ColorAdjust) effect).setInput(input);
    	} else if (effect instanceof SepiaTone) {
    		 ((SepiaTone) effect).setInput(input);
    	} else if (effect instanceof DropShadowFx) {
    		((DropShadowFx) effect).setInput(input);
    	} else if (effect instanceof CompositeEffect) {
    		((CompositeEffect) effect).setInput(input);
    	}
    }

    /**
     * Horizontal alignment, vertical position and letter case are always set. Line spacing is
     * applied only to the rich text editor.
     */
    public static void applyTextStyle(TextVisual visual, TextStyle textStyle) {
        visual.setAlignment2(toTextAlignment(textStyle));
        visual.setPosition(toPos(textStyle));
        visual.setTextTransform2(toFxTextTransform(textStyle.getTextTransform()));
        if (visual instanceof RichTextEditor) {
            // The paragraph style is the alignment set above and the line spacing.
            ((RichTextEditor) visual).setLineSpacing(textStyle.getLineSpacing());
        }
    }

    /**
     * The text spec of a character style slot (a look's text font, or a library text style's
     * settings under its name): bold and italic are read from the font face's style name.
     */
    public static TextStyle2 toTextSpec(Property<CharacterStyle> styleRef) {
        // Weight code 2 means bold and style code 1 means italic; all other codes give regular,
        // upright text. Opacity and colour come from the slot's text style, and size and face from
        // its font style.
        FontStyle fontStyle = styleRef.getTarget().getFontStyle();
        TextStyle textStyle = styleRef.getTarget().getTextStyle();
        boolean bold = fontStyle.getWeight() == 2;
        boolean italic = fontStyle.getStyle() == 1;
        float fontSize = fontStyle.getFontSize();
        FontFace fontFace = fontStyle.getFontFace();
        Color fontColor = FxStyleUtils.toColor(textStyle.getColor().get());
        String fontFamiyName = fontFace.getFamily();
        String styleName = styleRef.getStyleName();
        double valueAlpha = textStyle.getOpacity();
        TextTransform textTransform = FxStyleUtils.toFxTextTransform(textStyle.getTextTransform());
        return new TextStyle2(bold, italic, fontSize, fontFace, fontColor, valueAlpha, textTransform,
                fontFamiyName, styleName);
    }

    /**
     * An empty style name is stored as a null reference, the same as a missing one, so the range
     * is not linked to a named text style.
     */
    public static TextRangeStyle toStyleModel(TextStyle2 spec) {
        TextRangeStyle style = new TextRangeStyle();
        style.setFontStyle(toFontStyle(spec));
        style.setTextStyle(toTextStyle(spec));
        style.getTextFontHolder().setReference(spec.getStyleName() != null ? (spec.getStyleName().isEmpty() ? null : spec.getStyleName()) : null);
        return style;
    }

    /**
     * The font style's face and size as a text spec, the inverse of toFontStyle; the other
     * attributes stay unset, so a merge keeps them.
     */
    public static TextStyle2 toSpec(FontStyle fontStyle) {
        return TextStyle2.ofFontFace(fontStyle.getFontFace()).withFontSize(fontStyle.getFontSize());
    }

    /**
     * A null face stays null. The size is copied from the spec as is.
     */
    public static FontStyle toFontStyle(TextStyle2 spec) {
        FontStyle fontStyle = new FontStyle();
        FontFace fontFace = spec.getFontFace();
        // A named family replaces the face's family, keeping the face's style (and so its
        // weight); an empty family name is the same as a missing one.
        if (fontFace != null && spec.getFontFamilyName() != null && !spec.getFontFamilyName().isEmpty()) {
            fontFace = new FontFace(spec.getFontFamilyName(), fontFace.getStyle4());
        }
        fontStyle.setFontFace(fontFace);
        fontStyle.setSize(spec.getSize());
        return fontStyle;
    }

    /**
     * Underline and strikethrough share one decoration value, so when both are set the later call
     * wins and the result is line-through.
     */
    public static TextStyle toTextStyle(TextStyle2 spec) {
        EVCColor color = toEVCColor(spec.getColor());
        TextStyle textStyle = new TextStyle();
        textStyle.setColor(color);
        if (spec.isUnderline()) {
            textStyle.setDecoration("underline");
        }
        if (spec.isStrikethrough()) {
            textStyle.setDecoration("line-through");
        }
        textStyle.setTextTransform(FxStyleUtils.toStyleTextTransform(spec.getTransformValue()));
        return textStyle;
    }

    /**
     * Codes 2 and 3 give centre and right; 1 and every other code give left. toTextAlignmentCode
     * is the inverse, so an unknown code such as 4 comes back as 1.
     */
    public static TextAlignment toTextAlignment(TextStyle textStyle) {
        TextAlignment alignment = TextAlignment.LEFT;
        if (textStyle.getAlignment() == 2) {
            alignment = TextAlignment.CENTER;
        } else if (textStyle.getAlignment() == 3) {
            alignment = TextAlignment.RIGHT;
        }
        return alignment;
    }

    /**
     * JUSTIFY and LEFT both map to code 1, since only centre and right have codes of their own.
     */
    public static int toTextAlignmentCode(TextAlignment alignment) {
        int result = 1;
        if (alignment.equals(TextAlignment.CENTER)) {
            result = 2;
        } else if (alignment.equals(TextAlignment.RIGHT)) {
            result = 3;
        }
        return result;
    }

    /**
     * Size is the element's anchor (its bordered size with margins) and the location its pinned
     * position; rotation is about the centre of that size. Because the rotation is appended after the translation, points are rotated in local
     * coordinates first and then moved to the location. A null offset means no offset.
     */
    public static Affine toAffine(AbstractStyledComponent element, boolean withPosition, com.synezo.evc.model.Point offsetPoint, Size parentSize) {
        // For example, an anchor of 100x40 pinned at (10, 10) with a 90 degree rotation and no
        // offset gives a translation of (10, 10) followed by a rotation about (50, 20). With
        // withPosition false the translation stays at zero, so only the rotation remains.
        Size size = element.getAnchor();
        com.synezo.evc.model.Point location = element.getPinnedPosition();
        Translate translation = new Translate(0, 0);
        com.synezo.evc.model.Point tmpOffset = offsetPoint == null ? new com.synezo.evc.model.Point() : offsetPoint;
        if (withPosition) {
            translation.setX(location.x + tmpOffset.x);
            translation.setY(location.y + tmpOffset.y);
        }
        Affine affine = new Affine(translation);
        RotationStyle rotationStyle = element.getLookAndFeel().getRotationStyle();
        // A tabbed box takes its rotation from its own style rather than from its look and feel; a
        // null rotation style adds no rotation.
        if (element instanceof TabbedBox) {
            rotationStyle = ((TabbedBox) element).getOwnStyle2().getRotationStyle();
        }
        if (rotationStyle != null) {
            affine.append(Rotate.rotate(rotationStyle.getAngle(), size.width/2, size.height/2));
        }
        return affine;
    }

    /**
     * Membership is by object identity, so two parts that are equal but distinct objects are both
     * kept. A null source gives an empty set.
     */
    public static Set<IVisualPart<? extends Node>> toIdentitySet(Collection<? extends IVisualPart<? extends Node>> source) {
        Set<IVisualPart<? extends Node>> result = Collections.newSetFromMap(new IdentityHashMap<IVisualPart<? extends Node>, Boolean>());
        if (source != null) {
            result.addAll(source);
        }
        return result;
    }

    /**
     * Channels are divided by 255. The model's alpha is a transparency percentage, so an alpha of
     * 25 becomes an opacity of 1 - 0.25 = 0.75.
     */
    public static Color toColor(EVCColor color) {
        return new Color(
                color.getRed()/255d, color.getGreen()/255d, color.getBlue()/255d, 1.0 - (color.getAlpha()/100d));
    }

    /**
     * Channels are scaled to 0..255 and truncated, not rounded, so a red of 0.5 gives 127. The
     * opacity is turned back into a transparency percentage, so 0.75 gives 25.
     */
    public static EVCColor toEVCColor(Color color) {
        int R = (int)(color.getRed()*255); // have to truncate (round == 1 sometimes)
        int G = (int)(color.getGreen()*255);
        int B = (int)(color.getBlue()*255);
        int alpha = (int)((1.0 - color.getOpacity())*100);
        return new EVCColor(R,G,B,alpha);
    }

    /**
     * Only the vertical placement comes from the style: code 2 gives centre, 3 bottom, and
     * anything else top. The horizontal part is always left, since horizontal alignment is set
     * separately through toTextAlignment.
     */
    public static Pos toPos(TextStyle textStyle) {
        Pos pos = Pos.TOP_LEFT;
        if (textStyle.getVerticalAlignment() == 2) {
            pos = Pos.CENTER_LEFT;
        } else if (textStyle.getVerticalAlignment() == 3) {
            pos = Pos.BOTTOM_LEFT;
        }
        return pos;
    }

    /**
     * The value is compared with equals, so a null argument throws. Any value other than the three
     * named cases maps to NONE; the same holds in the reverse direction.
     */
    public static TextTransform toFxTextTransform(TextStyle.TextTransform textTransform) {
        TextTransform transform = TextTransform.NONE;
        if (textTransform.equals(TextStyle.TextTransform.UPPERCASE)) {
            transform = TextTransform.UPPERCASE;
        } else if (textTransform.equals(TextStyle.TextTransform.LOWERCASE)) {
            transform = TextTransform.LOWERCASE;
        } else if (textTransform.equals(TextStyle.TextTransform.CAPITALIZE)) {
            transform = TextTransform.CAPITALIZE;
        }
        return transform;
    }

    public static TextStyle.TextTransform toStyleTextTransform(TextTransform textTransform) {
        TextStyle.TextTransform transform = TextStyle.TextTransform.NONE;
        if (textTransform.equals(TextTransform.UPPERCASE)) {
            transform = TextStyle.TextTransform.UPPERCASE;
        } else if (textTransform.equals(TextTransform.LOWERCASE)) {
            transform = TextStyle.TextTransform.LOWERCASE;
        } else if (textTransform.equals(TextTransform.CAPITALIZE)) {
            transform = TextStyle.TextTransform.CAPITALIZE;
        }
        return transform;
    }

    /**
     * The stroke takes its colour from the top side and its width from the overall border width.
     * INSIDE keeps the stroke within the shape's bounds.
     */
    public static void applyStroke(Shape shape, BorderStyle style) {
        // an outlined shape's (ellipse, triangle) outline is stroked while its box border is off
        if (style.isHidden() && !style.isOutlineInherited()) {
            shape.getStrokeDashArray().clear();
            shape.setStrokeWidth(0);
            shape.setStroke(Color.TRANSPARENT);
            shape.setStrokeType(StrokeType.INSIDE);
        } else {
            Color strokeColor = toColor(style.getTopColor());
            double strokeWidth = style.getBorderWidth();
            shape.setStrokeWidth(strokeWidth);
            shape.setStrokeType(StrokeType.INSIDE);
            shape.setStroke(strokeColor);
            shape.getStrokeDashArray().clear();
            shape.setStrokeLineCap(StrokeLineCap.SQUARE);
            shape.setStrokeDashOffset(strokeWidth);
            // With a width of 2, dashed gives dashes of 2 and gaps of 2.8. Dotted gives
            // zero-length dashes every 4, which round caps draw as dots as wide as the stroke. Any
            // other pattern stays solid.
            if (style.getDashPattern().equals("dashed")) {
                shape.getStrokeDashArray().addAll(1 * strokeWidth, 1.4 * strokeWidth);
            } else if (style.getDashPattern().equals("dotted")) {
                shape.getStrokeDashArray().addAll(0.0, 2 * strokeWidth);
                shape.setStrokeLineCap(StrokeLineCap.ROUND);
            }
        }
    }

    /**
     * A transparent style yields fully transparent black; otherwise the background colour.
     */
    public static Paint toPaint(BackgroundStyle backgroundStyle, BorderStyle borderStyle, Size size) {
        Paint paint = new Color(0,0,0,0);
        if (!backgroundStyle.isTransparent()) {
            paint = toColor(backgroundStyle.getColor());
        }
        return paint;
    }

    /**
     * An IOException is printed and swallowed, so the caller cannot tell whether the copy
     * finished.
     */
    public static void copyDirectory(String sourcePath, String destinationPath) {
        try {
            FileUtils.copyDirectoryTo(sourcePath, destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Point toPoint(MouseEvent event, Node fxNode) {
        return toPoint(event.getSceneX(), event.getSceneY(), fxNode);
    }

    public static Point toPoint(DragEvent event, Node fxNode) {
        return toPoint(event.getSceneX(), event.getSceneY(), fxNode);
    }

    /**
     * When the node sits in a SubScene, the scene point is projected onto that sub-scene's plane
     * through JavaFX's scene helpers. Otherwise the scene coordinates are returned unchanged.
     */
    public static Point toPoint(double sceneX, double sceneY, Node fxNode) {
        SubScene subScene = NodeHelper.getSubScene(fxNode);
        if (subScene != null) {
            Point2D point2D = SceneUtils.sceneToSubScenePlane(subScene, new Point2D(sceneX, sceneY));
            return new Point(point2D.getX(), point2D.getY());
        } else {
            return new Point(sceneX, sceneY);
        }
    }

    /**
     * Gathers every cell in the columns (or rows) the range covers. For example, left 2 and width
     * 2 read columns 2 and 3. A cell returned for more than one column or row is added once, since
     * the list is checked with contains. Any other handle type gives an empty list.
     */
    public static List<ModelElement> collectTableCells(StyledComponent cellRange, AbstractCellSelectorHandlePart.CellSelectorHandleType handleType) {
        List<ModelElement> result = new ArrayList<>();
        if (handleType.equals(AbstractCellSelectorHandlePart.CellSelectorHandleType.COLUMNS)) {
            for (int i=0;i<cellRange.getWidth(); i++) {
                for (StyledComponent cellPart : (List<StyledComponent>) cellRange.getParent().getGrid().getColumn(cellRange.getLeft()+i)) {
                    if (!result.contains(cellPart)) {
                        result.add((ModelElement) cellPart); // as ModelElement
                    }
                }
            }
        } else if (handleType.equals(AbstractCellSelectorHandlePart.CellSelectorHandleType.ROWS)) {
            for (int i=0;i<cellRange.getHeight(); i++) {
                for (StyledComponent cellPart : (List<StyledComponent>) cellRange.getParent().getGrid().getRow(cellRange.getTop()+i)) {
                    if (!result.contains(cellPart)) {
                        result.add((ModelElement) cellPart); // as ModelElement
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * For a column selection the result is the cell plus the cell at the same index in the other
     * row: the data row if this cell is in the header, otherwise the header row. For example,
     * header cell 1 gives that cell and data-row cell 1. A row selection gives just the cell's
     * row.
     */
    public static List<ModelElement> collectCellsOf(RowCell cellPart, AbstractCellSelectorHandlePart.CellSelectorHandleType handleType) {
        List<ModelElement> result = new ArrayList<>();
        if (handleType.equals(AbstractCellSelectorHandlePart.CellSelectorHandleType.COLUMNS)) {
        	int index = cellPart.getRow().getCells().indexOf(cellPart);
        	result.add(cellPart);
        	if (cellPart.getRow().isHeader()) {
        	    result.add((ModelElement) cellPart.getRow().getTable().getDataRow().getCells().get(index));
        	} else {
        	    result.add((ModelElement) cellPart.getRow().getTable().getHeaderRow().getCells().get(index));
        	}
        } else if (handleType.equals(AbstractCellSelectorHandlePart.CellSelectorHandleType.ROWS)) {
        	result.add(cellPart.getRow());
        }
        return result;
    }

    public static Node createStyledNode(BorderStyle borderStyle, Size size, Region region, boolean needsClear) {
    	// The node is the rounded border path built for the given size and border style.
    	return new RoundedRectPathBuilder().createBorderPath(size, borderStyle);
    }
    
    /**
     * Fills and images of b1 come first and those of b2 after them, so b2's layers are painted on
     * top. Neither argument may be null.
     */
    public static Background mergeBackgrounds(Background b1, Background b2) {
        List<BackgroundFill> fills = new ArrayList<>();
        List<javafx.scene.layout.BackgroundImage> images = new ArrayList<>();
        fills.addAll(b1.getFills());
        fills.addAll(b2.getFills());
        images.addAll(b1.getImages());
        images.addAll(b2.getImages());
        return new Background(fills, images);
    }
    
    /**
     * A null element or an element without a margin style gives zero insets. Otherwise the insets
     * follow the margin in top, right, bottom, left order.
     */
    public static Insets marginInsets(AbstractStyledComponent element) {
        if (element == null || element.getLookAndFeel().getMarginStyle() == null) {
            return new Insets(0);
        }
        MarginStyle marginStyle = element.getLookAndFeel().getMarginStyle();
        return new Insets(marginStyle.getTop(), marginStyle.getRight(), marginStyle.getBottom(), marginStyle.getLeft());
    }
    
    public static Border createDefaultBorder(double lineWidth) {
        return createBorder(lineWidth, ColorPalette.LIGHT_GRAY);
    }

    public static Border createAltBorder(double lineWidth) {
        return createBorder(lineWidth, ColorPalette.PURPLE);
    }

    private static Border createBorder(double lineWidth, Color color) {
        double MAX_BEZEL_SIZE = 4;
        double MIN_BEZEL_SIZE = 0.005;
        double ZOOM_LEVEL_INCREASE_FACTOR = 1;
        // The border width is the inverse of lineWidth, clamped to 0.005..4, and a zero or
        // negative lineWidth takes the maximum. For example, lineWidth 2 gives 0.5, lineWidth 0.1
        // gives 10 clamped to 4, and lineWidth 1000 gives 0.001 raised to 0.005.
        double normalBezelSize = lineWidth > 0 ? 1.0 / lineWidth : MAX_BEZEL_SIZE;
        // limit bezel size between 0.005 and 4
        if (normalBezelSize < MIN_BEZEL_SIZE) {
            normalBezelSize = MIN_BEZEL_SIZE;
        }
        if (normalBezelSize > MAX_BEZEL_SIZE) {
            normalBezelSize = MAX_BEZEL_SIZE;
        }
        BorderWidths borderWidths = new BorderWidths(normalBezelSize);

        // The dashes are 2 and the gaps 1.4 times the border width, so a width of 0.5 gives dashes
        // of 1.0 and gaps of 0.7. A factor of 1 leaves them unscaled.
        List<Double> dashArray = new ArrayList<>();
        dashArray.add((2 * normalBezelSize) / ZOOM_LEVEL_INCREASE_FACTOR);
        dashArray.add((1.4 * normalBezelSize) / ZOOM_LEVEL_INCREASE_FACTOR);

        // The stroke lies inside the region, with butt caps and miter joins, a miter limit of 10
        // and a dash offset of 0.
        BorderStrokeStyle borderStrokeStyle = new BorderStrokeStyle(StrokeType.INSIDE, StrokeLineJoin.MITER, StrokeLineCap.BUTT, 10, 0, dashArray);
        BorderStroke borderStroke = new BorderStroke(color, borderStrokeStyle, CornerRadii.EMPTY, borderWidths);
        return new Border(borderStroke);
    }
}
