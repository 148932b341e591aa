/*
 * Builds the editing row for a single style property. The property is first mapped to a CSS style
 * category, and the category picks one of this instance's factories. That factory then fills a
 * labeled row, which has been added to the caller's pane. Line border properties skip the category
 * lookup and go to a factory of their own. Properties with no category produce no row and a null
 * result.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.BackgroundStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.BorderStyleControlFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.BorderStyleEditorFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.EffectsStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.MarginStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.OpacityStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.PaddingStyleComposite;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.PijamaBackgroundColorFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.SVGBackgroundStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.SpacingStyleFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.StyleControlFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories.TextEventStyleCompo;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.StyleProperty;

import javafx.scene.layout.Pane;

/**
 * Driver class for the style controls
 *
 */
public class StylePropertyControls {
    /**
     * One factory of each kind is created per instance and reused by every createControl call, so
     * any state a factory keeps carries over between the rows it builds.
     */
    private BackgroundStyleFactory backgroundFactory = new BackgroundStyleFactory();
    private BorderStyleEditorFactory lineBorderFactory = new BorderStyleEditorFactory();
    private PaddingStyleComposite paddingFactory = new PaddingStyleComposite();
    private MarginStyleFactory marginFactory = new MarginStyleFactory();
    private PijamaBackgroundColorFactory pijamaFactory = new PijamaBackgroundColorFactory();
    private SpacingStyleFactory spacingFactory = new SpacingStyleFactory();
    private SVGBackgroundStyleFactory svgBackgroundFactory = new SVGBackgroundStyleFactory();
    private TextEventStyleCompo textFactory = new TextEventStyleCompo();
    private OpacityStyleFactory transparencyFactory = new OpacityStyleFactory();
    private BorderStyleControlFactory borderFactory = new BorderStyleControlFactory();
    private EffectsStyleFactory effectFactory = new EffectsStyleFactory();

	/**
	 * Groups each property into the category that decides its editor. TEXT and FONT are separate
	 * categories here but share the text factory in createControl. A property not listed falls
	 * through to null, which createControl treats as unsupported. A null property throws
	 * NullPointerException at the switch.
	 */
	public CssStyleType styleTypeOf(StyleProperty property) {
		switch (property) {
		case BACKGROUND_COLOR:
		case BACKGROUND_IMAGE:
		case BACKGROUND_POSITION_X:
		case BACKGROUND_POSITION_Y:
		case BACKGROUND_SIZE:
			return CssStyleType.BACKGROUND;

		case BORDER_BOTTOM_COLOR:
		case BORDER_BOTTOM_STYLE:
		case BORDER_BOTTOM_WIDTH:
		case BORDER_COLOR:
		case BORDER_LEFT_COLOR:
		case BORDER_LEFT_STYLE:
		case BORDER_LEFT_WIDTH:
		case BORDER_RADIUS:
		case BORDER_RIGHT_COLOR:
		case BORDER_RIGHT_STYLE:
		case BORDER_RIGHT_WIDTH:
		case BORDER_STYLE:
		case BORDER_TOP_COLOR:
		case BORDER_TOP_STYLE:
		case BORDER_TOP_WIDTH:
		case BORDER_WIDTH:
		case BORDER_TOP_LEFT_RADIUS:
		case BORDER_TOP_RIGHT_RADIUS:
		case BORDER_BOTTOM_LEFT_RADIUS:
		case BORDER_BOTTOM_RIGHT_RADIUS:
			return CssStyleType.BORDER;

		case COLOR:
		case LETTER_SPACING:
		case LINE_HEIGHT:
		case TEXT_ALIGN:
		case TEXT_DECORATION:
		case TEXT_TRANSFORM:
		case VERTICAL_ALIGN:
			return CssStyleType.TEXT;

		case FONT_FAMILY:
		case FONT_SIZE:
			return CssStyleType.FONT;

		case OPACITY:
			return CssStyleType.TRANSPARENCY;
		case PADDING:
		case PADDING_BOTTOM:
		case PADDING_LEFT:
		case PADDING_RIGHT:
		case PADDING_TOP:
			return CssStyleType.PADDING;
		case SPACING_HORIZONTAL:
		case SPACING_VERTICAL:
			return CssStyleType.SPACING;
		case SVG_BACKGROUND:
			return CssStyleType.SVG_BACKGROUND;
			// Line border
		case LINE_BORDER_COLOR:
		case LINE_BORDER_STYLE:
		case LINE_BORDER_WIDTH:
			return CssStyleType.BORDER;
		case BACKGROUND_ODD:
		case BACKGROUND_EVEN:
			return CssStyleType.PIJAMA;
			// Margins
		case ITEM_MARGIN:
		case ITEM_MARGIN_TOP:
		case ITEM_MARGIN_LEFT:
		case ITEM_MARGIN_RIGHT:
		case ITEM_MARGIN_BOTTOM:
			return CssStyleType.MARGIN;
		case EFFECTS:
			return CssStyleType.EFFECT;
		}
		return null;
	}
	
