package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.TextShadow;
import com.synezo.evc.model.lookAndFeel.shadow.ShadowOffset;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;

/**
 * Canvas to carry out shadow rendering.
 */
public class ShadowCanvas extends Canvas {
	protected boolean boxShadowEnabled;
	protected boolean textShadowEnabled;
	
	protected RGB boxShadowColor;
	protected RGB textShadowColor;
	
	protected int boxBlur;
	protected int textBlur;
	
	protected ShadowOffset boxOffset;
	protected ShadowOffset textOffset;
	protected int boxSpread = 0;
	protected boolean boxHighlight;
	protected boolean textHighlight;
	/**
	 * A negative offset centres the box on that axis; width and height are the box size, not the
	 * canvas size.
	 */
	protected int offsetX;
	protected int offsetY;
	
	protected int width, height;
	
	private PaintListener paintListener;
	/**
	 * Construct a shadow canvas and install a paint listener.
	 */
	public ShadowCanvas(PComposite parent, EffectStyle style){
		// Box centred on both axes, 50x50.
		this(parent, style, -1, -1, 50, 50);
	}
	
	/**
	 * Construct a shadow canvas and install a paint listener.
	 */
	public ShadowCanvas(PComposite parent, EffectStyle style,
			int offsetX,
			int offsetY,
			int width,
			int height) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		// createPaintListener runs inside this constructor, before subclass fields are
		// initialised, so overrides must not read them.
		applyStyle(style);
		installPaintListener();
	}
	
	/**
	 * Create a paint listener.
	 */
	protected PaintListener createPaintListener() {
		return new TextShadowPainter(this, null);
	}
	
	/**
	 * Install a paint listener.
	 */
	private void installPaintListener() {
		paintListener = createPaintListener();
		addPaintListener(paintListener);
	}
	
	
	/**
	 * Set the box highlight flag.
	 */
	public void setBoxHighlight(boolean highlight) {
		this.boxHighlight = highlight;
		// Redrawing a disposed SWT widget throws, so the redraw is skipped after disposal.
		if (!this.isDisposed()){
			redraw();
			update();
		}
	}
	
	/**
	 * Set the text highlight flag.
	 */
	public void setTextHighlight(boolean highlight) {
		this.textHighlight = highlight;
		if (!this.isDisposed()){
			redraw();
			update();
		}
	}
	
	/**
	 * Apply a particular shadow style.
	 */
	public void applyStyle(EffectStyle style) {
		// A null style leaves every field unchanged.
		if (style==null) return;
		boxShadowEnabled = style.hasBoxShadow();
		textShadowEnabled = style.hasTextShadow();
		
		BoxShadow box = style.getBoxShadow();
		TextShadow text = style.getTextShadow();
		
		// A disabled shadow keeps its previous colour, offset and blur; only the enabled flag
		// changes.
		if(boxShadowEnabled && box != null) {
			RGB color = new RGB(box.getColor().getRed(), box.getColor().getGreen(), box.getColor().getBlue());
			setBoxShadow(
					color, 
					new ShadowOffset(box.getDistance(), box.getAngleValue()),
					box.getBlur(),
					box.getSpread());
		}
		
		if(textShadowEnabled && text != null) {
			RGB color = new RGB(text.getColor().getRed(), text.getColor().getGreen(), text.getColor().getBlue());
			setTextShadow(
					color, 
					new ShadowOffset(text.getDistance(), text.getAngleValue()), 
					text.getBlur());
		}
	}
	
	
	/**
	 * Set the box shadow.
	 */
	public void setBoxShadow(RGB rgb, ShadowOffset offset, int blur, int spread) {
		boxShadowColor = rgb;
		boxOffset = offset;
		boxBlur = blur;
		boxSpread = spread;
		if (!this.isDisposed()){
			redraw();
			update();
		}
	}
	
	/**
	 * Gives the box and the text shadow the colour, keeping their offsets and blur.
	 */
	public void setShadowColor(Color color) {
		RGB rgb = color.getRGB();
		setBoxShadow(rgb, boxOffset, boxBlur, boxSpread);
		setTextShadow(rgb, textOffset, textBlur);
	}

	/**
	 * Set the text shadow.
	 */
	public void setTextShadow(RGB rgb, ShadowOffset offset, int blur) {
		textShadowColor = rgb;
		textOffset = offset;
		textBlur = blur;
		if (!this.isDisposed()){
			redraw();
			update();
		}
	}
	
	/**
	 * Given a particular colored sprite, this method creates a larger sprite with the 
	 * same colored border but with increasing transparency.
	 * @param sprite
	 * 		Source sprite to be blurred
	 * @param pColor
	 * 		pure color of the sprite, without alpha blending
	 * @param radius
	 * 		radius of the blur.
	 * @param spread
	 * 		spread of the resultant blur
	 * @param opacity
	 * 		general opacity of the resultant image [0 - 255]
	 * @return
	 * 		An ImageData enlarged by the radius on every side, null if the sprite or
	 * 		the color is null, or the sprite itself if the radius is 0.
	 */
	public static ImageData renderBoxShadow(
			final ImageData sprite, 
			final Color pColor, 
			final int radius,
			final int spread,
			final int opacity){
		
		// null checks
		if (sprite==null) return null;
		if (pColor==null) return null;
		// With radius 0 the same sprite object is returned, not enlarged.
		if (radius == 0) return sprite;
		
		double factor = 0;
		// Chooses how strongly the area near the sprite is boosted. Radius 10 gives 0.15 for
		// spread 6, 0.09 for spread 4, and 0.02 for spread 0, which is what the preview painter
		// passes.
		if(radius < spread * 2){
			factor = 0.15;
		} else if(radius < spread * 3){
			factor = 0.09;
		} else {
			factor = 0.02;
		}
		
		// Clamps the opacity to 0..255.
		final int op = opacity > 255 ? 255 : opacity < 0 ? 0 : opacity;
		// Adds the radius to every side: a 50x40 sprite with radius 10 gives 70x60. The masks give
		// a direct 24-bit palette.
		ImageData shadow = new ImageData(
				sprite.width + radius * 2, 
				sprite.height + radius * 2, 
				24, 
				new PaletteData(0x000000FF, 0x0000FF00, 0x00FF0000));

		// Paste the sprite in the center
		int[] liner = new int[sprite.width]; 
		int pureColor = shadow.palette.getPixel(pColor.getRGB());
		
		// Sprite rows are converted through RGB because the two palettes differ.
		for(int y = radius; y<radius + sprite.height; y++){
			sprite.getPixels(0, y - radius, sprite.width, liner, 0);
			
			for (int i = 0; i < liner.length; i++) {
				liner[i] = shadow.palette.getPixel(sprite.palette.getRGB(liner[i]));
			}
			
			shadow.setPixels(radius, y, sprite.width, liner, 0);
		}

		// A full row of the pure colour, used to overwrite the border pixels.
		final int[] p2dint = new int[shadow.width]; 
		for (int i = 0; i < p2dint.length; i++) {
			p2dint[i] = pureColor;
		}
		
		// "Blur"
		byte[] liner2 = new byte[shadow.width];
		java.lang.Double subb = 0.0;
		
		// Each row is computed once and written to both itself and its mirror row height-1-y, so
		// only rows up to the middle are visited.
		for (int y = 0; y < shadow.height ; y++) {
			if(y < radius) {
				// The border alpha ramps linearly: radius 10 and opacity 255 give 25 at y=0 and
				// 255 at y=9.
				byte alpha = (byte)((op*((double)(y+1)/radius)));
				// Only the left half, rounded up, is computed; each value is mirrored to the right
				// end.
				for(int j = 0; j < liner2.length / 2 + liner2.length % 2 ; j++) {
					if(j < radius) {
						// Corner alpha falls linearly to 0 at a distance of radius from the inner
						// corner at (radius-1, radius-1), which rounds the corners.
						java.lang.Double distance = Math.sqrt(Math.pow(radius - j - 1, 2) + Math.pow(radius - 1 - y, 2));
						liner2[j] = liner2[liner2.length - j - 1] = (byte) (op * (Math.max(((radius - distance) / radius), 0)));
						// Within the spread, capped at half the radius, alpha is boosted by factor
						// and capped at 255.
						if(distance < Math.min(spread, radius * 0.5)){
							liner2[j] = liner2[liner2.length - j - 1] = (byte) Math.min(255,(liner2[j] & 0xff) * (1 + factor * (Math.max(((radius - distance) / radius), 0))));
						}
					} else { 
						liner2[j] = liner2[liner2.length - 1 - j] = 
								(byte) (
										y > Math.max(radius - spread - 1, radius * 0.5)? 
												Math.min(255,(alpha & 0xff) * (1 + factor * (y) / radius)) : 
												alpha);
					}
				}
				shadow.setAlphas(0, y, shadow.width, liner2, 0);
				shadow.setAlphas(0, shadow.height - 1 - y, shadow.width, liner2, 0);
				shadow.setPixels(0, y, shadow.width, p2dint, 0);
				shadow.setPixels(0, shadow.height - 1 - y, shadow.width, p2dint, 0);
			}else if (y <= shadow.height / 2) {
				for(int j = 0; j < liner2.length; j++) {
					if(j < radius) {
						// The left border columns ramp as op*(j+1)/radius; columns past the border
						// are set to 255.
						subb = op*((double)(j+1)/radius);
						subb = j > Math.max(radius - spread - 1, radius * 0.5) ?
								Math.min(255,subb * (1 + factor * (j) / radius)) : 
								subb;
						liner2[j] = liner2[shadow.width - j - 1] = (byte) subb.intValue();
					} else if (j <= shadow.width / 2 + shadow.width % 2){
						liner2[shadow.width - j - 1] = (byte)255;
						liner2[j] = (byte)255;
					}
				}
				// Only the left and right border columns get the pure colour, so the sprite pixels
				// in between are kept.
				shadow.setPixels(0, y, radius, p2dint, 0);
				shadow.setPixels(sprite.width + radius, y, radius, p2dint, 0);
				shadow.setAlphas(0, y, shadow.width, liner2, 0);
				shadow.setPixels(0, shadow.height - 1 - y, radius, p2dint, 0);
				shadow.setPixels(sprite.width + radius, shadow.height - 1 - y, radius, p2dint, 0);
				shadow.setAlphas(0, shadow.height - 1 - y, shadow.width, liner2, 0);
			}
		}
		
		return shadow;
	}
	
	/**
	 * Box-blurs the image with the given radius: first each row is averaged
	 * horizontally, then the row averages are averaged vertically.
	 */
	public static ImageData blurImage(ImageData input , final int radius){
		// Below 1 the input object itself is returned.
		if (radius < 1){
			return input;
		}
		
		// The output has the input's size; it is a fresh 24-bit image, and input alpha is not
		// copied.
		ImageData output = new ImageData(
				input.width, 
				input.height, 
				24, 
				new PaletteData(0x000000FF, 0x0000FF00, 0x00FF0000));
		
		// Create radius average for each color
		int reach = radius >= output.height || radius >= output.width ? Math.min(output.height,output.width)-1 : radius;
		ArrayList<RGB[]> medians = new ArrayList<RGB[]>();
		// Preloads up to 2*reach+1 row averages.
		int limitInd = reach * 2 + 1 > output.height ? output.height : (reach * 2 + 1);
		int offSet = 0;
		
		for(int i = 0; i < limitInd; i++){
			medians.add(medians.size(), computeRowAverages(input, i, reach));
		}
		
		// Process each average for each pixel
		RGB[] huges = new RGB[output.width];
		int[] liner = new int[output.width];
		int liInd = 0;
		int mInd = 0;
		int sum = 0;
		
		// RGB fields are used here as running sums and may exceed 255; only the quotient below is
		// a colour.
		for (int i = 0; i < huges.length; i++) {
			huges[i] = new RGB(0, 0, 0);
		}
		
		// Sliding vertical window: huges holds per-column sums of the row averages in the window,
		// and sum counts those rows.
		for(int i = 0; i < output.height; i++){
			// Suma al total
			if(mInd < output.height){
				// The first pass loads rows 0..reach; afterwards one row is added per output row.
				do{
					for(int j = 0; j < output.width; j++){
						huges[j].red += medians.get(mInd - offSet)[j].red;
						huges[j].green += medians.get(mInd - offSet)[j].green;
						huges[j].blue += medians.get(mInd - offSet)[j].blue;
					}
					// la cuenta de elementos
					sum++;		
					// consumo el medio
					mInd++;
					// cargo el mas lejano del medio
					if(mInd < output.height && mInd - offSet > reach * 2){
						medians.add(medians.size(), computeRowAverages(input, mInd, reach));
					}
				}while(mInd <= reach);
			}
			
			// Resta del total
			if(i - liInd > reach){
				for(int j = 0; j < output.width; j++){
					huges[j].red -= medians.get(liInd - offSet)[j].red;
					huges[j].green -= medians.get(liInd - offSet)[j].green;
					huges[j].blue -= medians.get(liInd - offSet)[j].blue;
				}
				// la cuenta de elementos
				sum--;
				liInd++;
				medians.remove(0);
				offSet ++;
			}
			
			// Integer division truncates each channel.
			for(int j = 0; j < output.width; j++){				
				liner[j] = output.palette.getPixel(
						new RGB(
								huges[j].red / sum, 
								huges[j].green / sum, 
								huges[j].blue / sum));
			}
			
			output.setPixels(0, i, liner.length, liner, 0);
		}
		
		return output;
	}
	
	/**
	 * Averages each pixel over columns i-radius..i+radius, clipped to the row. With radius 1, the
	 * row [0,30,60] gives [15,30,45].
	 */
	private static RGB[] computeRowAverages(final ImageData input, final int curYInd, final int radius){
		RGB[] output = new RGB[input.width];
		int[] liner = new int[output.length];
		input.getPixels(0, curYInd, liner.length, liner, 0);	
		
		int hugesR = 0;
		int hugesG = 0;
		int hugesB = 0;
		int liInd = 0;
		int hInd = 0;
		int sum = 0;
		RGB cCol;
		
		for (int i = 0; i < liner.length; i++) {
			if(hInd < liner.length){ 
				do{
					cCol = input.palette.getRGB(liner[hInd]);
					hugesR += cCol.red;
					hugesG += cCol.green;
					hugesB += cCol.blue;
					// la cuenta de elementos
					sum++;				
					hInd++;
				} while (hInd <= radius);
			}
			
			// note liInd <= (i - radius)
			if(i - liInd > radius){
				// adquiere el color
				cCol = input.palette.getRGB(liner[liInd]);
				// resta del total
				hugesR -= cCol.red;
				hugesG -= cCol.green;
				hugesB -= cCol.blue;
				// la cuenta de elementos
				sum--;
				// despacha el elemento mas distanciado
				liInd++;
			}

			output[i] = new RGB(hugesR / sum, hugesG / sum, hugesB / sum);
		}

		return output;
	}

}
