/*
 * Builds and drives a panel that edits the default look and feel of one element kind: a title,
 * then a wrapping row of titled sections, one for each style editor. createControls builds the
 * sections when it is given a feel, and calls onEmptyFeel otherwise. updateSections then shows,
 * hides and fills each section from a model, and applyToFeel copies each editor's current style
 * back into a feel. The editors are protected fields shared by these three methods, so the other
 * two only see what populateSections created. Subclasses choose the element kind by overriding
 * createNewFeel and getBundleKey.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.dialogs.events.styleCompos.RotationEventCompo;
import com.synezo.evc.igu.dialogs.templateDefaults.styleCompos.BackgroundPaletteCompo;
import com.synezo.evc.igu.dialogs.templateDefaults.styleCompos.BorderCompo;
import com.synezo.evc.igu.dialogs.templateDefaults.styleCompos.FontTextCompo;
import com.synezo.evc.igu.dialogs.templateDefaults.styleCompos.TransparencyCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LayoutCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.RotationCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ShadowCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SpacingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaStylePalette;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FixedLayoutLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel2;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;

public class AbstractTemplateDefaultCompo extends TemplateDefault {

	/**
	 * Loaded once, when the class initializes, for the locale current at that moment; later locale
	 * changes do not reach it. Section titles and subclass names all come from it, and a missing
	 * key throws MissingResourceException.
	 */
	protected static final ResourceBundle resourceBundle = ResourceBundle.getBundle(
	"locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
	
	/**
	 * A literal copy of this class's fully qualified name, so a rename or package move does not
	 * update it.
	 */
	public static final String abstractCompoClassName = "com.synezo.evc.igu.dialogs.templateDefaults.AbstractTemplateDefaultCompo";
	
	private PComposite container;
	/**
	 * Holds the section panels in a horizontal RowLayout that wraps. updateSections hides panels
	 * through their RowData.
	 */
	protected PComposite sectionsComposite;
	
	private PLabel titleLabel;
	
	// Styles Composites
	protected SizeCompo dimensionCompo;
	/**
	 * These fields stay null until populateSections runs. They are declared as the generic editor
	 * types, but populateSections fills some with template-specific subclasses; for example,
	 * textCompo holds a FontTextCompo.
	 */
	protected BackgroundCompo backgroundCompo;
	protected BorderComposite borderCompo;
	protected TextStyleEditor textCompo;
	protected TransparencyComposite transparencyCompo;
	protected LayoutCompo layoutCompo;
	protected PijamaStylePalette pijamaCompo;
	protected PaddingCompo paddingCompo;
	protected RotationCompo rotationCompo;
	protected ShadowCompo shadowCompo;
	protected SpacingCompo spacingCompo;
	
	/**
	 * Each subclass overrides this to return its localized name, which getDisplayName also
	 * returns.
	 */
	protected String getBundleKey() {
		return "";
	}
	
	/**
	 * Each call builds a fresh container and replaces the editor fields. With a null feel no
	 * sections exist, so updateSections must not be called on this panel afterwards.
	 */
	public void createControls(PComposite parent, ElementLookAndFeel feel){
		container = new PComposite(parent, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		containerLayout.verticalSpacing = 0;
		
		container.setLayout(containerLayout);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		titleLabel = new PLabel(container, SWT.NONE);
		titleLabel.setFont(ThemeResources.openSansRegular11);
		
		titleLabel.setLayoutData(
				new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		((GridData)titleLabel.getLayoutData()).heightHint = 37;
		
		sectionsComposite = new PComposite(container, SWT.NONE);
		RowLayout sectionsCompoLayout = new RowLayout(SWT.HORIZONTAL);
		// fill gives every section in a row the same height, and wrap moves sections that do not
		// fit onto the next row.
		sectionsCompoLayout.fill = true;
		sectionsCompoLayout.wrap = true;
		sectionsCompoLayout.spacing = 0;
		
		sectionsComposite.setLayout(sectionsCompoLayout);
		sectionsComposite.setLayoutData( new GridData(GridData.FILL, GridData.FILL, true, true) );
		
		if (feel != null)
			populateSections(feel);
		else
			onEmptyFeel();
	}
	
	/**
	 * Only valid after createControls has created titleLabel.
	 */
	public void setTitle(String title){
		titleLabel.setText(title);
	}

	public PComposite getContainer(){
		return container;
	}
	
	/**
	 * The base returns null. Subclasses return a new feel of their element kind, which
	 * createLookNFeel hands out.
	 */
	protected ElementLookAndFeel createNewFeel() { return null; };
	
	/**
	 * Hook for createControls when the feel is null; it does nothing here.
	 */
	protected void onEmptyFeel() {};

	/**
	 * As a collapsible section (AttributeValue): its title, no icon, and the feel it edits.
	 */
	@Override
	protected String getDisplayName() {
		// Subclass keys resolve here; for example, CalloutTemplateDefaultCompo gives the bundle's
		// callout string.
		return getBundleKey();
	}

	@Override
	protected Image getIcon() {
		return null;
	}

	@Override
	protected ElementLookAndFeel createLookNFeel() {
		return createNewFeel();
	}

	/**
	 * Builds eleven sections in a fixed order, which is also their order in the wrapping row. Each
	 * editor is created inside the inner composite returned by createSection. The text,
	 * background, transparency, rotation, border and shadow editors start from the feel's current
	 * styles; the other five start without a style.
	 */
	private void populateSections(ElementLookAndFeel feel){
		
		PComposite parent;
		
		parent = createSection(resourceBundle.getString("dimensions"));
		dimensionCompo = new SizeCompo(parent);
		
		parent = createSection(resourceBundle.getString("text"));
		textCompo = new FontTextCompo(parent, feel.getFontStyle(), feel.getTextStyle());
    	
		parent = createSection(resourceBundle.getString("padding"));
		paddingCompo = new PaddingCompo(parent);
		
		parent = createSection(resourceBundle.getString("background"));
		// The background editor also receives the current project from the project manager model.
		backgroundCompo = new BackgroundCompo(parent, 
					feel.getBackgroundStyle(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		
		// A second section with the same background title, holding the pijama style editor.
		parent = createSection(resourceBundle.getString("background"));
		pijamaCompo = new BackgroundPaletteCompo(parent);
		
		parent = createSection(resourceBundle.getString("transparency"));
		transparencyCompo = new TransparencyCompo(parent, feel.getTransparencyStyle());
		
		parent = createSection(resourceBundle.getString("rotation"));
		rotationCompo = new RotationEventCompo(parent, feel.getRotationStyle());
		
		parent = createSection(resourceBundle.getString("border"));
		borderCompo = new BorderCompo(parent, feel.getBorderStyle());
		
		parent = createSection(resourceBundle.getString("shadow"));
		this.shadowCompo = new ShadowCompo(parent, feel.getEffectStyle());
		
		parent = createSection(resourceBundle.getString("layout"));
		layoutCompo = new LayoutCompo(parent);
		
		parent = createSection(resourceBundle.getString("spacing"));
		spacingCompo = new SpacingCompo(parent);
	}
	
	/**
	 * Returns the inner composite, not the section itself. An editor built inside it finds the
	 * section two getParent() calls up, and that section's RowData is what updateSections toggles.
	 */
	protected PComposite createSection(String title){
		GridLayout gl  = new GridLayout();
		gl.marginHeight = 10;
		gl.marginWidth = 0;
		
		// The RowData is required, because updateSections casts the section's layout data to
		// RowData.
		PComposite newSec = new PComposite(sectionsComposite, ThemeVariant.LIGHT);
		newSec.setLayoutData(new RowData());
		newSec.setLayout(gl);
		
		PLabel lab = new PLabel(newSec, SWT.NONE);
		lab.setText(title);
		
		// A one-pixel strip in the separator colour sits between the section title and the editor.
		PComposite sep = new PComposite(newSec, SWT.NONE);
		sep.setBackground(ThemeResources.colorHexC7CED2);
		GridData sepLayout = new GridData(GridData.FILL, GridData.FILL, true, false);
		sepLayout.grabExcessHorizontalSpace = true;
		sepLayout.horizontalSpan = 2;
		sepLayout.heightHint = 1;
		sep.setLayoutData(sepLayout);
		
		PComposite compo = new PComposite(newSec, SWT.NONE);
		
		// A new GridLayout with 10-pixel side margins for the editor area; the section's own
		// layout keeps zero side margins.
		gl = new GridLayout();
		gl.marginWidth = 10;
		compo.setLayout(gl);
		
		return compo;
	}
	
	/**
	 * Writes editor values into the given feel and returns that same object. A style is replaced
	 * only when its editor exists and the feel already has that style, so an absent style stays
	 * absent. Element 0 of each editor's getStyles2() list supplies the new style.
	 */
	public ElementLookAndFeel applyToFeel(ElementLookAndFeel feel){
		if(backgroundCompo != null && feel.getBackgroundStyle() != null)
			feel.setBackgroundStyle((BackgroundStyle)backgroundCompo.getStyles2().get(0));
		
		// Dimensions are skipped for FullLookAndFeel2 and FixedLayoutLookAndFeel, even when those
		// feels have a dimension style.
		if(dimensionCompo != null && feel.getDimensionStyle() != null && supportsDimensions(feel))
			feel.setDimensionStyle((DimensionStyle)dimensionCompo.getStyles2().get(0));
		
		if(borderCompo != null && feel.getBorderStyle() != null)
			feel.setBorderStyle((BorderStyle)borderCompo.getStyles2().get(0));
		
		if(transparencyCompo != null && feel.getTransparencyStyle() != null)
			feel.setTransparencyStyle((TransparencyStyle)transparencyCompo.getStyles2().get(0));
		
		// Only the text style is checked, but both styles are written: element 0 of the text
		// editor's list is the TextStyle and element 1 is the FontStyle.
		if(textCompo != null && feel.getTextStyle() != null){
			List list = textCompo.getStyles2();
			
			feel.setFontStyle((FontStyle)list.get(1));
			feel.setTextStyle((TextStyle)list.get(0));
		}
		
		if (layoutCompo != null && feel.getLayoutStyle() != null){
			feel.setLayoutStyle((LayoutStyle)layoutCompo.getStyles2().get(0));
		}
		
		if (pijamaCompo != null && feel.getPijamaStyle() != null){
			feel.setPijamaStyle((PijamaStyle)pijamaCompo.getStyles2().get(0));
		}
		
		if (paddingCompo != null && feel.getPaddingStyle() != null) {
			feel.setPaddingStyle((PaddingStyle)paddingCompo.getStyles2().get(0));
		}
		
    	if(rotationCompo != null && feel.getRotationStyle() != null){
    		feel.setRotationStyle((RotationStyle)rotationCompo.getStyles2().get(0));
    	}
		
		if(shadowCompo != null && feel.getEffectStyle() != null){
			feel.setEffectStyle((EffectStyle)shadowCompo.getStyles2().get(0));
		}
		
		if(spacingCompo != null && feel.getSpacingStyle() != null){
			feel.setSpacingStyle((SpacingStyle)spacingCompo.getStyles2().get(0));
		}
		
		return feel;
	}
	
	/**
	 * False for FullLookAndFeel2 and FixedLayoutLookAndFeel, including their subclasses since
	 * instanceof is used; true for every other feel.
	 */
	private boolean supportsDimensions(ElementLookAndFeel model) {
		return ! (
				(	model instanceof FullLookAndFeel2
					|| model instanceof FixedLayoutLookAndFeel)
				);
	}
	
	/**
	 * For each style the model has, clears the section's RowData exclude flag, shows the section
	 * and loads the style. For each style it lacks, excludes and hides the section so the row
	 * closes the gap. Needs the editors from populateSections, so createControls must have
	 * received a non-null feel. A changed exclude flag takes effect on the next layout of
	 * sectionsComposite.
	 */
	public void updateSections(ElementLookAndFeel model) {
		// For example, a FixedLayoutLookAndFeel with a dimension style fails supportsDimensions,
		// so the dimensions section is excluded and hidden.
		if(model.getDimensionStyle() != null && supportsDimensions(model)) {
			((RowData)dimensionCompo.getParent().getParent().getLayoutData()).exclude = false;
			dimensionCompo.getParent().getParent().setVisible(true);
			
			// Table cells and text cells show their dimensions read-only. The style is applied
			// here before locking, and again below.
			if (model instanceof LnFTableCell || model instanceof LnFTextCell){
				dimensionCompo.applyStyle(model.getDimensionStyle());
				dimensionCompo.setEditable(false);
			} else
				dimensionCompo.setEditable(true);
			
			// ListadoCellLookAndFeel models get the width control disabled. Every other model
			// re-enables it, undoing any earlier call.
			if (model instanceof ListadoCellLookAndFeel){
				dimensionCompo.setWidthEnabled(false);
			} else
				dimensionCompo.setWidthEnabled(true);
			
			dimensionCompo.applyStyle(model.getDimensionStyle());
		} else {
			((RowData)dimensionCompo.getParent().getParent().getLayoutData()).exclude = true;
			dimensionCompo.getParent().getParent().setVisible(false);
		}
		
		// The same show-or-hide pattern repeats for each remaining style, each keyed on the
		// model's getter returning non-null.
		if(borderCompo != null && model.getBorderStyle() != null) {
			((RowData)borderCompo.getParent().getParent().getLayoutData()).exclude = false;
			borderCompo.getParent().getParent().setVisible(true);
			
			borderCompo.setBorderStyle(model.getBorderStyle());
			
		} else {
			((RowData)borderCompo.getParent().getParent().getLayoutData()).exclude = true;
			borderCompo.getParent().getParent().setVisible(false);
		}
			
		if (model.getBackgroundStyle() != null){
			((RowData)backgroundCompo.getParent().getParent().getLayoutData()).exclude = false;
			backgroundCompo.getParent().getParent().setVisible(true);
			
			backgroundCompo.setStyle(model.getBackgroundStyle());
		} else {
			((RowData)backgroundCompo.getParent().getParent().getLayoutData()).exclude = true;
			backgroundCompo.getParent().getParent().setVisible(false);
		}
		
		if (model.getTransparencyStyle() != null){
			((RowData)transparencyCompo.getParent().getParent().getLayoutData()).exclude = false;
			transparencyCompo.getParent().getParent().setVisible(true);
			
			transparencyCompo.setStyle(model.getTransparencyStyle());
		} else {
			((RowData)transparencyCompo.getParent().getParent().getLayoutData()).exclude = true;
			transparencyCompo.getParent().getParent().setVisible(false);
		}
		
		// Text is shown only when the model has both a text style and a font style. applyStyles
		// receives a fresh empty list as its third argument.
		if (model.getTextStyle() != null && model.getFontStyle() != null){
			((RowData)textCompo.getParent().getParent().getLayoutData()).exclude = false;
			textCompo.getParent().getParent().setVisible(true);
			
			textCompo.applyStyles(model.getTextStyle(), model.getFontStyle(), new ArrayList());
		} else {
			((RowData)textCompo.getParent().getParent().getLayoutData()).exclude = true;
			textCompo.getParent().getParent().setVisible(false);
		}
	
		if (model.getLayoutStyle() != null){
			((RowData)layoutCompo.getParent().getParent().getLayoutData()).exclude = false;
			layoutCompo.getParent().getParent().setVisible(true);
			
			layoutCompo.setStyle(model.getLayoutStyle());
		} else {
			((RowData)layoutCompo.getParent().getParent().getLayoutData()).exclude = true;
			layoutCompo.getParent().getParent().setVisible(false);
		}
		
		// The pijama section follows its own model style, separately from the background section
		// that shares its title.
		if (pijamaCompo != null && model.getPijamaStyle() != null){
			((RowData)pijamaCompo.getParent().getParent().getLayoutData()).exclude = false;
			pijamaCompo.getParent().getParent().setVisible(true);
			
			pijamaCompo.setPijamaStyle(model.getPijamaStyle());
		} else {
			((RowData)pijamaCompo.getParent().getParent().getLayoutData()).exclude = true;
			pijamaCompo.getParent().getParent().setVisible(false);
		}
	
		if (model.getPaddingStyle() != null){
			((RowData)paddingCompo.getParent().getParent().getLayoutData()).exclude = false;
			paddingCompo.getParent().getParent().setVisible(true);
			
			paddingCompo.applyPadding(model.getPaddingStyle());
		} else {
			((RowData)paddingCompo.getParent().getParent().getLayoutData()).exclude = true;
			paddingCompo.getParent().getParent().setVisible(false);
		}
	
		if (model.getRotationStyle() != null){
			((RowData)rotationCompo.getParent().getParent().getLayoutData()).exclude = false;
			rotationCompo.getParent().getParent().setVisible(true);
			
			rotationCompo.setRotation(model.getRotationStyle());
		} else {
			((RowData)rotationCompo.getParent().getParent().getLayoutData()).exclude = true;
			rotationCompo.getParent().getParent().setVisible(false);
		}
		
		// The shadow section is driven by the model's effect style.
		if (model.getEffectStyle() != null){
			((RowData)shadowCompo.getParent().getParent().getLayoutData()).exclude = false;
			shadowCompo.getParent().getParent().setVisible(true);
			
			shadowCompo.setShadowStyle(model.getEffectStyle());
		} else {
			((RowData)shadowCompo.getParent().getParent().getLayoutData()).exclude = true;
			shadowCompo.getParent().getParent().setVisible(false);
		}
		
		if (model.getSpacingStyle() != null){
			((RowData)spacingCompo.getParent().getParent().getLayoutData()).exclude = false;
			spacingCompo.getParent().getParent().setVisible(true);
			
			spacingCompo.setSpacingStyle(model.getSpacingStyle());
		} else {
			((RowData)spacingCompo.getParent().getParent().getLayoutData()).exclude = true;
			spacingCompo.getParent().getParent().setVisible(false);
		}
	}
	
	
}
