/*
 * Builds a scrollable JavaFX side pane that edits the style parts of one ElementLookAndFeel.
 * buildUi creates a title box, one property compo per style kind and six separators, and stacks
 * them in a fixed order. setStyle stores the source and its template type, walks the source's
 * style list, loads each matching compo from the source, and then shows only the compos and
 * separators that have content. applyStyle later walks the same list and writes each compo's
 * edited style back into the source through its setStyle methods. The style and styleType fields
 * carry the source from setStyle to applyStyle. The supports helpers decide, per template type,
 * which parts are offered.
 */
package com.synezo.evc.gui.main.dialogs.templates.sections;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.templates.TemplateStylesDialogPane.TEMPLATE_STYLE_TYPE;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BackgroundCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderRadiusProperties;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BlendingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectsCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.LayoutCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.MarginCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PaddingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.PijamaCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.RotationCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SizeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.SpacingCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.StyleInputHelper;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.TransparencyCompo;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.RotationLookAndFeel2;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.separator.PSeparator;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Side pane of the template styles dialog. It shows one property compo per style kind of a
 * ElementLookAndFeel, hides the compos whose kind the source lacks, and writes the edited values back.
 * buildContent must run once before setTitle, setSubTitle, setStyle or applyStyle, because it
 * creates every compo, label and separator those methods use.
 */
