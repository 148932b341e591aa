/*
 * Checks the font utilities against a real SWT display. One test walks every font the machine
 * lists and compares each entry's bold and italic flags, style name and file name with its SWT
 * font data. The other builds three styles of one family by hand and checks the weight-keyed map
 * made from them. The display is opened once for the class and disposed after it.
 */
package com.synezo.osutils.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The os font utilities list the scalable fonts of this machine and sort their styles. */
class FontOSUtilsTest {

	static Display display;

	@BeforeAll
	static void open() {
		display = new Display();
	}

	@AfterAll
	static void close() {
		display.dispose();
	}

	@Test
	void listsTheFontsOfThisMachineWithTheirStyles() {
		List<EVCFontData> fonts = FontOSUtils.getFontList();
		assertFalse(fonts.isEmpty());
		for (EVCFontData font : fonts) {
			FontData data = font.getFontData();
			boolean bold = (data.getStyle() & SWT.BOLD) != 0;
			boolean italic = (data.getStyle() & SWT.ITALIC) != 0;
			assertEquals(bold, font.isBold(), data.toString());
			assertEquals(italic, font.isItalic(), data.toString());
			// Bold with italic gives "Bold Italic", bold alone "Bold", italic alone "Italic", and
			// neither "Regular".
			assertEquals((bold ? "Bold" : "") + (bold && italic ? " " : "") + (italic ? "Italic" : bold ? "" : "Regular"),
					font.getStyleName());
			assertEquals(data.getName() + "-" + font.getStyleName(), font.getFontFileName());
		}
	}

	@Test
	void mapsStylesByWeightThenItalic() {
		List<EVCFontData> fonts = List.of(
				new LogFontData(new FontData("Sans", 10, SWT.BOLD | SWT.ITALIC), "Bold Italic"),
				new LogFontData(new FontData("Sans", 10, SWT.NORMAL), "Regular"),
				new LogFontData(new FontData("Sans", 10, SWT.BOLD), "Bold"));
		TreeMap<Float, EVCFontData> styles = FontOSUtils.getMapStyles(fonts, "Sans");
		// Regular maps to 400 and Bold to 700, while Bold Italic sorts just above Bold at 700.01.
		// The keys therefore come back in that order, whatever order the list held.
		assertEquals(List.of(400f, 700f, 700.01f), List.copyOf(styles.keySet()));
		assertEquals("Bold Italic", styles.lastEntry().getValue().getStyleName());
		assertTrue(styles.firstEntry().getValue().isRegular());
		// A null list gives an empty map rather than failing.
		assertTrue(FontOSUtils.getMapStyles(null, "Sans").isEmpty());
	}
}
