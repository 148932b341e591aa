/*
 * Applies a library color to one style of a widget and can undo it. getSettings lists, under the
 * CSS_STYLES key, the color properties the target's styles can take. doExecute reads the chosen
 * one from the STYLE key and collects the matching color properties per element with findStyles.
 * It then saves a copy of each value and its reference name in flat lists, in map order. doRedo
 * writes the library color into each property, links it to the library item and makes the colored
 * part visible through applyStyle. doUndo walks the map in the same order to put the saved values
 * and names back. doExecute reads libraryItem, which this class assigns only in getSettings.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.Copyable;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.TextLookAndFeel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.component.IShape;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

public class StyleColorOperation extends LibraryWidgetOperation {

   private StyleProperty styleProperty;
   /**
    * Color properties to change, keyed by element: the unwrapped target, plus each text range for
    * rich text. It is a HashMap, so iteration does not follow insertion order, but execute and
    * undo walk the unchanged map the same way.
    */
   private HashMap<ModelElement , List<Property>> stylesByTarget;
   /**
    * Saved original values, flattened in the map's iteration order; savedTexts holds the matching
    * reference names at the same positions.
    */
   private List<Copyable> values;
   private List<String> savedTexts;
   private StyleValue libraryValue;
   /**
    * Whether the colored part was visible before execute. It stays null for text and effect
    * styles, which then skip applyStyle on undo.
    */
   private Boolean enabled;
   /**
    * Visibility of each border side at execute, read by applyStyle on undo. savedLeft records the
    * top side and savedTop the left side, and applyStyle reads them in that same pairing.
    */
   private Boolean savedLeft = false,
         savedTop = false,
         savedBottom = false,
         savedRight = false;
   /**
    * The style that findStyles matched, handed to applyStyle; it stays null when a text or effect
    * style matched.
    */
   private CssStyle currentStyle;

   public StyleColorOperation(ModelElement target) {
      super(target);
   }

   @Override
   public SharedPropertyBag getSettings() {
      // Besides filling the bag, this sets libraryItem from the SOURCE key.
      SharedPropertyBag bag = super.getSettings();
      libraryItem = bag.getTyped(StyledWidget.class, ParameterKeyType.SOURCE.name());
      StyleValue colorValue = ((ColorWidget) libraryItem).getColorScheme();
      List<StyleProperty> properties = new ArrayList<>();
      // Walks the target's styles in order. Background paint, the SVG type, and the text color of
      // rich text or date inputs that are not shapes go to the front; other entries are appended.
      // Only the background paint and effect entries accept a library value that is not an
      // EVCColor. Example: a plain widget with styles background (with color), uniform border and
      // text gives [P_BACKGROUND_PAINT, P_BORDER_ALL_COLOR, P_TEXT_COLOR]; on a rich text the text
      // color moves to the front.
      for (CssStyle style : ((AbstractStyledComponent) getTarget()).getLookAndFeel().getStyles()) {
            if (style instanceof BackgroundStyle
                 && ((BackgroundStyle) style).canHaveColor()) {
                  properties.add(0, StyleProperty.P_BACKGROUND_PAINT);
            } else if (style instanceof SVGBackgroundStyle
                  && ((SVGBackgroundStyle) style).isSvg() && colorValue instanceof EVCColor
                  && getTarget() instanceof ImageComponent) {
                  properties.add(0, StyleProperty.P_SVG_BACKGROUND_TYPE);
            } else if (style instanceof BorderStyle
                  && ((BorderStyle) style).getHasBorder()
                  && colorValue instanceof EVCColor) {
                  if (((BorderStyle) style).isUniform()) {
                        properties.add(StyleProperty.P_BORDER_ALL_COLOR);
                  } else {
                        // A non-uniform border offers the all-sides color plus one entry per side.
                        properties.add(StyleProperty.P_BORDER_ALL_COLOR);
                        properties.add(StyleProperty.P_BORDER_TOP_COLOR);
                        properties.add(StyleProperty.P_BORDER_LEFT_COLOR);
                        properties.add(StyleProperty.P_BORDER_BOTTOM_COLOR);
                        properties.add(StyleProperty.P_BORDER_RIGHT_COLOR);
                  }
            } else if (style instanceof TextStyle
                  && colorValue instanceof EVCColor) {
                  if ((getTarget() instanceof RichTextModel
                        || getTarget() instanceof InputDate)
                        && !(getTarget() instanceof IShape)) {
                     properties.add(0, StyleProperty.P_TEXT_COLOR);
                  } else {
                        properties.add(StyleProperty.P_TEXT_COLOR);
                  }
            } else if (style instanceof EffectStyle
                  && ((EffectStyle) style).getEffects().stream()
                        .anyMatch(e -> e.getType() == JPEffect.JPEffects.DROP_SHADOW
                              || e.getType() == JPEffect.JPEffects.INNER_SHADOW)) {
                  // Reached only when at least one effect is a drop or inner shadow.
                  properties.add(StyleProperty.P_EFFECT_LIST);
            }

      }
      bag.put(ParameterKeyType.CSS_STYLES.name(), properties);
      return bag;
   }

   @Override
   public TaskStatus doExecute() throws ExecutionException {
      this.styleProperty = settings.getTyped(StyleProperty.class, ParameterKeyType.STYLE.name());
           // findStyles also sets currentStyle, enabled and the saved border sides as side
           // effects.
           stylesByTarget = findStyles(styleProperty);
      libraryValue = ((ColorWidget) libraryItem).getColorScheme();
      // Each value goes through StyleValue.copy before it is saved. doUndo relies on the flatten
      // order used here to pair each saved value with its property.
      values = stylesByTarget.values().stream()
            .flatMap(List::stream)
            .map(value -> (StyleValue) value.getValue())
            .map(StyleValue::copy)
            .collect(Collectors.toList());
      savedTexts = stylesByTarget.values().stream().flatMap(List::stream)
            .map(Property::getReference).collect(Collectors.toList());
      return doRedo();
   }

   /**
    * Takes the first style of the first model to process whose kind matches the property type, and
    * returns its color properties keyed by element. Each return ends the walk, so later styles are
    * not read. It returns null when the walk ends without a return, which includes a border
    * property other than the five handled below when no later style matches.
    */
   private HashMap<ModelElement , List<Property>> findStyles(StyleProperty styleProperty) {
      HashMap<ModelElement , List<Property>> styleHashMap = new HashMap<>();
      ModelElement element = getModelsToProcess().get(0);
      for (CssStyle style : ((AbstractStyledComponent) element).getLookAndFeel().getStyles()) {
            if ((style instanceof BackgroundStyle)
                  && styleProperty
                        .isPropertyFromType(CssStyle.CssStyleType.BACKGROUND)) {
                  this.currentStyle = (BackgroundStyle) style;
                  this.enabled = !((BackgroundStyle) style).isTransparent();
                  styleHashMap.put(element,
                        Arrays.asList(((BackgroundStyle) style).getValueProperty()));
                  return styleHashMap;
            } else if ((style instanceof SVGBackgroundStyle)
                  && styleProperty
                  .isPropertyFromType(CssStyle.CssStyleType.SVG_BACKGROUND)) {
                  this.currentStyle = (SVGBackgroundStyle) style;
                  this.enabled = ((SVGBackgroundStyle) style).hasColor();
                  styleHashMap.put(element,
                        Arrays.asList(((SVGBackgroundStyle) style).getColorProperty()));
                  return styleHashMap;
            } else if ((style instanceof BorderStyle)
                  && styleProperty
                        .isPropertyFromType(CssStyle.CssStyleType.BORDER)) {
                  this.currentStyle = (BorderStyle) style;
                  this.enabled = !((BorderStyle) style).isHidden();
                  this.savedLeft = !((BorderStyle) style).isTopHidden();
                  this.savedTop = !((BorderStyle) style).isLeftHidden();
                  this.savedBottom = !((BorderStyle) style).isBottomHidden();
                  this.savedRight = !((BorderStyle) style).isRightHidden();
                  // For all sides, getColor stands for the top side and is listed with left,
                  // bottom and right; P_BORDER_TOP_COLOR likewise uses getColor alone.
                  if(styleProperty
                        .equals(StyleProperty.P_BORDER_ALL_COLOR)) {
                        styleHashMap.put(element,
                              Arrays.asList(((BorderStyle) style).getColor(),
                                    ((BorderStyle) style).getLeftColorProperty(), ((BorderStyle) style)
                                          .getBottomColorProperty(), ((BorderStyle) style)
                                          .getRightColorProperty()));
                        return styleHashMap;
                  } else if(styleProperty
                        .equals(StyleProperty.P_BORDER_TOP_COLOR)) {
                        styleHashMap.put(element,
                              Arrays.asList(((BorderStyle) style).getColor()));
                        return styleHashMap;
                  } else if(styleProperty
                        .equals(StyleProperty.P_BORDER_LEFT_COLOR)) {
                        styleHashMap.put(element,
                              Arrays.asList(((BorderStyle) style).getLeftColorProperty()));
                        return styleHashMap;
                  } else if(styleProperty
                        .equals(StyleProperty.P_BORDER_BOTTOM_COLOR)) {
                        styleHashMap.put(element,
                              Arrays.asList(((BorderStyle) style).getBottomColorProperty()));
                        return styleHashMap;
                  } else if(styleProperty
                        .equals(StyleProperty.P_BORDER_RIGHT_COLOR)) {
                        styleHashMap.put(element,
                              Arrays.asList(((BorderStyle) style).getRightColorProperty()));
                        return styleHashMap;
                  }
            } else if (style instanceof TextStyle
                  && styleProperty
                        .isPropertyFromType(CssStyle.CssStyleType.TEXT)) {
                  // Each text range carries its own text color
                  if (element instanceof RichTextModel) {
                     for (TextRange range : ((RichTextModel) element).getRanges()) {
                        styleHashMap.put(range,
                              Arrays.asList(((TextLookAndFeel) range.getLookAndFeel()).getTextStyle().getColor()));
                     }
                  }
                  // The element's own text color is added after the ranges, for plain and rich
                  // text alike.
                  styleHashMap.put(element,
                        Arrays.asList(((TextStyle) style).getColor()));
                  return styleHashMap;
            } else if (style instanceof EffectStyle
                  && styleProperty.equals(StyleProperty.P_EFFECT_LIST)) {
                  // Only shadow effects add a color. With none, the element maps to an empty list
                  // and redo writes nothing.
                  List<Property> styleColors = new ArrayList<>();
                  for (JPEffect effect : ((EffectStyle) style).getEffects()) {
                        if (effect instanceof ShadowEffect) {
                           styleColors
                                 .add(((ShadowEffect) effect).getShadow().getColorProperty());
                        }
                  }
                  styleHashMap.put(element, styleColors);
                  return styleHashMap;
            }
      }
      return null;
   }


   @Override
   public TaskStatus doUndo() throws ExecutionException {
      // The outer counter i picks the key at the same position of keySet, which relies on keySet
      // and values iterating the unchanged map in the same order.
      int i = 0;
      // Position in the flat lists of saved values and names
      int index = 0;
      for (Object target : stylesByTarget.values().toArray()) {
            for (Property binding : stylesByTarget.get((ModelElement) stylesByTarget.keySet().toArray()[i])) {
                  // The value goes back first, then the library link is removed, then the saved
                  // reference name returns, reversing redo's steps.
                  binding.setValue(values.get(index));
                  libraryItem.removeStyle((ModelElement) stylesByTarget.keySet().toArray()[i], binding);
                  binding.setReference(savedTexts.get(index));
                  index++;
            }
            i++;
      }
      // Text and effect styles leave enabled null, so only background, SVG and border styles are
      // restored here. With reversed false, border sides take their saved flags.
      if(enabled != null) {
         applyStyle(currentStyle, styleProperty, enabled, false);
      }
      if(currentStyle instanceof SVGBackgroundStyle) {
         addRedoEntry(new Binding(getTarget(),
               CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName()));
      }
      // Undo records, as redo entries, the same names that redo records as undo entries.
      addRedoEntry(new Binding(getTarget(),
            "_refresh_properties")) ;
      addRedoEntry(new Binding(getTarget(),
            CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName())) ;
      addRedoEntry(new Binding(getTarget(),
            CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) ;
      addRedoEntry(new Binding(getTarget(),
            "_refresh_properties_palette"));
      return TaskStatus.OK;
   }

   @Override
   public TaskStatus doRedo() throws ExecutionException {
      // Every property under every element gets the one library value object. setOwner ties each
      // property to its own element, so range colors belong to their range.
      for (ModelElement target : stylesByTarget.keySet()) {
            for (Property binding : stylesByTarget.get(target)) {
               binding.setOwner(target);
               binding.setValue(libraryValue);
               libraryItem.addStyle(target, binding);
            }
      }
      // Runs even when no visibility was saved: applyStyle does nothing for a null style, and
      // nothing for text or effect properties.
      applyStyle(currentStyle, styleProperty, true, true);
      if(currentStyle instanceof SVGBackgroundStyle) {
         addUndoEntry(new Binding(getTarget(),
               CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE.getName()));
      }
      addUndoEntry(new Binding(getTarget(),
            "_refresh_properties")) ;
      addUndoEntry(new Binding(getTarget(),
            CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName())) ;
      addUndoEntry(new Binding(getTarget(),
            CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) ;
      addUndoEntry(new Binding(getTarget(),
            "_refresh_properties_palette"));
      return TaskStatus.OK;
   }

   // On redo the colored parts are shown; on undo the saved border sides are restored
   private void applyStyle(CssStyle style, StyleProperty styleProperty, Boolean enabled, Boolean reversed) {
      // For background and SVG styles, enabled sets transparency and the color flag directly. For
      // borders, each side the property names gets a width of 1 if it was 0 and otherwise keeps
      // its width. On redo (reversed true) the side is shown when enabled; on undo it takes its
      // saved flag. Example: P_BORDER_LEFT_COLOR on redo with a left width of 0 sets the width to
      // 1 and left disabled to false.
      if(style != null){
            if(styleProperty.isPropertyFromType(CssStyle.CssStyleType.BACKGROUND)){
               ((BackgroundStyle) style).setTransparent(!enabled);
            } else if(styleProperty.isPropertyFromType(CssStyle.CssStyleType.SVG_BACKGROUND)){
               ((SVGBackgroundStyle) style).setHasColor(enabled);
            } else if(styleProperty.isPropertyFromType(CssStyle.CssStyleType.BORDER)){
                  if (styleProperty.equals(StyleProperty.P_BORDER_ALL_COLOR)
                        || styleProperty.equals(StyleProperty.P_BORDER_TOP_COLOR)) {
                        ((BorderStyle) style).setTopWidth(((BorderStyle)style).getTopWidth() != 0 ? ((BorderStyle)style).getTopWidth() : 1);
                        ((BorderStyle) style).setTopDisabled(reversed ? !enabled : !savedLeft);
                  }
                  if (styleProperty.equals(StyleProperty.P_BORDER_ALL_COLOR)
                        || styleProperty.equals(StyleProperty.P_BORDER_LEFT_COLOR)) {
                        ((BorderStyle)style).setLeftWidth(((BorderStyle)style).getLeftWidth() != 0 ? ((BorderStyle)style).getLeftWidth() : 1);
                        ((BorderStyle) style).setLeftDisabled(reversed ? !enabled : !savedTop);
                  }
                  if (styleProperty.equals(StyleProperty.P_BORDER_ALL_COLOR)
                        || styleProperty.equals(StyleProperty.P_BORDER_BOTTOM_COLOR)) {
                        ((BorderStyle)style).setBottomWidth(((BorderStyle)style).getBottomWidth() != 0 ? ((BorderStyle)style).getBottomWidth() : 1);
                        ((BorderStyle) style).setBottomDisabled(reversed ? !enabled : !savedBottom);
                  }
                  if (styleProperty.equals(StyleProperty.P_BORDER_ALL_COLOR)
                        || styleProperty.equals(StyleProperty.P_BORDER_RIGHT_COLOR)) {
                        ((BorderStyle) style).setRightWidth(((BorderStyle)style).getRightWidth() != 0 ? ((BorderStyle)style).getRightWidth() : 1);
                        ((BorderStyle) style).setRightDisabled(reversed ? !enabled : !savedRight);
                  }
            }
      }
  }

   @Override
   public List<LocalizedProperty> getEntries() {
      List<LocalizedProperty> entries = new ArrayList<>();
      CanvasComponentModel target = (CanvasComponentModel) getModelsToProcess().get(0);
      if(((com.synezo.evc.model.actions.interfaces.NamedComponent) target).isEditable()) {
            // Rich text with more than one range gets the ranges entry instead of the text color,
            // since findStyles maps each range's color separately.
            if (styleProperty.isPropertyFromType(CssStyle.CssStyleType.TEXT)
                  && target instanceof RichTextModel
                  && ((RichTextModel) target).getRanges().size() > 1) {
               entries.add(SpecificGraphicalLookProperty.P_TEXT_RANGES);
            } else {
               entries.add(styleProperty);
            }
      }
      return entries;
   }

   @Override
   public List<ModelElement> getModelsToProcess() {
      List<ModelElement> modelElements = new ArrayList<>();
      // An ActionWrapper is replaced by its delegate, so styles are read from the wrapped model
      // while bindings still name getTarget(). The list always has exactly one element.
      if(getTarget() instanceof ActionWrapper){
            modelElements.add(((ActionWrapper)getTarget()).getDelegate());
      }else{
            modelElements.add(getTarget());
      }
      return modelElements;
   }

}