	/**
	 * Returns the populated row, or null with nothing added to parent when no factory applies. For
	 * example, LINE_BORDER_WIDTH gets lineBorderFactory from the first switch. BORDER_WIDTH leaves
	 * factory null there, then styleTypeOf gives BORDER and so borderFactory.
	 */
	public StylePropertyBox createControl(Pane parent, StyleProperty property, LayoutViewer context) {
		StyleControlFactory factory = null; 
		
		
		// Line border properties use their own factory
		switch (property) {
		case LINE_BORDER_COLOR:
		case LINE_BORDER_STYLE:
		case LINE_BORDER_WIDTH:
			factory = lineBorderFactory;
			break;
		default:
			break;
		}
		
		// If it hasn't been selected a special factory, select one according
		// to it style property type
		if (factory == null) {
			CssStyleType type = this.styleTypeOf(property);
			// The null guard is needed because switching on a null enum throws
			// NullPointerException. With it, unsupported properties just leave factory null.
			if (type != null) switch (type) {
			case BACKGROUND:
				factory = backgroundFactory;
				break;
			case SVG_BACKGROUND:
				factory = svgBackgroundFactory;
				break;
			case BORDER:
				factory = borderFactory;
				break;
			case TRANSPARENCY:
				factory = transparencyFactory;
				break;
			case TEXT:
			case FONT:
				factory = textFactory;
				break;
			case PIJAMA:
				factory = pijamaFactory;
				break;
			case PADDING:
				factory = paddingFactory;
				break;
			case SPACING:
				factory = spacingFactory;
				break;
			case MARGIN:
				factory = marginFactory;
				break;
			case EFFECT:
				factory = effectFactory;
				break;
			default:
				break;
			}
		}
		
		if(factory != null) {
			// The row is built and attached to parent before the factory runs, and the property is
			// set on it before population. The factory therefore receives a container that is
			// already in the scene graph and knows its property.
			StylePropertyBox container = createLabeledRow(parent, property, factory);
			container.setStyleProperty(property);
			factory.createControl(property, container, context);
			return container;
		} else {
			return null;
		}
	}
	
	/**
	 * Creates an empty box holding only a label, appends it to parent at once and returns it for
	 * the factory to fill. The label is the box's first child. Its text comes from the factory, so
	 * the same property could show different labels under different factories.
	 */
	protected StylePropertyBox createLabeledRow(
			Pane parent, 
            StyleProperty property, 
            StyleControlFactory factory) {
        StylePropertyBox box = ComponentFactory.create(StylePropertyBox.class);
		parent.getChildren().add(box);
		// 7 pixels separate the label from the controls the factory adds to the box afterwards.
		box.setSpacing(7d);

		// Label for the property inside the style property box
		PLabel label = ComponentFactory.create(PLabel.class);
		box.getChildren().add(label);
		label.setText(factory.getLabel(property));

		return box;
	}
    
}
