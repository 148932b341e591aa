/*
 * Collects installed fonts and the TrueType files in the plugin's fonts folder into maps keyed by
 * family name, picks style variants within a family, and builds cached SWT fonts. getAllFonts2 is
 * the usual entry point: it creates the AWT lookup maps, fills the system map and the file map,
 * and merges them, and most queries call it lazily when the merged map is missing. After loading
 * font files, the new fonts are found by rescanning the OS list and removing what was there
 * before; on Mac that rescan is handed to a display timer task, elsewhere it runs inline. The
 * family maps and the SWT font cache are static and shared, while the AWT maps belong to the
 * single instance.
 */
package com.synezo.util.font;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.toolbar.FontNameContributionItem2;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.FontStyleData;
import com.synezo.evc.model.lookAndFeel.FontStyleData.FontStyleItalic;
import com.synezo.evc.model.lookAndFeel.FontStyleData.FontStyleWeight;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.OSUtils;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.osutils.fonts.FontOSUtils;
import com.synezo.osutils.fonts.LogFontData;
import com.synezo.osutils.fonts.NSFontData;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontRegistry2 extends FontHelper {

	/**
	 * Installed fonts grouped by family, filled once by getSystemFonts and left untouched by
	 * clearCache.
	 */
	private static Map<String, List<EVCFontData>> systemFontsByFamily;
	/**
	 * Fonts that appeared after loading .ttf files, grouped by family; loadFontFile later extends
	 * these lists in place through addFontsToMaps.
	 */
	private static Map<String, List<EVCFontData>> fileFontsByFamily;
	/**
	 * Merged system and file fonts; families that exist only as files share their list object with
	 * fileFontsByFamily.
	 */
	private static Map<String, List<EVCFontData>> allFontsByFamily;
	/**
	 * AWT fonts keyed by "family|weight|italicFlag", with weight and flag taken from the face
	 * name; created only in getAllFonts2, so that must have run before cacheAwtFont on non-Mac
	 * platforms.
	 */
	private HashMap<String, java.awt.Font> awtFontsByKey;
	// awt font for each swt font
	private HashMap<Font, java.awt.Font> awtFontsBySwtFont;
	/**
	 * SWT fonts keyed by the createSwtFont arguments; clearCache disposes every entry.
	 */
	private static HashMap<String, Font> swtFontCache = new HashMap<String, Font>();
	private static FontRegistry2 instance;

	private static Map<EVCFontData, String> familyNamesByData = new TreeMap<EVCFontData, String>(); 
	
	private FontRegistry2() {
	}
	
	/**
	 * Creates the single registry on first call and returns the same one after that.
	 */
	public static FontRegistry2 getInstance() {
		if (instance == null) {
			instance = new FontRegistry2();
		}
		return instance;
	}
	
	/*
	 * Get all font families 
	 */
	private Map<String, List<EVCFontData>> groupByFamily(List<EVCFontData> fontDataList) {
		// The TreeMap keeps families in alphabetical order, which is the order the combo and the
		// merged map show them in.
		Map<String, List<EVCFontData>> mapFonts = new TreeMap<String, List<EVCFontData>>(new HashMap<String, List<EVCFontData>>());
		String familyName;
		
		for (EVCFontData fontData : fontDataList) {
			familyName = fontData.getFontData().getName();
			
			if (familyName.startsWith("POpen Sans")) { // Skip all P open Sans
				continue;
			}
			
			if (familyName == null || !fontData.isValidCharset()) {
				continue; // Skip invalid families
			}
			
			// Both branches append to the family's list, so the family's variants keep the order
			// of the input list.
			if (!mapFonts.containsKey(familyName)) {
				List<EVCFontData> styles = new ArrayList<EVCFontData>();
				styles.add(fontData);
				
				mapFonts.put(familyName, styles);
			} else {
				List<EVCFontData> styles = mapFonts.get(familyName);
				styles.add(fontData);
				
				mapFonts.put(familyName, styles);
			}
		}
		
		return mapFonts;
	}
	
	/*
	 * Get all system installed fonts
	 */
	public Map<String, List<EVCFontData>> getSystemFonts() {
		// The OS scan runs only once; later calls return the same map.
		if (systemFontsByFamily != null) {
			return systemFontsByFamily;
		}
		
		List<EVCFontData> systemFonts = FontOSUtils.getFontList();
		
		systemFontsByFamily = groupByFamily(systemFonts);
	
		return systemFontsByFamily;
	}
	
	
	public void registerLocalFonts() {
		// Caches every locally available AWT font, so createSwtFont can resolve exact faces;
		// cacheAwtFont ignores them on Mac.
		GraphicsEnvironment e = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		for (java.awt.Font font : e.getAllFonts()) {
			cacheAwtFont(font);
		}
		
	}

	/**
	 * Maps one style word, compared case-sensitively, to a CSS-like weight; any other word gives
	 * -1, meaning "no weight here".
	 */
	private int weightFromName(String name) {
		int weight = -1;
		
		if (name.equals("Black")) {
			weight = 900;
		}
		else if (name.equals("ExtraBold")) {
			weight = 800;
		}
		else if (name.equals("Bold")) {
			weight = 700;
		}
		else if (name.equals("SemiBold")) {
			weight = 600;
		}
		else if (name.equals("Medium")) {
			weight = 500;
		}
		else if (name.equals("Regular")) {
			weight = 400;
		}
		else if (name.equals("Light")) {
			weight = 300;
		}
		else if (name.equals("UltraLight")) {
			weight = 200;
		}
		else if (name.equals("Thin")) {
			weight = 100;
		}
		
		return weight;
	}
	
	/**
	 * Scans the face name from its last word backwards and stops at the first known weight word.
	 * Example: "Open Sans SemiBold Italic" checks "Italic" (-1), then "SemiBold" and returns 600;
	 * a name with no weight word, or a one-word name, keeps the default 400.
	 */
	private int getWeight(java.awt.Font font) {
		int weight = 400;
		String[] fontNameArray = font.getFontName().split(" ");
		for (int i = fontNameArray.length - 1; i >= 0; i--) {
			// Do not evaluate weights on the main font name.
			if (i == 0) {
				break;
			}
		
			int w = weightFromName(fontNameArray[i]);
			if (w != -1) {
				weight = w;
				break;
			}
		}

		
		return weight;
	}
	
	
	/**
	 * Returns -1 when the last word of the face name is "Italic", else 0; "Arial Italic" gives -1,
	 * while a font named just "Italic" gives 0.
	 */
	private byte getItalicFlag(java.awt.Font font) {
		byte flag = 0;
		
		String[] fontNameArray = font.getFontName().split(" ");
		int i = fontNameArray.length - 1;
		// Only the last word is evaluated, never the main font name.
		if (i > 0 && fontNameArray[i].equals("Italic")) {
			flag = -1;
		}

		return flag;
	}
	
	/**
	 * Result of the last new-font scan, grouped into fileFontsByFamily at the end of getFileFonts;
	 * setLoadedFontData also writes it.
	 */
	private List<EVCFontData> loadedFontData;
	/**
	 * Families added by the latest loadFontFile call; addFontsToMaps keeps fonts of these families
	 * even when they match a pre-load entry.
	 */
	private ArrayList<String> loadedFamilies;

	
	/**
	 * Loads every .ttf in the root "fonts" folder once, then works out which OS fonts are new by
	 * comparing against a key set built before loading. Keys are "name|style|weight|traits", so a
	 * file that only adds a new style to an installed family still shows up.
	 */
	public Map<String, List<EVCFontData>> getFileFonts() throws IOException {
		if (fileFontsByFamily != null) {
			return fileFontsByFamily;
		}
		
		Map<String, EVCFontData> systemFonts = new HashMap<String, EVCFontData>();
		List<String> systemFamilies = new ArrayList<String>();
		
		loadedFontData = new ArrayList<EVCFontData>();
				
		// Reuses the cached system grouping when present, which means keys are only built for
		// fonts that passed groupByFamily's filters.
		if (systemFontsByFamily != null) {
			List<EVCFontData> rawList = new ArrayList<EVCFontData>();

			for (List<EVCFontData> list : systemFontsByFamily.values()) {
				if (list != null) {
					rawList.addAll(list);
					
					for (EVCFontData fData : list) {
						systemFonts.put(fData.getFontData().getName() + "|" + fData.getStyleName() + "|" + fData.getWeight() + "|" + fData.getTraits(), fData);
					}
				}
			}
		} else {
			List<EVCFontData> systemFontsList = FontOSUtils.getFontList();
			for (EVCFontData fData : systemFontsList) {
				systemFonts.put(fData.getFontData().getName() + "|" + fData.getStyleName() + "|" + fData.getWeight() + "|" + fData.getTraits(), fData);
			}
		}
		
		
		String fontsPath = EVCPlugin.getRootPath() + File.separator + "fonts";

		File fontsFolder = new File(fontsPath);
		if (fontsFolder.exists()) {
			File[] fontFiles = fontsFolder.listFiles();			
			if (fontFiles != null) {
				
				for (File fontFile : fontFiles) {
					// Only names ending in lower-case ".ttf" are loaded; other files are skipped.
					if (!fontFile.getName().endsWith(".ttf"))
						continue;

					// The font must load into the SWT display before AWT reads it, and a file
					// whose AWT read throws is skipped without recording its family.
					boolean loadFont = Display.getDefault().loadFont(
							fontFile.getAbsolutePath());

					if (loadFont) {
						try {
							java.awt.Font awtFont = java.awt.Font.createFont(
									java.awt.Font.TRUETYPE_FONT, fontFile);
							String family = awtFont.getFamily();

							// On Mac the family is cut at its last hyphen, so "MyFont-Bold"
							// becomes "MyFont"; a leading hyphen (index 0) is kept.
							if (GefUtilities.macPlatform) {
								int warn = family.lastIndexOf("-");

								if (warn > 0) {
									family = family.substring(0, warn);
								}
							}
							cacheAwtFont(awtFont);
							
							systemFamilies.add(family);

						} catch (Exception e) {
							continue;
						}

					}
				}
				
				// On Mac the rescan runs in a timer task while this loop keeps dispatching UI
				// events; the loop ends only once the flag is set back to true, which among these
				// members only setFontsLoaded does.
				if (GefUtilities.macPlatform) {
					fontsLoaded = false;
					Display.getDefault().timerExec(20, new DialogIcon(this, systemFonts, systemFamilies));
					
					
					while (!fontsLoaded) {
						try {
							Display.getDefault().readAndDispatch();
							Thread.sleep(20);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					loadedFontData = excludeLoadedFonts(systemFonts, systemFamilies);
				}
			}
		}
		
		// When the folder is missing or empty, loadedFontData stays an empty list and the file map
		// comes out empty rather than null.
		fileFontsByFamily = groupByFamily(loadedFontData);
			
		return fileFontsByFamily;
	}


	/**
	 * Handshake flag between getFileFonts' wait loop and the deferred loading task.
	 */
	private boolean fontsLoaded = false;
	
	// Get the fonts loaded in this run (excluding system fonts)
	private List<EVCFontData> excludeLoadedFonts(Map<String, EVCFontData> systemFonts,
			List<String> systemFamilies) {
		// Starts from the full post-load OS list and removes an element equal to each pre-load
		// match whose family was not one of those just loaded, leaving new faces plus every face
		// of the loaded families.
		List<EVCFontData> loadedFonts = FontOSUtils.getFontList();
		List<EVCFontData> diff = new ArrayList<EVCFontData>();

		diff.addAll(loadedFonts);
		
		for (EVCFontData loadedFont : loadedFonts) {
			String key = loadedFont.getFontData().getName() + "|" + loadedFont.getStyleName() + "|" + loadedFont.getWeight() + "|" + loadedFont.getTraits();

			EVCFontData sysFont = systemFonts.get(key);
			
			if (sysFont != null) {
				if (!systemFamilies.contains(loadedFont.getFontData().getName())) {
					diff.remove(sysFont);
				}
			}
		}	
		
		return diff;
	}
	
		
	/**
	 * The key uses the AWT family plus the name-derived weight and flag, for example "Open
	 * Sans|700|0", which createSwtFont later rebuilds from FontData values.
	 */
	private void cacheAwtFont(java.awt.Font awtFont) {
		if (!GefUtilities.macPlatform) {
			awtFontsByKey.put(awtFont.getFamily() + "|"
				+ getWeight(awtFont) + "|" + getItalicFlag(awtFont),
				awtFont);
		}
	}

	/**
	 * Merges file fonts into a copy of the system map; when a family exists in both, a new list is
	 * built so system lists are not changed.
	 */
	public Map<String, List<EVCFontData>> getAllFonts2() {
		if (allFontsByFamily != null) {
			return allFontsByFamily;
		}
		
		if (awtFontsByKey == null) {
			awtFontsByKey = new HashMap<String, java.awt.Font>();
		}
		if (awtFontsBySwtFont == null) {
			awtFontsBySwtFont = new HashMap<Font, java.awt.Font>();
		}	

		
		// Any exception here is swallowed, so the method can return null or a partly filled map.
		try {			
			getSystemFonts();
			getFileFonts();
			
			allFontsByFamily = new TreeMap<String, List<EVCFontData>>();
			
			allFontsByFamily.putAll(systemFontsByFamily);
			
			for (String key : fileFontsByFamily.keySet()) {
				if (allFontsByFamily.get(key) != null) {
					List<EVCFontData> currentList = new ArrayList<EVCFontData>(allFontsByFamily.get(key));
					currentList.addAll(fileFontsByFamily.get(key));
					
					allFontsByFamily.put(key, currentList);
				} else {
					allFontsByFamily.put(key, fileFontsByFamily.get(key));
				}
			}
		} catch (Exception e) {
			
		}
		
		
		return allFontsByFamily;
	}
	
	
	/**
	 * Snapshots the OS list before loading so addFontsToMaps can tell which fonts the file added;
	 * the merged map is ensured first because addFontsToMaps writes into it.
	 */
	public void loadFontFile(String pathFont) {
		if (allFontsByFamily == null) {
			getAllFonts2();
		}
		
		loadedFamilies = new ArrayList<String>();
		
		java.awt.Font awtFont;
		List<EVCFontData> systemFonts = FontOSUtils.getFontList();
		boolean loadFont = Display.getDefault().loadFont(pathFont);
		File fontFile = new File(pathFont);
		
		if (loadFont) {
			try {
				awtFont = java.awt.Font.createFont(
						java.awt.Font.TRUETYPE_FONT, fontFile);
		
				String family = awtFont.getFamily();		
				cacheAwtFont(awtFont);
				
				loadedFamilies.add(family);
			} catch (Exception e) {
			}	
		}
		
		// Mac defers the comparison to a timer task given the registry and the snapshot; other
		// platforms compare immediately.
		if (GefUtilities.macPlatform) {
			Display.getDefault().timerExec(20, new FocusFilterManager(this, systemFonts));
		} else {
			addFontsToMaps(systemFonts);
		}	
	}
	
	/**
	 * Uses equals on whole font entries, unlike the string keys in excludeLoadedFonts, then adds
	 * each new entry to both family maps while skipping entries already listed.
	 */
	private void addFontsToMaps(List<EVCFontData> systemFonts) {
		String familyName;

		List<EVCFontData> loadedFonts = FontOSUtils.getFontList();
		List<EVCFontData> diff = new ArrayList<EVCFontData>();
		
		diff.addAll(loadedFonts);
		
		for (EVCFontData loadedFont : loadedFonts) {

			for (EVCFontData systemFont : systemFonts) {
				if (loadedFont.equals(systemFont)) {
					if (!loadedFamilies.contains(loadedFont.getFontData().getName())) {
						diff.remove(systemFont);
					}
				}
			}
		}	
		
		for (EVCFontData fontData : diff) {
			familyName = fontData.getFontData().getName();
							
			if (familyName == null)
				continue;


			if (!fontData.isValidCharset()) {
				continue; // Skip invalid families
			}
			
			// Because file-only families share their list with allFontsByFamily, an entry added
			// here is already present when the merged map is checked below, so the contains test
			// prevents a duplicate.
			if (!fileFontsByFamily.containsKey(familyName)) {
				List<EVCFontData> styles = new ArrayList<EVCFontData>();
				styles.add(fontData);
				
				fileFontsByFamily.put(familyName, styles);
			} else {
				List<EVCFontData> styles = fileFontsByFamily.get(familyName);
				if (!styles.contains(fontData)) {
					styles.add(fontData);
					fileFontsByFamily.put(familyName, styles);
				}
			}
			
			if (!allFontsByFamily.containsKey(familyName)) {
				List<EVCFontData> styles = new ArrayList<EVCFontData>();
				styles.add(fontData);
				
				allFontsByFamily.put(familyName, styles);
			} else {
				List<EVCFontData> styles = allFontsByFamily.get(familyName);
				if (!styles.contains(fontData)) {
					styles.add(fontData);
					
					allFontsByFamily.put(familyName, styles);
				}
			}
		}
		
		// Pushes the updated merged map into the toolbar's font combo when it is open.
		if (FontNameContributionItem2.fontNameCombo != null &&
			!FontNameContributionItem2.fontNameCombo.isDisposed()) {
			
			FontNameContributionItem2.fontNameCombo.setFontMap(getInstance().getAllFonts2());
		}
		
		// On Mac, fires "refresh_fonts" on the model of the first selected edit part in the
		// user-interface editor; failures such as no open editor are ignored.
		if (GefUtilities.macPlatform) {
			try {
				List<EditPart> editParts = EditPartGroupUtils.resolveSelection(EditorManager
						.getEditor(EditorType.USER_INTERFACE).getMainViewer().getSelectedEditParts());
				if (editParts.size() > 0 && editParts.get(0).getModel() instanceof AbstractModel) {
					((AbstractModel) editParts.get(0).getModel()).firePropertyChange("refresh_fonts", null, null);
				}
			} catch (Exception e) {
				
			}
		} 
	}
	
	/*
	 * Get all fonts related to a family
	 */
	public List<EVCFontData> getFamilyFonts(String family) {
		// A null family returns an empty list; a family absent from the map is passed to
		// getMapStyles as a null list.
		if (allFontsByFamily == null) {
			getAllFonts2();
		}
		
		if (family == null)
			return new ArrayList<EVCFontData>();
		
		// Ordering and de-duplication of the family's variants come from the map getMapStyles
		// builds, keyed by a float per style.
		Map<Float, EVCFontData> mapStyles = FontOSUtils.getMapStyles(allFontsByFamily.get(family), family);

		List<EVCFontData> fontDataList = new ArrayList<EVCFontData>();
		
		for (EVCFontData fontData : mapStyles.values()) {
			fontDataList.add(fontData);
		}
		
		mapStyles.clear();
		
		return fontDataList;
	}

	/*
	 * Get all from file for one family 
	 */
	public List<EVCFontData> getFileFamilyFonts(String family) {
		if (fileFontsByFamily == null) {
			getAllFonts2();
		}

		if (family == null)
			return new ArrayList<EVCFontData>();
		
		// Key is weight plus traits/100, so weight 700 with traits 1 sorts as 700.01; two fonts
		// with the same weight and traits collide and the later one wins.
		Map<Float, EVCFontData> mapStyles = new TreeMap<Float, EVCFontData>();
		
		List<EVCFontData> fontDatas = fileFontsByFamily.get(family);
		
		if (fontDatas != null) {
			for (EVCFontData evcFont : fontDatas) {
				mapStyles.put(evcFont.getWeight() + evcFont.getTraits() / 100f, evcFont);
			}
		}
		
		List<EVCFontData> fontDataList = new ArrayList<EVCFontData>();
		
		for (EVCFontData fontData : mapStyles.values()) {
			fontDataList.add(fontData);
		}
		
		mapStyles.clear();
		
		return fontDataList;
	}
	
	
	
	public int getRegularWeight() {
		// The reference weight depends on the platform's weight scale, which findClosestWeight
		// compares against.
		return GefUtilities.macPlatform ? NSFontData.getRegularWeight()
				: LogFontData.getRegularWeight();
	}

	/*
	 * Return the regular font
	 */
	public EVCFontData getRegularFont(String familyName) {
		// Picks the family variant whose weight is nearest the platform's regular weight; null
		// when the family has no fonts.
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		return findClosestWeight(getRegularWeight(), systemFonts);
	}

	
	public EVCFontData getFontByStyle(String familyName, String stylename) {
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		for (EVCFontData font : systemFonts) {
			// Style names match case-insensitively; an unknown style falls back to the regular
			// variant.
			if (font.getStyleName().toLowerCase().equals(stylename.toLowerCase())) {
				return font;
			}
		}
		
		return getRegularFont(familyName);
	}
	
	/*
	 * Return if the given style of the family is bold
	 */
	public boolean isBoldStyle(String familyName, String fontName) {
		EVCFontData font = getFontByStyle(familyName, fontName);
		if (font != null && font.isBold()) {
			return true;
		}
		
		return false;
	}	
	
	/*
	 * Return if there is some font Bold for this family
	 */
	public boolean hasBold(String familyName) {
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		for (EVCFontData font : systemFonts) {
			if (font.isBold()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as both a bold and a non-bold variant have been seen; false for a
	 * family with fewer than two variants.
	 */
	public boolean hasMixedWeights(String familyName) {
		boolean hasRegularWeight = false;
		boolean hasBoldWeight = false;
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		for (EVCFontData font : systemFonts) {
			if (!font.isBold()) {
				hasRegularWeight = true;
			} else {
				hasBoldWeight = true;
			}
			
			
			if (hasRegularWeight && hasBoldWeight) {
				return true;
			}
		}
		
		return false;
	}
	
	/*
	 * Get the bold corresponding to the current style 
	 */
	public EVCFontData getBoldFont(String familyName, String selectedFont) {
		// Returns the selected style itself when already bold, otherwise prefers a bold variant
		// with the same italic state, then the first bold in family order, and null when the
		// family has no bold.
		EVCFontData originalFont = getFontByStyle(familyName, selectedFont);
		if (originalFont != null && originalFont.isBold())
			return originalFont;

		if (originalFont == null) {
			return originalFont;
		}
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		List<EVCFontData> boldFonts = new ArrayList<EVCFontData>();
		
		for (EVCFontData font : systemFonts) {
			if (font.isBold() && font.isItalic() == originalFont.isItalic()) {
				return font;
			}
			
			if (font.isBold()) {
				boldFonts.add(font);
			}
		}

		if (!boldFonts.isEmpty()) {
			return boldFonts.get(0);
		}

		return null;
	}
	
	/*
	 * Get the regular weight (non bold) corresponding to the current style
	 */
	public EVCFontData getRegularStyleFont(String familyName, String selectedFont) {
		// Prefers a variant marked regular with the same italic state; then the non-bold variant
		// of the same slant nearest the regular weight; then any non-bold variant nearest that
		// weight, which can be null.
		EVCFontData originalFont = getFontByStyle(familyName, selectedFont);
		if (originalFont != null && !originalFont.isBold())
			return originalFont;

		if (originalFont == null) {
			return originalFont;
		}
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);

		List<EVCFontData> regularFonts = new ArrayList<EVCFontData>();
		List<EVCFontData> continuityFonts = new ArrayList<EVCFontData>();
				
		for (EVCFontData font : systemFonts) {
			if (font.isRegular() && font.isItalic() == originalFont.isItalic()) {
				return font;
			}
			
			if (!font.isBold()) {
				continuityFonts.add(font);
				if (font.isItalic() == originalFont.isItalic()) {
					regularFonts.add(font);
				}
				
			}
		}
		
		if (!regularFonts.isEmpty()) {
			return findClosestWeight(getRegularWeight(), regularFonts);			
		}
		
		return findClosestWeight(getRegularWeight(), continuityFonts);
	}
	
	/*
	 * Return if the given style of the family is italic
	 */
	public boolean isItalicStyle(String familyName, String fontName) {
		EVCFontData font = getFontByStyle(familyName, fontName);
		if (font != null && font.isItalic()) {
			return true;
		}
		
		return false;
	}
	
	/*
	 * Return if there is some font Italic for this family  
	 */
	public boolean hasItalic(String familyName) {
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		for (EVCFontData font : systemFonts) {
			if (font.isItalic()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean hasMixedItalics(String familyName) {
		boolean hasUprightStyle = false;
		boolean hasItalicStyle = false;
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);
		
		for (EVCFontData font : systemFonts) {
			if (!font.isItalic()) {
				hasUprightStyle = true;
			} else {
				hasItalicStyle = true;
			}
			
			
			if (hasUprightStyle && hasItalicStyle) {
				return true;
			}
		}
		
		return false;
	}
		
	/*
	 * Get the closest italic corresponding to the current style
	 */
	public EVCFontData getItalicFont(String familyName, String selectedFont) {
		// An exact weight match among italic variants wins; otherwise the italic nearest the
		// selected weight, or null when the family has no italics.
		EVCFontData originalFont = getFontByStyle(familyName, selectedFont);
		if (originalFont != null && originalFont.isItalic())
			return originalFont;

		if (originalFont == null) {
			return originalFont;
		}
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);

		List<EVCFontData> italicFonts = new ArrayList<EVCFontData>();
		
		for (EVCFontData font : systemFonts) {
			if (font.isItalic()) {
				
				// Select this if weight is the same
				if (font.getWeight() == originalFont.getWeight()) {
					return font;
				}
				
				italicFonts.add(font);
			}
		}

		return findClosestWeight(originalFont.getWeight(), italicFonts);
	}
		
	/*
	 * Get the closest upright (non italic) font corresponding to the current style 
	 */
	public EVCFontData getUprightFont(String familyName, String selectedFont) {
		// Mirrors getItalicFont for upright variants; the list named italicFonts holds the
		// non-italic candidates.
		EVCFontData originalFont = getFontByStyle(familyName, selectedFont);
		if (originalFont != null && !originalFont.isItalic())
			return originalFont;

		if (originalFont == null) {
			return originalFont;
		}
		
		List<EVCFontData> systemFonts = getFamilyFonts(familyName);

		List<EVCFontData> italicFonts = new ArrayList<EVCFontData>();
		
		for (EVCFontData font : systemFonts) {
			if (!font.isItalic()) {
				
				// Select this if weight is the same
				if (font.getWeight() == originalFont.getWeight()) {
					return font;
				}
				
				italicFonts.add(font);
			}
		}

		return findClosestWeight(originalFont.getWeight(), italicFonts);
	}
	
	/**
	 * Strict less-than keeps the earlier font on ties: reference 400 with weights 300 then 500
	 * returns 300. An empty list gives null.
	 */
	private EVCFontData findClosestWeight(int refWeight, List<EVCFontData> styles) {
		EVCFontData closestFont = null; 
		
		for (EVCFontData font : styles) {
			if (closestFont == null) {
				closestFont = font;
				continue;
			}
			
			if (Math.abs(refWeight - font.getWeight()) < Math.abs(refWeight - closestFont.getWeight())) {
				closestFont = font;
			}
		}
		
		return closestFont;
	}
	
	
	/**
	 * Scales by 96/dpi: at 144 dpi the ratio is 1.5, so 12 becomes 8 on non-Mac; Mac also
	 * multiplies by the OS DPI ratio.
	 */
	public static float toPoints(float points) {
		float dpi = GefUtilities.dpi.y;
		float dpiRatio = dpi / 96.0f;
		if (GefUtilities.macPlatform) {
			return points / dpiRatio * OSUtils.getDPIRatio();
		}
		return points / dpiRatio;
	}

	/**
	 * Inverse of toPoints: at 144 dpi, 8 becomes 12 on non-Mac.
	 */
	public static float toPixels(float pixels) {
		float dpi = GefUtilities.dpi.y;
		float dpiRatio = dpi / 96.0f;
		
		if (GefUtilities.macPlatform) {
			return pixels * dpiRatio / OSUtils.getDPIRatio();
		}
		return pixels * dpiRatio;
	}
	
	
	
	/*
	 * Get the SWT font, already should be converted points -> pixels
	 */
	public Font getSwtFont(String familyName, String style, float size, boolean strikeOut, boolean underLine) {
		// Converts the given size with toPoints before creating the font, so callers pass the
		// unconverted value.
		return createSwtFont(familyName, style, toPoints(size), strikeOut, underLine);
	}
	
	/*
	 * Create SWT font from geometry (or retrieve from cache)
	 */
	public Font createSwtFont(String familyName, String style, float height, boolean strikeOut, boolean underLine) {
		// Every argument is in the key, for example "Arial|Bold|12.0|false|true", plus the DPI
		// ratio on Mac so a ratio change builds a new font. An empty family name skips creation
		// and returns null unless the key is already cached.
		String key = familyName + '|' + style + '|' + height + '|' + strikeOut + '|' + underLine + (GefUtilities.macPlatform ? OSUtils.getDPIRatio() : "");
		Font font = swtFontCache.get(key);
		
		if (font == null) {
			if (familyName.length() > 0) {
				EVCFontData LFD = getFontByStyle(familyName, style);

				if (LFD != null) {
					// Works on a copy so the registry's FontData keeps its original height.
					FontData data = FontOSUtils.copyFontData(LFD.getFontData());
					data.setHeight(Math.round(height));

					// Underline and strikeout are set through reflection on SWT's Windows LOGFONT;
					// if that fails the error is printed and the font is created without them.
					if (!GefUtilities.macPlatform && (strikeOut || underLine)) {
						try {
							Class<?> logfontClass = Class
									.forName("org.eclipse.swt.internal.win32.LOGFONT");
							Object logFont = FontData.class.getField("data")
									.get(data);

							if (logFont != null && logfontClass != null) {
								if (strikeOut) {
									logfontClass.getField("lfStrikeOut").set(
											logFont, new Byte((byte) 1));
								}

								if (underLine) {
									logfontClass.getField("lfUnderline").set(
											logFont, new Byte((byte) 1));
								}
							}
						} catch (Throwable t) { // catch all exceptions
							System.err.println("Unable to set underline or "
									+ "strikeout (probably on a non-Windows "
									+ "platform). " + t);
						}
					}

					// When an AWT face is registered for the same name, weight and italic flag,
					// the SWT font is created from that face's full name so the exact face is
					// used, and the pairing is recorded for getFamilyName and findFontData.
					if (GefUtilities.macPlatform ||
							awtFontsByKey.get(data.getName() + '|'
									+ FontOSUtils.getFontWeight(data) + '|'
									+ FontOSUtils.getFontItalic(data)) == null) {
						font = new Font(Display.getDefault(), data);
					} else {
						font = new Font(Display.getDefault(), awtFontsByKey.get(data.getName() + '|'
								+ FontOSUtils.getFontWeight(data) + '|'
								+ FontOSUtils.getFontItalic(data)).getFontName(), Math.round(height), data.getStyle());
						awtFontsBySwtFont.put(
								font,
								awtFontsByKey.get(data.getName() + '|'
										+ FontOSUtils.getFontWeight(data) + '|'
										+ FontOSUtils.getFontItalic(data)));
					}

					swtFontCache.put(key, font);
				} else {
					// An unknown family falls back to plain Arial at the same height, cached under
					// its own key while the requested key stays uncached and is retried on each
					// call.
					String defaultKey = "Arial|0|" + height + '|' + false + '|' + false;

					font = swtFontCache.get(defaultKey);

					if (font == null) {
						FontData data = new FontData("Arial", Math.round(height), 0);
						font = new Font(Display.getDefault(), data);

						swtFontCache.put(defaultKey, font);
					}
				}
			}
		}
		return font;
	}
	

	/**
	 * Keeps the first word and drops every later "Italic" or "Bold": "Arial Bold Italic" becomes
	 * "Arial".
	 */
	private String stripStyleWords(String f) {
		String[] words = f.split(" ");
		String newF = "";

		for (int i = 0; i < words.length; i++) {
			if (i == 0) {
				newF += words[i];
			} else {
				if (!words[i].equals("Italic") && !words[i].equals("Bold")) {
					newF += " " + words[i];
				}
			}
		}
		return newF;
	}

	
	/* 
	 * Get the family name of a SWT font  
	 */
	public String getFamilyName(Font font) {
		// Fonts built from an AWT face report the AWT family; others use their first FontData
		// name. Relies on awtFontsBySwtFont having been created by getAllFonts2.
		if (awtFontsBySwtFont.get(font) != null) {
			return awtFontsBySwtFont.get(font).getFamily();
		} else {
			return font.getFontData()[0].getName();
		}
	}
	
	
	/**
	 * Dropping the merged and file maps makes the next query rescan the fonts folder; the system
	 * map is kept, and disposed SWT fonts must not be used afterwards.
	 */
	public void clearCache() {
		if (allFontsByFamily != null) {
			allFontsByFamily = null;
		}
		if (fileFontsByFamily != null) {
			fileFontsByFamily = null;
		}
		
		for (Font font : swtFontCache.values()) {
			font.dispose();
		}
		
		swtFontCache.clear();
	}
	
	public void applyFontToStyle(String familyName, String selectedFont, CssStyle selectedCss) {
		try {
			// The plain FontFace is set first, so it remains when anything later throws.
			EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			
			String fontsPath = EVCPlugin.getRootPath() + File.separator + "fonts" + File.separator;

			((FontStyle) selectedCss).setFontFace(new FontFace(familyName, selectedFont));

			Map<String, List<EVCFontData>> allFonts = getFileFonts();
			File evcFont = null;

			// Only families found among file fonts get a project font file; the candidates are
			// tried in order, for example family "Open Sans" with style "Semi Bold" tries the font
			// file name without spaces, then "OpenSans.ttf", then "OpenSans-SemiBold.ttf".
			if (allFonts.containsKey(familyName)) {

				EVCFontData customFont = getFontByStyle(
						familyName, selectedFont);
				if (customFont != null) {
					evcFont = new File(fontsPath
							+ customFont.getFontFileName().replaceAll(" ", "")
							+ ".ttf");
				}

				if (!evcFont.exists()) {
					evcFont = new File(fontsPath
							+ familyName.replaceAll(" ", "") + ".ttf");
				}

				if (!evcFont.exists()) {
					evcFont = new File(fontsPath
							+ familyName.replaceAll(" ", "") + "-"
							+ selectedFont.replaceAll(" ", "") + ".ttf");
				}

				// A found file replaces the face with a project face that records the file inside
				// the current project's file tree.
				if (evcFont.exists()) {
					((FontStyle) selectedCss).setFontFace(new ProjectFontFace(familyName, selectedFont,
							FontType.SYSTEM, new ProjectVersion(0, 0, 0),
							new FontFile(evcFont.getPath(), projectModel.getProjectState().getFileTree())));
				}
			}
		} catch (Exception e) {

		}
	}

	public EVCFontData findFontData(Font font) {
		String familyName = getFamilyName(font);
		
		List<EVCFontData> familyFonts = getFamilyFonts(familyName);

		
		int fontWeight = 0;
		byte fontItalic = 0;
		
		// On non-Mac the weight and italic flag come from the FontData, and are replaced by the
		// name-derived values when the font was built from an AWT face; on Mac both stay 0 and
		// matching is left to haveSameStyle.
		if (!GefUtilities.macPlatform) {
			fontWeight = FontOSUtils.getFontWeight(font.getFontData()[0]);
			fontItalic = FontOSUtils.getFontItalic(font.getFontData()[0]);
		}

		if (!GefUtilities.macPlatform && awtFontsBySwtFont.get(font) != null) {
			fontWeight = getWeight(awtFontsBySwtFont.get(font));
			
			fontItalic = getItalicFlag(awtFontsBySwtFont.get(font));
		}
		
		for (int i = 0; i < familyFonts.size(); i++) {
			EVCFontData fData = familyFonts.get(i);

			if (fData.haveSameStyle(familyName, fontWeight, fontItalic,	font)) {
				return fData;
			}
		}

		// With no matching variant, the family's regular font is returned.
		return FontRegistry2.getInstance().getRegularFont(familyName);
	}
	
	public FontStyleData toFontStyleData(EVCFontData fontData) {
		FontStyleWeight fontStyleWeight = FontStyleWeight.W_400;

		// On Mac the weight is a small index mapped to CSS weights, for example 9 gives W_700;
		// values outside 1 to 14 keep W_400.
		if (GefUtilities.macPlatform) {

			switch (fontData.getWeight()) {
			case 1:
				fontStyleWeight = FontStyleWeight.W_100;
				break;
			case 2:
				fontStyleWeight = FontStyleWeight.W_100;
				break;
			case 3:
				fontStyleWeight = FontStyleWeight.W_200;
				break;
			case 4:
				fontStyleWeight = FontStyleWeight.W_300;
				break;
			case 5:
				fontStyleWeight = FontStyleWeight.W_400;
				break;
			case 6:
				fontStyleWeight = FontStyleWeight.W_500;
				break;
			case 7:
				fontStyleWeight = FontStyleWeight.W_600;
				break;
			case 8:
				fontStyleWeight = FontStyleWeight.W_600;
				break;
			case 9:
				fontStyleWeight = FontStyleWeight.W_700;
				break;
			case 10:
				fontStyleWeight = FontStyleWeight.W_800;
				break;
			case 11:
				fontStyleWeight = FontStyleWeight.W_800;
				break;
			case 12:
				fontStyleWeight = FontStyleWeight.W_900;
				break;
			case 13:
				fontStyleWeight = FontStyleWeight.W_900;
				break;
			case 14:
				fontStyleWeight = FontStyleWeight.W_900;
				break;
			}

		} else {
			// Other platforms convert the numeric weight directly through FontStyleWeight.
			fontStyleWeight = FontStyleWeight.getFontStyleWeight(fontData
					.getWeight());
		}

		FontStyleData fontStyleData = new FontStyleData(fontData.getStyleName(), fontStyleWeight,
				fontData.isItalic() ? FontStyleItalic.ITALIC : 
					FontStyleItalic.NORMAL);
		
		return fontStyleData;
	}
	
	// Accessors used by the deferred font loading tasks
	static void setFontsLoaded(FontRegistry2 registry, boolean loaded) {
		// Setting true releases getFileFonts' wait loop on Mac.
		registry.fontsLoaded = loaded;
	}

	static List<EVCFontData> computeLoadedFonts(FontRegistry2 registry, Map<String, EVCFontData> systemFonts,
			List<String> systemFamilies) {
		// Lets the deferred task run the same comparison that non-Mac platforms run inline.
		return registry.excludeLoadedFonts(systemFonts, systemFamilies);
	}

	static void setLoadedFontData(FontRegistry2 registry, List<EVCFontData> fonts) {
		// Must be called before getFileFonts leaves its wait loop, since that method groups
		// loadedFontData right after the loop.
		registry.loadedFontData = fonts;
	}

	static void applyLoadedFonts(FontRegistry2 registry, List<EVCFontData> systemFonts) {
		// Runs the post-load comparison for loadFontFile from the deferred task, using the
		// snapshot taken before the file was loaded.
		registry.addFontsToMaps(systemFonts);
	}
	
}
