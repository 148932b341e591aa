/*
 * Checks ResourceManager's caching inside the hosted process: the test calls InHost.cache through
 * host.call and compares the observations it returns with the expected lines. cache asks for a
 * colour, fonts and a bundled image, then checks with == that each further lookup with the same
 * key gives back the object it first got. A different key must give a different object. After
 * disposeAll, every object it held must report itself disposed, and the same keys must then give
 * new, undisposed objects.
 */
package com.swtdesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.theme.ThemeResources;

/** The resource manager hands out one colour, font and image per key, and its dispose releases them, so the next call makes new ones. */
class ResourceManagerTest extends HostedTest {

	/**
	 * Each expected line is true only if every comparison joined into it held, so any mismatch
	 * shows as a changed line in the assertion message.
	 */
	@Test
	void sameKeySameResourceUntilDisposed() throws Throwable {
		assertEquals(List.of(
				"colour: same true, other key new true", "font: same true, other style new true, bold of it true",
				"image of the bundle: same true", "disposed: colour true, font true, bold true, image true",
				"after dispose: colour new true, font new true, image new true"), host.call("cache"));
	}

	static class InHost {

		/**
		 * Created when InHost is first loaded; SWT colours, fonts and images need an existing
		 * Display.
		 */
		static final Display display = new Display();

		static List<String> cache() {
			List<String> seen = new ArrayList<String>();
			Color color = ResourceManager.getColor(new RGB(239, 71, 71));
			// The second colour differs only in its blue part, 72 against 71, which is enough to
			// make it a different key.
			seen.add("colour: same " + (ResourceManager.a(239, 71, 71) == color) + ", other key new "
					+ (ResourceManager.getColor(new RGB(239, 71, 72)) != color));
			Font font = ResourceManager.getFont("Sans", 9, SWT.NORMAL);
			Font bold = ResourceManager.getBoldFont(font);
			seen.add("font: same " + (ResourceManager.a("Sans", 9, SWT.NORMAL) == font) + ", other style new "
					+ (ResourceManager.getFont("Sans", 9, SWT.ITALIC) != font) + ", bold of it "
					+ (ResourceManager.a(font) == bold && (bold.getFontData()[0].getStyle() & SWT.BOLD) != 0));
			String path = ThemeResources.editorsDir + "ui/grab.png";
			Image image = ResourceManager.loadImage(path);
			// image != null makes this observation false when the bundled file does not load.
			seen.add("image of the bundle: same " + (image != null && ResourceManager.b_3(path) == image));

			// The references kept from before the dispose must now all report isDisposed,
			// including the derived bold font.
			ResourceManager.disposeAll();
			seen.add("disposed: colour " + color.isDisposed() + ", font " + font.isDisposed() + ", bold "
					+ bold.isDisposed() + ", image " + image.isDisposed());
			// Each new object is compared with the old reference and checked as not disposed, so a
			// stale cached object fails both ways.
			Color newColor = ResourceManager.getColor(new RGB(239, 71, 71));
			Font newFont = ResourceManager.getFont("Sans", 9, SWT.NORMAL);
			Image newImage = ResourceManager.loadImage(path);
			seen.add("after dispose: colour new " + (newColor != color && !newColor.isDisposed()) + ", font new "
					+ (newFont != font && !newFont.isDisposed()) + ", image new "
					+ (newImage != image && !newImage.isDisposed()));
			return seen;
		}
	}
}
