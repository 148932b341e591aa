/*
 * Puts a copy of a library image onto the target. Execute saves what undo needs: the holder's
 * current image and reference name, whether the background image was enabled, and, for image
 * widgets, the viewport, its flag, the size and the flip pair. It then takes a copy of the
 * library's image, bound to the project storage, and hands off to doRedo. Redo writes that copy
 * into the holder, links it to the library item and resets the image layout. Undo restores the
 * saved state and removes the link. Redo records its property bindings as undo entries, and undo
 * records the same names as redo entries.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Applies an image from a library to a widget. Image widgets (ImageComponent) take it as their value
 * binding; any other element takes it as its background image. Undo puts back the old value, name,
 * enabled flag and layout.
 */
public class BackgroundImageOperation extends LibraryWidgetOperation {

   private ImageFile savedValue;
   private Boolean savedEnabled;
   /**
    * Holds the image being replaced. For an ImageComponent this is the widget's image reference;
    * otherwise it is the reference of the background image. It is null while the background has no
    * image, until redo creates one.
    */
   private Property<ImageFile> valueHolder;
   private BackgroundStyle backgroundStyle;
   /**
    * Copy of the library image, taken once at execute, so each redo writes the same object.
    */
   private ImageFile libraryValue;
   private Bounds savedPosition;
   private Size savedSize;
   private boolean savedFlag;
   private Pair<Boolean , Boolean> savedPair = new Pair<>(false, false);
   private boolean imageApplied;

   public BackgroundImageOperation(ModelElement target) {
      super(target);
   }

   @Override
   public TaskStatus doExecute() throws ExecutionException {
      libraryItem = settings.getTyped(StyledWidget.class, ParameterKeyType.SOURCE.name());
      // Image widgets get a null backgroundStyle, and any other target is cast to
      // AbstractStyledComponent, so it must be one.
      backgroundStyle = getTarget() instanceof ImageComponent ? null : ((AbstractStyledComponent) getTarget())
            .getLookAndFeel().getBackgroundStyle();
      if (getTarget() instanceof ImageComponent) {
         valueHolder = ((ImageComponent)getTarget()).getImageRef();
      } else {
         valueHolder = backgroundStyle.getBackgroundImage() != null ? backgroundStyle.getBackgroundImage().getImageReference() : null;
      }
      // No image yet: one is created on redo and removed again on undo
      if (valueHolder == null) {
         imageApplied = true;
      }
      // The image from the library's settings is duplicated and the result is bound to the
      // project's storage; an IOException there is caught and execution goes on.
      libraryValue = ((CssStyleWidget)libraryItem).getSettings().duplicate();
      try {
         libraryValue.bindTo(getTarget().getProject().getStorage(), true);
      }catch (IOException ignored){}
      this.savedValue = valueHolder != null ? valueHolder.getValue() : null;
      // With no background style, as for image widgets, the image counts as enabled; getEntries
      // reads this flag later.
      this.savedEnabled = backgroundStyle != null ? !backgroundStyle.isImageDisabled() : true;
      this.name = valueHolder != null ? valueHolder.getReference() : null;
      // Undo writes back the layout saved here, since redo resets it.
      if(getTarget() instanceof ImageComponent){
         savedPosition = ((ImageComponent) getTarget()).getImageViewport();
         savedFlag = ((ImageComponent) getTarget()).isViewportEnabled();
         savedSize = ((ImageComponent) getTarget()).getSize();
         savedPair = ((ImageComponent) getTarget()).getImageFlip();
      }
      // Execute and every later redo share one path, so the values above are saved only once.
      return doRedo();
   }