public class TemplateStylesPane extends StackPane
    implements Attachable
    {
    /**
     * createTitleBox creates this label with the text "Missing Title", and setTitle replaces that
     * text.
     */
    private PLabel                      titleLabel;
    /**
     * createTitleBox sets no text on this label; only setSubTitle fills it.
     */
    private PLabel                      subTitleLabel;

    /**
     * Shown only when the source has a DIMENSION style and supportsDimension accepts the template
     * type.
     */
    private SizeCompo                   dimensionCompo;
    /**
     * Edits both the text style and the font style; applyStyle writes back every TextStyle or
     * FontStyle among its values.
     */
    private StyleInputHelper            fontCompo;

    /**
     * Loaded from the source's background style; refreshPaint runs after each load.
     */
    private BackgroundCompo             backgroundCompo;
    private PijamaCompo                 pijamaCompo;
    /**
     * Its edited style is the base of the border written back; the corner radii come from
     * secondBorderCompo.
     */
    private BorderCompo                 borderCompo;
    /**
     * Hidden for LINE templates, because setStyle skips ROTATION entries for that type.
     */
    private RotationCompo               rotationCompo;
    private TransparencyCompo           transparencyCompo;
    /**
     * Edits the four corner radii. It is shown only when the source's border style has a radius,
     * and applyStyle copies its values into the border style.
     */
    private BorderRadiusProperties      secondBorderCompo;
    private MarginCompo                 marginCompo;
    private PaddingCompo                paddingCompo;
    private LayoutCompo                 layoutCompo;
    private SpacingCompo                spacingCompo;
    private BlendingCompo               blendCompo;
    private EffectsCompo                effectCompo;

    /**
     * The six separators that buildUi places between compo groups; setStyle shows or hides each
     * one from the group flags.
     */
    private ArrayList<PSeparator>       separators;

    /**
     * The source passed to setStyle and written by applyStyle; while it is still null, applyStyle
     * writes nothing.
     */
    private ElementLookAndFeel                 style;
    /**
     * Template type from setStyle; applyStyle reads it only for the dimension check.
     */
    private TEMPLATE_STYLE_TYPE         styleType;

    /**
     * Creates the title box with a main title and with a secondary title
     * that can be added later
     *
     * @param mainTitle title to be shown on the left
     * @return VBox with the title box
     */
    private VBox createTitleBox( String mainTitle )
        {
        // Create box
        VBox titleBox = ComponentFactory.create( VBox.class );

        // Setup horizontal box with pos bottom left
        HBox horizontalBox = ComponentFactory.create( HBox.class );
        horizontalBox.setAlignment( Pos.BOTTOM_LEFT );
        horizontalBox.setSpacing( 5D );

        // Title label
        titleLabel = ComponentFactory.create( PLabel.class );

        // Setup title
        titleLabel.setText( mainTitle );
        titleLabel.getStyleClass().add( "preferencesDialogTitle" );
        subTitleLabel = ComponentFactory.create( PLabel.class );
        subTitleLabel.getStyleClass().add( "preferencesDialogSubTitle" );

        // Add labels to horizontal box
        horizontalBox.getChildren().addAll( titleLabel, subTitleLabel );

        //Setup horizontal box to take up the maximum size of the parent width
        horizontalBox.prefWidthProperty().bind( widthProperty() );

        // Add elements to the parent box
        titleBox.getChildren().addAll( horizontalBox, createSeparator() );

        // The separator under the title is not in the separators list, so setStyle never hides it.
        return titleBox;
        }

    /**
     * Works only after buildUi, because titleLabel is created there.
     */
    public void setTitle( String title )
        {
        titleLabel.setText( title );
        }

    /**
     * Works only after buildUi, because subTitleLabel is created there.
     */
    public void setSubTitle( String title )
        {
        subTitleLabel.setText( title );
        }

    /**
     * Creates a scrollable content pane
     *
     * @return VBox with content
     */
    private VBox createScrollableBox()
        {
        // Create the scrollable pane
        ScrollPane scrollPane = ComponentFactory.create( ScrollPane.class );

        // Create a stack pane to act as a container
        StackPane stackPane = ComponentFactory.create( StackPane.class );

        // Create the final container pane
        VBox contentPane = ComponentFactory.create( VBox.class );
        // The 280 cap keeps the VBox from stretching to the full width of the stack pane, and the
        // left margin of 25 sets it in from the edge.
        contentPane.setMaxWidth( 280 );
        StackPane.setMargin( contentPane, new Insets( 0, 0, 0, 25 ) );

        // Add the content pane to the stack pane
        // Add the stack pane to the scroll pane
        stackPane.getChildren().add( contentPane );
        // Wrapping the VBox in a StackPane lets the margin and the width cap take effect inside
        // the scroll pane's content.
        scrollPane.setContent( stackPane );

        //Set scroll on mouse scroll
        final double SPEED = 0.01;
        // Adds a handler on the content that moves vvalue by the scroll delta times SPEED.
        scrollPane.getContent().setOnScroll( event ->
            {
            double deltaY = event.getDeltaY() * SPEED;

            // With vvalue 0.5 and deltaY 40, the scaled delta is 0.4 and vvalue becomes 0.1; a
            // negative deltaY moves it the other way. The result is passed to setVvalue without
            // clamping here.
            scrollPane.setVvalue( scrollPane.getVvalue() - deltaY );
            } );

        // Add stylesPane to main panel
        getChildren().add( scrollPane );

        // Returns the inner VBox rather than the scroll pane, so buildUi adds its compos straight
        // into the scrolled content.
        return contentPane;
        }

    /**
     * Creates every compo, both title labels and the separator list that setStyle and applyStyle
     * dereference, so it must run once before those methods. Each call adds another scroll pane to
     * this pane.
     */
    public void buildUi()
        {
        // Create scrollable pane
        VBox box = createScrollableBox();
        box.setSpacing( 12D );

        // title and sub-title
        VBox titleBox = createTitleBox( "Missing Title" );

        // Add to VBox first
        box.getChildren().addAll( titleBox );
        VBox.setMargin( titleBox, new Insets( 5D, 0D, 0D, 0D ) );

        // DIMENSIONS
        dimensionCompo = ComponentFactory.create( SizeCompo.class );
        dimensionCompo.addListeners();

        // FONT
        fontCompo = ComponentFactory.create( StyleInputHelper.class );
        fontCompo.setMode( (byte) 2 );

        // BLEND
        blendCompo = ComponentFactory.create( BlendingCompo.class );

        // BACKGROUND
        backgroundCompo = ComponentFactory.create( BackgroundCompo.class );
        backgroundCompo.setPaintOpacity( 6 );

        // PIJAMA
        pijamaCompo = ComponentFactory.create( PijamaCompo.class );
        pijamaCompo.setMode( 6 );

        // BORDER
        borderCompo = ComponentFactory.create( BorderCompo.class );
        borderCompo.setMode( (byte) 2 );

        // ROTATION
        rotationCompo = ComponentFactory.create( RotationCompo.class );

        // TRANSPARENCY
        transparencyCompo = ComponentFactory.create( TransparencyCompo.class );

        // Create border radius properties
        secondBorderCompo = ComponentFactory.create( BorderRadiusProperties.class );
        // MARGIN
        marginCompo = ComponentFactory.create( MarginCompo.class );

        // PADDING
        paddingCompo = ComponentFactory.create( PaddingCompo.class );

        // LAYOUT
        layoutCompo = ComponentFactory.create( LayoutCompo.class );
        layoutCompo.markInitialized();

        // SPACING
        spacingCompo = ComponentFactory.create( SpacingCompo.class );

        // Create effects component
        effectCompo = ComponentFactory.create( EffectsCompo.class );

        // Reset the style compos
        List<PropertiesPane> allCompos = getStyleCompos();
        // Only the five compos returned by getStyleCompos are reset here; the rest stay as
        // created.
        updateCompos( allCompos );

        // Create separators
        separators = new ArrayList<>();

        // Six separators, one between each pair of neighbouring groups in the layout below, which
        // holds seven groups.
        for ( int i = 0; i < 6; i++ )
            {
            separators.add( createSeparator() );
            }

        // Every compo is added now, whether it will be shown or not. setStyle later toggles each
        // one with NodeThemes.setVisibleManaged, and the order here fixes the order on screen.
        box.getChildren().addAll(
            // Dimensions
            dimensionCompo,
            separators.get( 0 ),
            // Font
            fontCompo,
            separators.get( 1 ),
            // Pijama
            pijamaCompo,
            separators.get( 2 ),
            // Blend
            blendCompo,
            separators.get( 3 ),
            // Background and border
            backgroundCompo,
            borderCompo,
            separators.get( 4 ),
            // Other properties
            rotationCompo,
            transparencyCompo,
            layoutCompo,
            secondBorderCompo,
            marginCompo,
            spacingCompo,
            paddingCompo,
            separators.get( 5 ),
            // Eventual effects
            effectCompo
        );
        }

    /**
     * Returns all the compos that will have their values set to a specific style
     *
     * @return list of compos to be used for style panel
     */
    private List<PropertiesPane> getStyleCompos()
        {
        // Holds only the font, background, pijama, border and effect compos, in that order;
        // buildUi passes the list to updateCompos.
        List<PropertiesPane> compos = new ArrayList<>();

        compos.add( fontCompo );
        compos.add( backgroundCompo );
        compos.add( pijamaCompo );
        compos.add( borderCompo );
        compos.add( effectCompo );

        return compos;
        }

    /**
     * Resets each of the given compos
     *
     * @param newCompos compos to reset
     */
    private void updateCompos( List<PropertiesPane> newCompos )
        {
        // Calls reset on each compo in list order; an empty list does nothing.
        newCompos.stream()
            .forEach( PropertiesPane::reset );
        }

    /**
     * Sets a specific style source to be manipulated from the pane
     *
     * @param styleSource Anything that has styles
     */
    public void setStyle( ElementLookAndFeel styleSource, TEMPLATE_STYLE_TYPE styleType )
        {
        // Update type and set style
        this.style = styleSource;
        // Both fields are stored before any check, so a later applyStyle targets this source even
        // when none of its styles matches a compo. styleSource must not be null, because getStyles
        // is called on it below.
        this.styleType = styleType;

        // One flag per compo. Each starts false, so a compo whose style kind is absent ends up
        // hidden.
        boolean hasDims = false;
        boolean hasBack = false;
        boolean hasPijama = false;
        boolean hasBorderRadius = false;
        boolean hasMargin = false;
        boolean hasFont = false;
        boolean hasBorder = false;
        boolean hasRotation = false;
        boolean hasTransparency = false;
        boolean hasPadding = false;
        boolean hasSpacing = false;
        boolean hasLayout = false;
        boolean hasBlend = false;
        boolean hasEffect = false;

        // Find every important detail to be set to current compos

        List<? extends CssStyle> styles = style.getStyles();

        // The branch depends on each entry's style type, but the compo is loaded from the source's
        // matching getter, not from the entry. A type listed twice loads the same compo twice with
        // the same value.
        for ( CssStyle singleStyle : styles )
            {
            // When supportsDimension rejects the type, no other branch matches a DIMENSION entry,
            // and the compo stays hidden. For RECTANGLE all three checks pass; for TABLE_CELL the
            // dimension compo is shown, but the padding and rotation flags are false.
            if ( singleStyle.getStyleType() == CssStyleType.DIMENSION && supportsDimension( styleType ) )
                {
                hasDims = true;

                dimensionCompo.applyStyle( style.getDimensionStyle(), new ArrayList<>() );
                dimensionCompo.setImageMode( styleType == TEMPLATE_STYLE_TYPE.IMAGE );
                dimensionCompo.setPaddingSupported( supportsPadding( styleType ) );
                dimensionCompo.setRotationSupported( supportsRotation( styleType ) );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.FONT )
                {
                hasFont = true;

                // Update font compo
                fontCompo.setValues( style.getFontStyle(), new ArrayList<>() );
                // The compo is configured twice: once for the text style with the supportsTextFont
                // flag, once for the font style with supportsFontStyle. For example, BUTTON gives
                // false then true, INPUT gives false for both, and LINE gives true for both.
                fontCompo.configure( style.getTextStyle(), supportsTextFont( styleType ) );
                fontCompo.configure( style.getFontStyle(), supportsFontStyle( styleType ) );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.BACKGROUND )
                {
                hasBack = true;

                // Update background
                backgroundCompo.applyStyle( style.getBackgroundStyle(), new ArrayList<>() );
                backgroundCompo.refreshPaint();
                }
            else if ( singleStyle.getStyleType() == CssStyleType.PIJAMA )
                {
                hasPijama = true;

                // Update pijama
                pijamaCompo.applyStyle( style.getPijamaStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.BORDER )
                {
                hasBorder = true;

                // Update border compo
                borderCompo.applyStyle( style.getBorderStyle(), new ArrayList<>() );

                // Check if it has border radius
                if ( style.getBorderStyle().hasRadius() )
                    {
                    // The radius compo is loaded and shown only when the border style has a
                    // radius; a BORDER entry without one leaves it hidden.
                    hasBorderRadius = true;

                    secondBorderCompo.applyStyle( style.getBorderStyle(), new ArrayList<>() );
                    }
                }
            else if ( singleStyle.getStyleType() == CssStyleType.ROTATION
                && styleType != TEMPLATE_STYLE_TYPE.LINE )
                {
                // For a LINE template the ROTATION entry matches no branch, so the rotation compo
                // stays hidden.
                hasRotation = true;

                // Update rotation compo
                rotationCompo.applyStyle( style.getRotationStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.TRANSPARENCY )
                {
                hasTransparency = true;

                // Update transparency compo
                transparencyCompo.applyStyle( style.getTransparencyStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.MARGIN )
                {
                hasMargin = true;

                // Update margin component
                marginCompo.applyStyle( style.getMarginStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.PADDING )
                {
                hasPadding = true;

                // Update padding compo
                paddingCompo.applyStyle( style.getPaddingStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.SPACING )
                {
                hasSpacing = true;

                // Update spacing compo
                spacingCompo.applyStyle( style.getSpacingStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.LAYOUT )
                {
                hasLayout = true;

                // Update layout compo
                layoutCompo.applyStyle( style.getLayoutStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.BLEND )
                {
                hasBlend = true;

                // Update blend compo
                blendCompo.applyStyle( style.getBlendingStyle(), new ArrayList<>() );
                }
            else if ( singleStyle.getStyleType() == CssStyleType.EFFECT )
                {
                hasEffect = true;

                // Update effects compo
                effectCompo.applyStyle( style.getEffectStyle(), new ArrayList<>() );
                }
            }

        // Show only the compos that have a style
        NodeThemes.setVisibleManaged( dimensionCompo, hasDims );
        // Visibility is set for all fourteen compos on every call, so a compo shown for an earlier
        // source is hidden again when the new source lacks that kind.
        NodeThemes.setVisibleManaged( fontCompo, hasFont );
        NodeThemes.setVisibleManaged( backgroundCompo, hasBack );
        NodeThemes.setVisibleManaged( pijamaCompo, hasPijama );
        NodeThemes.setVisibleManaged( borderCompo, hasBorder );
        NodeThemes.setVisibleManaged( rotationCompo, hasRotation );
        NodeThemes.setVisibleManaged( transparencyCompo, hasTransparency );
        NodeThemes.setVisibleManaged( secondBorderCompo, hasBorderRadius );
        NodeThemes.setVisibleManaged( marginCompo, hasMargin );
        NodeThemes.setVisibleManaged( paddingCompo, hasPadding );
        NodeThemes.setVisibleManaged( spacingCompo, hasSpacing );
        NodeThemes.setVisibleManaged( layoutCompo, hasLayout );
        NodeThemes.setVisibleManaged( effectCompo, hasEffect );
        NodeThemes.setVisibleManaged( blendCompo, hasBlend );

        // Seven group flags in this fixed order: dimension, font, pijama, background or border,
        // the combined other properties, effect, blend.
        ArrayList<Boolean> shows = new ArrayList<>();
        shows.add( hasDims );
        shows.add( hasFont );
        shows.add( hasPijama );
        shows.add( hasBack || hasBorder );
        shows.add( hasLayout || hasRotation || hasTransparency || hasBorderRadius || hasMargin || hasSpacing || hasPadding );
        shows.add( hasEffect );
        shows.add( hasBlend );

        // before records whether any earlier group is shown, starting from the dimension flag.
        boolean before = shows.get( 0 );

        // Loops over the six separators built in buildUi and reads flags 1 to 6.
        for ( int i = 0; i < separators.size(); i++ )
            {
            // Separator i is shown only when some flag from index 0 to i is true and flag i+1 is
            // true. For example, with dims false, font true and pijama true, separator 0 is hidden
            // because nothing comes before font, and separator 1 is shown. When every flag is
            // false, every separator is hidden.
            NodeThemes.setVisibleManaged( separators.get( i ), before && shows.get( i + 1 ) );

            // Once before is true, it stays true for the rest of the loop.
            before = before || shows.get( i + 1 );
            }

        if ( style instanceof FullLookAndFeel )
            {
            // For a FullLookAndFeel source, the border compo hides its own radius controls.
            borderCompo.setRadiusShown( false );
            }
        }

    /**
     * Apply the values of the components to the style source
     */
    public void applyStyle()
        {
        // Refresh fields and reset them
        resetCompos();

        // When no source is set nothing is written, but the compos are still reset above. That
        // reset skips the pijama, blend and effect compos.
        if ( style != null )
            {
            // Walks the source's own style list, so only kinds the source already has are written
            // back. Each write takes element 0 of the matching compo's getStyles, so that list
            // must hold at least one style.
            for ( CssStyle singleStyle : style.getStyles() )
                {
                // Dimension is written only when supportsStyle accepts the source class and
                // supportsDimension accepts the type. For a RotationLookAndFeel2 or
                // FullStyleLookAndFeel source, dimension edits shown in the pane are not written
                // back.
                if ( singleStyle.getStyleType() == CssStyleType.DIMENSION
                    && supportsStyle( style )
                    && supportsDimension( styleType ) )
                    {
                    style.setStyle( (DimensionStyle) dimensionCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.BACKGROUND )
                    {
                    style.setStyle( (BackgroundStyle) backgroundCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.FONT )
                    {
                    // Values that are neither a TextStyle nor a FontStyle are ignored.
                    for ( CssStyle cssStyle : fontCompo.getValues() )
                        {
                        if( cssStyle instanceof  TextStyle )
                            {
                            style.setStyle( (TextStyle) cssStyle );
                            }

                        if ( cssStyle instanceof FontStyle )
                            {
                            style.setStyle( (FontStyle) cssStyle );
                            }
                        }
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.BORDER )
                    {
                    BorderStyle borderStyle = (BorderStyle) borderCompo.getStyles().get( 0 );

                    // Decided by the source's current border style, which is read before the new
                    // border is stored at the end of this branch.
                    if ( style.getBorderStyle().hasRadius() )
                        {
                        borderStyle.setHasCornerRadius( true );
                        // Apply inner radius
                        BorderStyle borderStyleInner = (BorderStyle) secondBorderCompo.getStyles().get( 0 );

                        // Get values from this border
                        borderStyle.setTopLeftRadius( borderStyleInner.getTopLeftRadius() );
                        // For example, radius compo corners of 4, 4, 0 and 0 give the stored
                        // border rounded top corners and square bottom corners.
                        borderStyle.setTopRightRadius( borderStyleInner.getTopRightRadius() );
                        borderStyle.setBottomRightRadius( borderStyleInner.getBottomRightRadius() );
                        borderStyle.setBottomLeftRadius( borderStyleInner.getBottomLeftRadius() );
                        }

                    // Stored after the radii are merged, so one call carries the values of both
                    // border compos.
                    style.setStyle( borderStyle );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.ROTATION
                    && !( style instanceof FullLookAndFeel ) )
                    {
                    // Here rotation is skipped by source class (FullLookAndFeel), while setStyle
                    // filters by the LINE type.
                    style.setStyle( (RotationStyle) rotationCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.TRANSPARENCY )
                    {
                    style.setStyle( (TransparencyStyle) transparencyCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.PIJAMA )
                    {
                    style.setStyle( (PijamaStyle) pijamaCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.MARGIN )
                    {
                    style.setStyle( (MarginStyle) marginCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.PADDING )
                    {
                    style.setStyle( (PaddingStyle) paddingCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.SPACING )
                    {
                    style.setStyle( (SpacingStyle) spacingCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.LAYOUT )
                    {
                    style.setStyle( (LayoutStyle) layoutCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.BLEND )
                    {
                    style.setStyle( (BlendingStyle) blendCompo.getStyles().get( 0 ) );
                    }
                else if ( singleStyle.getStyleType() == CssStyleType.EFFECT )
                    {
                    style.setStyle( (EffectStyle) effectCompo.getStyles().get( 0 ) );
                    }
                }

            // Runs after the loop whenever any FONT entry exists, so the font compo's current
            // style is the last font-related write to the source.
            if ( style.getStyles().stream().anyMatch( cssStyle -> cssStyle.getStyleType().equals( CssStyleType.FONT ) ) )
                {
                if ( style.getTextStyle() != null )
                    {
                    style.setStyle( fontCompo.getCurrentStyle() );
                    }
                else
                    {
                    style.setStyle( fontCompo.getCurrentStyle() );
                    }
                }
            }
        }

    /**
     * Separator with a margin of 5 above and below; used for the title rule and for the six group
     * separators.
     */
    protected PSeparator createSeparator()
        {
        // Create the separator
        PSeparator pSeparator = ControlFactory.createNode(PSeparator.class);
        pSeparator.getStyleClass().add( "TemplateStyles" );
        VBox.setMargin( pSeparator, new Insets( 5D, 0D, 5D, 0D ) );

        // Return it
        return pSeparator;
        }

    /**
     * Same as createSeparator() but with the given top and bottom margin; createSeparator(5)
     * matches the no-argument form.
     */
    protected PSeparator createSeparator( int margin )
        {
        // Create the separator
        PSeparator pSeparator = ControlFactory.createNode(PSeparator.class);
        pSeparator.getStyleClass().add( "TemplateStyles" );
        VBox.setMargin( pSeparator, new Insets( margin, 0D, margin, 0D ) );

        // Return it
        return pSeparator;
        }

    /**
     * Checks if the current user interface has separations for that style of object
     *
     * @param styleSource the style source to be set
     * @return true if supported, false if not
     */
    protected boolean supportsStyle( ElementLookAndFeel styleSource )
        {
        // The ternary equals the negated instanceof test. It returns false for
        // RotationLookAndFeel2 or FullStyleLookAndFeel sources and true for any other, including
        // null.
        return styleSource instanceof RotationLookAndFeel2 || styleSource instanceof FullStyleLookAndFeel ? false : true;
        }

    /**
     * Each compo gets its own reset call; the pijama, blend and effect compos are not reset here.
     */
    private void resetCompos()
        {
        // Refresh fields
        // Dimensions
        dimensionCompo.refreshFields();

        // Font
        fontCompo.resetCompos();

        // Background
        backgroundCompo.reset();

        // Border
        borderCompo.reset();

        // Rotation
        rotationCompo.resetField();

        // Transparency
        transparencyCompo.resetField();

        // Border radius
        secondBorderCompo.reset2();

        // Padding
        paddingCompo.resetEntries();

        // Margin
        marginCompo.resetFields();

        // Layout
        layoutCompo.resetCompos();

        // Spacing
        spacingCompo.resetEntries();
        }

    /**
     * Both setStyle and applyStyle use this check, so a type excluded here neither shows nor
     * writes dimensions. A null type passes, because it differs from every listed constant.
     */
    private boolean supportsDimension( TEMPLATE_STYLE_TYPE tstype )
        {
        return tstype != TEMPLATE_STYLE_TYPE.PATH
            && tstype != TEMPLATE_STYLE_TYPE.DATA_GRID
            && tstype != TEMPLATE_STYLE_TYPE.DATA_GRID_CELL
            && tstype != TEMPLATE_STYLE_TYPE.TEXT
            && tstype != TEMPLATE_STYLE_TYPE.BUTTON
            && tstype != TEMPLATE_STYLE_TYPE.IMAGE;
        }

    /**
     * Only tells the dimension compo whether padding applies; the separate padding compo is shown
     * from hasPadding alone.
     */
    private boolean supportsPadding( TEMPLATE_STYLE_TYPE tstype )
        {
        return tstype != TEMPLATE_STYLE_TYPE.TEXT_TABLE_CELL
            && tstype != TEMPLATE_STYLE_TYPE.TABLE_CELL
            && tstype != TEMPLATE_STYLE_TYPE.DATA_LIST_ROW_CELL
            && tstype != TEMPLATE_STYLE_TYPE.DATA_LIST_HEADER;
        }

    /**
     * Also only a flag for the dimension compo; the rotation compo itself is hidden only for LINE,
     * in setStyle.
     */
    private boolean supportsRotation( TEMPLATE_STYLE_TYPE tstype )
        {
        return tstype != TEMPLATE_STYLE_TYPE.TABLE_CELL
            && tstype != TEMPLATE_STYLE_TYPE.TEXT_TABLE_CELL
            && tstype != TEMPLATE_STYLE_TYPE.LINE;
        }

    /**
     * Returns false for the thirteen listed types and true for all others. setStyle passes the
     * result to fontCompo.configure along with the text style.
     */
    private boolean supportsTextFont( TEMPLATE_STYLE_TYPE tstype )
        {
        if ( tstype != TEMPLATE_STYLE_TYPE.INPUT
            && tstype != TEMPLATE_STYLE_TYPE.SELECT
            && tstype != TEMPLATE_STYLE_TYPE.SELECTION_GROUP
            && tstype != TEMPLATE_STYLE_TYPE.SELECTION_LIST
            && tstype != TEMPLATE_STYLE_TYPE.DATA_LIST_ROW_TEXT
            && tstype != TEMPLATE_STYLE_TYPE.DATA_LIST_HEADER_TEXT
            && tstype != TEMPLATE_STYLE_TYPE.TEXT_TABLE_CELL
            && tstype != TEMPLATE_STYLE_TYPE.TEXT
            && tstype != TEMPLATE_STYLE_TYPE.BUTTON
            && tstype != TEMPLATE_STYLE_TYPE.RECTANGLE
            && tstype != TEMPLATE_STYLE_TYPE.TRIANGLE
            && tstype != TEMPLATE_STYLE_TYPE.ELLIPSE
            && tstype != TEMPLATE_STYLE_TYPE.CALLOUT )
            {
            return true;
            }

        return false;
        }

    /**
     * Narrower than supportsTextFont: only the four input and selection types return false, so for
     * those types the font compo is configured with both flags false.
     */
    private boolean supportsFontStyle( TEMPLATE_STYLE_TYPE tstype )
        {
        if ( tstype != TEMPLATE_STYLE_TYPE.INPUT
            && tstype != TEMPLATE_STYLE_TYPE.SELECT
            && tstype != TEMPLATE_STYLE_TYPE.SELECTION_GROUP
            && tstype != TEMPLATE_STYLE_TYPE.SELECTION_LIST )
            {
            return true;
            }

        return false;
        }
    }
