package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.utils.ImageExporter;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.pcontrols.pcombo.pcolorcombo.AbstractColorPalette;
import com.synezo.utils.ColorUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.util.UUID;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Thumbnail renderer from Canvas structure to PNG thumbnail.
 */

public class ThumbnailRenderer {


	/**
	 * Static method that fills the passed widget with a snapshot as its thumbnail
	 *
	 * @param canvas   structure to fill with a thumbnail
	 * @return file name of the written thumbnail
	 */
	public static String exportThumbnail(BaseWidget canvas) {
		// A random name means each export writes a new file instead of overwriting an older
		// thumbnail. The same name is stored on the canvas and returned.
		String fileImageUUID = UUID.randomUUID().toString() + ".png";
		SnapshotParameters params = new SnapshotParameters();

		Node node = null;
		// Any other category type leaves node null.
		switch (canvas.getGroup().getCategory().getCategory()) {
			case COLORS:
				AbstractColorPalette.ColorPalette item =
						ComponentFactory.create(AbstractColorPalette.ColorPalette.class);
				item.setRectangleSize(AbstractColorPalette.ColorRectangleSizes.HUGE);
				item.setColor(FxStyleUtils.toColor((EVCColor) ((ColorWidget) canvas).getColorScheme()));
				node = item;
				break;
			case FONTS:
				node = renderFontSample(((FontWidget) canvas).getFontSettings()
						, params);
				break;
			case ASSETS:
				ImageFile resource = ((CssStyleWidget) canvas).getSettings();
				Image image = EditorContext.getInstance().getResourceImage(resource);
				ImageView imageView = new ImageView(image);
				// The 76 fit box matches the 76x76 snapshot image, so an asset fills the thumbnail
				// on its longer side.
				imageView.setFitWidth(76);
				imageView.setFitHeight(76);
				imageView.setPreserveRatio(true);
				Pane center = new Pane();
				center.getChildren().add(imageView);
				node = center;
				// This must run after the fit sizes are set, because centerImage reads them to
				// work out the offsets.
				centerImage(imageView);
				// A transparent fill keeps the empty bands around non-square assets see-through in
				// the PNG.
				params.setFill(Color.TRANSPARENT);
				break;
		}
		ImageExporter.saveAsPng(snapshotNode(node, params),
				canvas.getGroup().getCategory().getLibrary().getStorage().getRootDir() + File.separator + "images"
						+ File.separator + fileImageUUID);
		canvas.setImageName(fileImageUUID);
		return fileImageUUID;
	}


	/**
	 * Returns a snapshot of the given node with the provided parameters
	 *
	 * @param node       snapshot node
	 * @param parameters snapshot parameters
	 * @return node snapshot
	 */
	public static Image snapshotNode(Node node, SnapshotParameters parameters) {
		StackPane root = ComponentFactory.create(StackPane.class);
		// The target image is fixed at 76x76, whatever the node's own size is.
		WritableImage snapshot = new WritableImage(76, 76);
		root.getChildren().add(node);
		return root.snapshot(parameters, snapshot);
	}

	/**
	 * Centers the image relative to its parent in order for the imageview to correctly center its projection
	 *
	 * @param image image to center
	 */
	public static void centerImage(ImageView image) {
		Image img = image.getImage();
		// With no image loaded, the view keeps its current position.
		if (img != null) {
			double widthRatio = image.getFitWidth() / img.getWidth();
			double heightRatio = image.getFitHeight() / img.getHeight();
			// Taking the smaller ratio makes both sides fit. For example, a 152x76 image gives
			// ratios 0.5 and 1, so the coefficient is 0.5, the drawn size is 76x38, and y is
			// (76-38)/2 = 19.
			double reducCoeff = widthRatio >= heightRatio ? heightRatio : widthRatio;
			double w = img.getWidth() * reducCoeff;
			double h = img.getHeight() * reducCoeff;
			image.setX((image.getFitWidth() - w) / 2);
			image.setY((image.getFitHeight() - h) / 2);
		}
	}

	/**
	 * Builds a preview node showing an "Ag" sample drawn with the given text style.
	 * The background is switched to a dark color when white does not suit the text color.
	 *
	 * @param font       text style to preview
	 * @param parameters snapshot parameters, adjusted for the preview
	 * @return preview node
	 */
	public static Node renderFontSample(CharacterStyle font, SnapshotParameters parameters) {
		double hpadding = 6;
		double vpadding = 6;
		// The inner snapshot gets its own parameters: the same fill, but no viewport.
		SnapshotParameters formatedParameters = new SnapshotParameters();

		Color backgroundColor = Color.WHITE;
		// White is kept unless it lacks contrast with the text colour, in which case the dark
		// fallback is used.
		if (!ColorUtils.hasContrast(FxStyleUtils.toEVCColor(backgroundColor), font.getTextStyle().getColor().getValue()))
			backgroundColor = FxStyleUtils.toColor(EVCColor.fromHexString("2B2B2B"));

		// This changes the caller's parameters, so the outer snapshot taken in exportThumbnail
		// uses this fill and viewport.
		parameters.setFill(backgroundColor);
		formatedParameters.setFill(backgroundColor);


		// With hpadding 6, the viewport is x=-41, y=-38, width 79, height 76.
		parameters.setViewport(new Rectangle2D(-38 - hpadding / 2, -38, 76 + hpadding / 2, 76));


		PGridPane group = new PGridPane();
		Text t = new Text("Ag");
		t.setFont(Font.font(font.getFontFace().getFontName(), 44));
		t.setFill(FxStyleUtils.toColor(font.getTextStyle().getColor().getValue()));
		t.setUnderline(font.getTextStyle().getTextDecoration() == 11);
		t.setStrikethrough(font.getTextStyle().getTextDecoration() == 12);
		t.autosize();
		AnchorPane childGroup = new AnchorPane();
		TextFlow tf = new TextFlow(t);
		childGroup.getChildren().add(tf);
		Bounds glyphs = t.getBoundsInLocal();
		Bounds span = t.getLayoutBounds();
		// The shape is moved so that the span's minimum corner becomes the origin. shpB then sizes
		// the clip and the inner snapshot.
		Bounds shpB = new BoundingBox(glyphs.getMinX() - span.getMinX(), glyphs.getMinY() - span.getMinY(),
				glyphs.getWidth(), glyphs.getHeight());
		// The top of the glyph shape sits vpadding below the pane's top edge.
		AnchorPane.setTopAnchor(tf, -shpB.getMinY() + vpadding);
		AnchorPane.setBottomAnchor(tf, -t.getBoundsInLocal().getMaxY() + vpadding);

		Rectangle clip = new Rectangle(shpB.getWidth() + 2 * hpadding, shpB.getHeight() + 2 * vpadding);
		childGroup.setClip(clip);
		WritableImage im = childGroup.snapshot(formatedParameters
				, new WritableImage((int) (shpB.getWidth() + 2 * hpadding), (int) (shpB.getHeight() + 2 * vpadding)));
		ImageView fontSample = new ImageView(im);
		fontSample.setPreserveRatio(true);
		// A 56 fit with the ratio preserved leaves a margin inside the 76 thumbnail.
		fontSample.setFitWidth(56);
		fontSample.setFitHeight(56);
		GridPane.setFillHeight(fontSample, true);
		GridPane.setFillWidth(fontSample, true);
		group.add(fontSample);
		StackPane.setAlignment(group, Pos.CENTER);
		return group;
	}

}