   @Override
   public TaskStatus doUndo() throws ExecutionException {
      try {
         // Undo reverses redo step by step: the value goes back first, then the library link is
         // removed, then the old reference name returns.
         valueHolder.setValue(savedValue);
         libraryItem.removeStyle(getTarget(), valueHolder);
         valueHolder.setReference(name);
         if(backgroundStyle != null) {
            backgroundStyle.setDisabledImage(!savedEnabled);
         }
         // When execute found no image, undo drops the background image that redo created.
         if(imageApplied){
            backgroundStyle.setBackgroundImage(null);
         }
         if (getTarget() instanceof ImageComponent) {
            ((ImageComponent) getTarget()).setImageViewport(savedPosition);
            ((ImageComponent) getTarget()).setViewportEnabled(savedFlag);
            ((ImageComponent) getTarget()).setSize(savedSize);
            ((ImageComponent) getTarget()).setImageFlip(savedPair);
         }
         // The SVG binding follows the image being restored, so it is recorded only when the old
         // value of an image widget was an SVG file.
         if(getTarget() instanceof ImageComponent && savedValue instanceof SvgImageFile){
            addRedoEntry(new Binding(getTarget(),
                  CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE .getName())) ;
         }
         addRedoEntry(new Binding(getTarget(),
               "_refresh_properties")) ;
         addRedoEntry(new Binding(getTarget(),
               CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName())) ;
         addRedoEntry(new Binding(getTarget(),
               "_refresh_properties_palette"));
         return TaskStatus.OK;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   @Override
   public TaskStatus doRedo() throws ExecutionException {
      try {
         if(imageApplied && backgroundStyle != null){
            // A fresh CONTAIN background image is built on each such redo, since undo removes it,
            // and the holder is read again from it so that the steps below write into the new one.
            backgroundStyle.setBackgroundImage(new BackgroundImage(null, BackgroundImage.BackgroundImageType.CONTAIN));
            valueHolder = backgroundStyle.getBackgroundImage().getImageReference();
         }
         valueHolder.setOwner(getTarget());
         valueHolder.setValue(libraryValue);
         // The holder gets its owner and the library value before the library item registers it
         // against the target.
         libraryItem.addStyle(getTarget(), valueHolder);
         if(backgroundStyle != null) {
            // Redo always marks the image as enabled; undo restores the flag saved at
            // execute.
            backgroundStyle.setDisabledImage(false);
         }
         // Image widgets start from a neutral layout for the new image
         if(getTarget() instanceof ImageComponent){
            ((ImageComponent) getTarget()).setImageViewport((Bounds) null);
            ((ImageComponent) getTarget()).setSize(new Size(1.0, 1.0));
            ((ImageComponent) getTarget()).setViewportEnabled(false);
            ((ImageComponent) getTarget()).setImageFlip(new Pair<>(false, false));
         }
         // Matches the undo side: the SVG binding is recorded when the library image being applied
         // to an image widget is an SVG file.
         if(getTarget() instanceof ImageComponent && libraryValue instanceof SvgImageFile){
            addUndoEntry(new Binding(getTarget(),
                  CssStyle.CssStylePropertyType.P_SVG_BACKGROUND_STYLE .getName())) ;
         }
         addUndoEntry(new Binding(getTarget(),
               "_refresh_properties")) ;
         addUndoEntry(new Binding(getTarget(),
               CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName())) ;
         addUndoEntry(new Binding(getTarget(),
               "_refresh_properties_palette"));
         return TaskStatus.OK;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   /**
    * Image widgets offer their value property; other targets offer the background image
    * properties, plus the disable-image entry only when the image was enabled at execute. A target
    * that is not editable offers nothing.
    */
   @Override
   public List<LocalizedProperty> getEntries() {
      List<LocalizedProperty> entries = new ArrayList<>();
      CanvasComponentModel target = (CanvasComponentModel) getModelsToProcess().get(0);
      if(((com.synezo.evc.model.actions.interfaces.NamedComponent) target).isEditable()) {
         if(target instanceof ImageComponent){
            entries.add(SpecificGraphicalLookProperty.P_VALUE);
         }else {
            entries.add(StyleProperty.P_BACKGROUND_IMAGE_ALL);
            if(savedEnabled){
               entries.add(StyleProperty.P_BACKGROUND_DISABLE_IMAGE);
            }
         }
      }
      return entries;
   }
}
