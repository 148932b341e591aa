/*
 * Dialog that lets the user pick a display style for one attribute and edit that attribute's list
 * of values. The attribute's type is looked up from its translated description. When that type
 * offers more than one style, createDialogArea builds three parts: a style button group, a value
 * list editor filled from the attribute's values, and an image preview that follows the selected
 * style. On OK the edited values are written back into the same ActionDescriptor passed in, and
 * the caller reads the chosen style through getSelectedStyleId or getSelectedStyle.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.gui.ButtonGroupComposite;
import com.synezo.evc.gui.ImagePreviewComposite;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class AttributeStyleDialog extends SeparatedTitleDialog{

  private ButtonGroupComposite styleCombo;
  private TableEditorComposite styleListWidget;
  ActionDescriptor attribute;
  List<String> values;

  ResourceBundle mainStrings;
  ResourceBundle operationStrings;
  private Image previewImage;

  /**
   * Preview image per style, keyed by style id. It is handed to the preview composite so that it
   * can swap images when the selection changes.
   */
  private HashMap<String,Image> styleImages;

  public AttributeStyleDialog(Shell shell, ActionDescriptor attribute){
    super(shell,SWT.CLOSE);
    this.attribute=attribute;

    this.mainStrings=ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());
    this.operationStrings=ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
  }

  @Override
  public void createTitleArea(PComposite composite){

    super.createTitleArea(composite);
    // The title joins the translated word for attribute with the attribute name, for example
    // "Attribute : color".
    setTitle(mainStrings.getString("attribute")+" : "+attribute.name);
  }

  @Override
  public PComposite createDialogArea(PComposite pcomposite){

    PComposite superCont=super.createDialogArea(pcomposite);
    // The parent area is assumed to use a GridLayout; only its margins are widened here.
    GridLayout layout=(GridLayout)superCont.getLayout();
    layout.marginLeft=15;
    layout.marginRight=15;
    layout.marginTop=10;

    PComposite composite=new PComposite(superCont,SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    // With two columns, comboComp takes the top left cell and the list editor takes the right
    // column across two rows. The preview then falls into the left cell under the combo.
    GridLayout gridLayout=new GridLayout(2,false);
    gridLayout.marginWidth=0;
    gridLayout.marginHeight=0;
    gridLayout.horizontalSpacing=30;

    composite.setLayout(gridLayout);

    PComposite comboComp = new PComposite(composite, SWT.NONE);
    FillLayout fl = new FillLayout();
    comboComp.setLayout(fl);
    comboComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

    HashMap<String,String> combo=new HashMap<String,String>();

    styleImages=new HashMap<String, Image>();
    AttributeType type=StyleUtils.getTypeFromTranslatedName(this.attribute.description);
    // styleCombo and styleListWidget are created only in this branch. When the type has one style
    // or none, both stay null, and the style getters below dereference them.
    if (type.getStyles().size()>1){
      // Each style id feeds three things: the button label, read from the bundle key "style." plus
      // the id; the image key, made of the type name, a dot and the id; and the preview map.
      for (Style style: (List<Style>) (List) type.getStyles()){
        combo.put(style.getId(), mainStrings.getString("style."+style.getId()));
        styleImages.put(style.getId(),
            loadStyleImage(type.getName()+"."+style.getId()));
      }
      // The combo map pairs style id with translated label, so getSelectedKey later returns a
      // style id, not a label.
      styleCombo=new ButtonGroupComposite(comboComp,SWT.NONE,
          mainStrings.getString("selectStyle"),combo,true);

      // Right side
      PComposite listEditorContainer = new PComposite(composite, SWT.NONE);
      listEditorContainer.setLayout(new FillLayout());
      GridData gd_listEditorContainer = new GridData(SWT.FILL, SWT.FILL, true, true);
      // Spanning two rows lets the list editor match the combined height of the combo and the
      // preview on the left.
      gd_listEditorContainer.verticalSpan = 2;
      listEditorContainer.setLayoutData(gd_listEditorContainer);
      styleListWidget = new TableEditorComposite(listEditorContainer);

      String[] valores=toArray(this.attribute.values);
      styleListWidget.addItems(valores);

      // Preview
      PComposite previewContainer = new PComposite(composite, SWT.NONE);
      previewContainer.setLayout(new FillLayout());
      GridData gd_previewContainer = new GridData(SWT.FILL, SWT.FILL, false, true);
      previewContainer.setLayoutData(gd_previewContainer);
      ImagePreviewComposite templatePreviewer = new ImagePreviewComposite(
          previewContainer, SWT.NONE,
          styleImages,
          mainStrings.getString("styleExampleText"));
      // The preview is registered before selectKey, so it already shows the image of the
      // attribute's current style when the dialog opens.
      styleCombo.setChangeListener(templatePreviewer);
      styleCombo.selectKey(this.attribute.style.getId());
    }
    return superCont;
  }

  private Image loadStyleImage(String key){
    // Keys with "nativedropdown" only keep their native image on iOS simulation devices. On any
    // other device, "X.nativedropdown" becomes "X.dropdown" before lookup.
    if (key.contains("nativedropdown")){
      SimulationDevice device=EditorManager.getCurrentCanvas().getProject().getSimulationSettings().getApiSimulationDevice();
      if (!SimulationDevice.isIOSDevice(device)){
        key=key.replace("nativedropdown", "dropdown");
      }
    }
    // The bundle maps "styleImage." plus the key to an image file name, which is then loaded from
    // the theme's dialogs directory.
    String imageKey = mainStrings.getString("styleImage."+key);
    return  ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+imageKey));
  }

  /**
   * Copies the list in iteration order; an empty list gives an empty array.
   */
  private String[] toArray (List<String> values){

    String [] valores=new String[values.size()];
    int i=0;
    for (String st: values){
      valores[i]=st;
      i++;
    }
    return valores;
  }

  @Override
  protected Point getInitialSize()
  {
    return new Point(660, 500);
  }

  public String getSelectedStyleId(){
    return this.styleCombo.getSelectedKey();
  }


  // Conversor,utilidad para atributos de style options
  public List<String> getSelectedStrings(){
    return this.styleListWidget.getValues();
  }

  /**
   * Never returns an empty list: with no stored values it returns a one-element list holding the
   * empty string.
   */
  public List<String> getDefaultValues(){
    if (this.attribute.values.size()>0){
      return this.attribute.values;
    }
    ArrayList<String> def=new ArrayList<String>();
    def.add("");
    return def;
  }

  /**
   * Falls back to the attribute's stored values when no list editor was built, so okPressed keeps
   * them unchanged in that case.
   */
  public List<String> getListValues(){
    if (styleListWidget==null){
      return this.attribute.values;
    }
    return styleListWidget.readValues();
  }

  @Override
  protected void okPressed(){
    // Values are written back into the shared ActionDescriptor before the dialog closes, so the
    // caller sees them even without reading getters.
    attribute.values=getListValues();
    super.okPressed();
  }

  public Style getSelectedStyle(){
    AttributeType typeObjTemp=StyleUtils.getTypeFromTranslatedName(this.attribute.description);
    // Styles are matched to the selected key ignoring case. The method returns null when no style
    // of the type has that id.
    for(Iterator itStyleTemp=typeObjTemp.getStyles().iterator();itStyleTemp.hasNext();){
      Style estiloITEM=(Style)itStyleTemp.next();
      if(this.styleCombo.getSelectedKey().equalsIgnoreCase(estiloITEM.getId())) return estiloITEM;
    }
    return null;
  }

}
