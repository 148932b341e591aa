/*
 * Tabulates, for each supported device, the content size, the device frame size, the image size
 * and x/y offsets for portrait and landscape, in the columns listed below. Each row is fixed when
 * the enum is built and only read afterwards. getDeviceData resolves a Device to its row, falling
 * back to the generic Android or custom row when none matches. getCanvasDisplacement combines that
 * lookup with a canvas's orientation to give the canvas's offset as an x/y pair.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.Pair;

/**
 * Columns:
 * - Full name of the device
 * - Device
 * - Width content
 * - Height content
 * - Width device
 * - Height device
 * - dX portrait
 * - dY portrait
 * - Width image
 * - Height image
 * - dX image portrait
 * - dY image portrait
 * - dX image landscape
 * - dY image landscape
 */
public enum PrototypeDeviceData {

	//						Full name	    		Device														Width content	Height content	Width device		Height device   	dX Portrait		dY Portrait	Width image Height image 	dX image portrait		dY image portrait		dX image landscape		dY image landscape
	IPHONE15PROMAX		("iPhone15ProMax",			Device.IPHONE_15_PROMAX,          							430, 			932,			464,				964,				17,				16,			468,			966,				19,						17,						17,						20					    ),
	/**
	 * Read in constructor order, this row gives content 393x852 and device 425x884, with a
	 * portrait offset of (16, 16) and an image of 432x886. Its image offsets are (20, 17) in
	 * portrait and (17, 19) in landscape. The landscape content offset has no column of its own:
	 * it is the portrait one swapped, here (16, 16) again.
	 */
	IPHONE15PRO			("iPhone15Pro",				Device.IPHONE_15_PRO,          								393,			852,			425,	     		884,				16,				16,			432,			886,				20,						17,						17,						19						),
	IPHONE14PROMAX		("iPhone14ProMax",			Device.IPHONE_14_PROMAX,          							430,            932,			470,	        972,				19,             19,			479,			975,				24.5,						21,						21,						25.5					),
	IPHONE14PRO			("iPhone14Pro",				Device.IPHONE_14_PRO,          								393,            852,			433,	        893,				19,             19,			438,			891,				22.5,					19,						19,						22.5					),
	IPHONE13PROMAX		("iPhone13ProMax",			Device.IPHONE_13_PROMAX,          							428,            926,			464,	        962,				19,             19,			481,			972,				27,					    23,						23,						26						),
	IPHONE13PRO			("iPhone13Pro",				Device.IPHONE_13_PRO,          								390,            844,			426,	        880,				18,             18,			438,			886,				24.45,					21.25,					21.25,					24.45					),
	IPHONE13MINI		("iPhone13Mini",			Device.IPHONE_13_MINI,          							375,            812,			411,	        848,				18,             18,			422,			854,				23.75,					20.5,					20.5,					23.75					),
	IPHONE11PROMAX		("iPhone11ProMax",			Device.IPHONE_11_PROMAX,          							414,            896,			450,	        932,				18,             18,			476,			952,				30,						27.5,					27.5,					32						),
	IPHONE11PRO			("iPhone11Pro",				Device.IPHONE_11_PRO,          								375,            812,			411,	        848,				18,             18,			533,			937,				76,						67,						67,						81.5					),
	/**
	 * Older rows like this one have a much larger portrait dy than dx, 25 against 97, so their
	 * derived landscape offset of (97, 25) differs sharply from the portrait one.
	 */
	IPHONE8PLUS			("iPhone8Plus",				Device.IPHONE_8_PLUS,          								414,            736,			464,	        930,				25,             97,			589,			1055,				90,						159,					159,					85						),
	IPHONE8				("iPhone8",					Device.IPHONE_8,          							    		375,            667,			421,	        847,				23,				90,			538,			938,				82,						136,					136,					81.5					),
	IPHONE5             ("iPhone5",               	Device.IPHONE_5,	          								320,            568,			370,            794,				25,             113,		453,            870,				68.75,					150,					150,					64.75					),
    IPHONE4             ("iPhone4",               	Device.IPHONE_4,  							        		320,            480,			370,            704,				25,             112,		454,            810,				69,						166,					166,					65						),
	/**
	 * Offset columns may be fractional, like 47 next to 45.5, because they fill double fields; the
	 * size columns must stay whole numbers since their parameters are int.
	 */
	IPADPRO13_2024      ("iPadPro13_2024",         	Device.IPAD_PRO_13_2024,          							1032,          	1376,			1117,           1456,              	47,          	44,	        1126,        	1470,               45.5,             48.5,                 48.5,                  48.5                  ),
	IPADPRO11_2024      ("iPadPro11_2024",         	Device.IPAD_PRO_11_2024,          							834,            1210,			918,	        1278,				40,				40,	    	    918,            1293,               41,                     43,                   43,                    43               ),
    IPADPRO12           ("iPadPro12",              	Device.IPAD_PRO_12,          								1024,           1366,			1117,           1456,              	46.5,          	42.5,	    1119,        	1458,               46.5,             47.5,                 47.5,                  48.5                  ),
    IPADPRO11           ("iPadPro11",               Device.IPAD_PRO_11,          								834,            1194,			918,	        1278,				40,				40,	    	920,            1278,               42,                     44,                   44,                    44                    ),
    IPADMINI8           ("iPadMini8",               Device.IPAD_MINI_8,          								744,            1133,		822,            1211,				37,				38,	    	    828,            1216,               40,                42.5,                 42,                   43                    ),
    IPAD                ("iPad",                    Device.IPAD,          									    768,            1024,			856,            1270,				44,             123,	    938,            1356,               84,                     165,                  165,			         85	),
	PIXEL8PRO			("Pixel8Pro",				Device.ANDROID_PIXEL_8_PRO,          						448,            997,			472,            1034,			    12,             18.5,		482,            1039,				14,                 21,                     21,                   20  				),
	PIXEL8				("Pixel8",					Device.ANDROID_PIXEL_8,          							412,            914,			436,	        951,			    12,             18.5,		445,	        955,				12,                 20,                     20,                   19  					),
	PIXEL7PRO			("Pixel7Pro",				Device.ANDROID_PIXEL_7_PRO,          						412,            892,			436,            941,			    13,             25,	    	440,            941,				14,                 25,                     25,                   14  				),
	PIXEL6				("Pixel6",					Device.ANDROID_PIXEL_6,          						   	412,            778,			460,	        832,			    23.5,           26.5,		462,            839,			    25.25,              27.5,                   27,                  24.75                  ),
	GALAXYS24PLUS		("GalaxyS24Plus",			Device.ANDROID_GALAXY_S24_PLUS,          					384,            832,			408,            855,				12,             11.5,	   	408,            856,			    12,                 12,                     11.5,                 12  				),
	GALAXYS24			("GalaxyS24",				Device.ANDROID_GALAXY_S24,				      				360,            780,			384,	        803,			    12,             11.5,		385,	        804,				13,                 12,                     12.5,                 13.5 		     	),
	GALAXYS23			("GalaxyS23",				Device.ANDROID_GALAXY_S23,				      				360,            780,			396,        	816,			    18,             18,		    398,            812,				18,                 17,                     17.5,                 20.5  		      	),
	GALAXYS22			("GalaxyS22",				Device.ANDROID_GALAXY_S22,			          				360,            780,			396,            816,			    18,             18,		    404,            819,				20.45,              20,                     20,                 24.0    				),
	/**
	 * Every size column is zero here and in MOBILECUSTOM, the two fallback rows of getDeviceData.
	 * A device resolved to one of them reports sizes of 0 but non-zero offsets, here (12, 21) in
	 * portrait.
	 */
	ANDROIDPHONE		("androidPhone",			Device.ANDROID_LARGE,          								0,            	0,				0,            	0,				    12,             21,		    0,              0,				    12,                 20,                     20,                   12 					),
	APPLEWATCH45mm		("appleWatch45mm",			Device.APPLE_WATCH_45mm,          			            	198,          	242,			273,            466,				32,             112,		296,            485,				49,               	121.5,                  121.5,                 49						),
	MOBILECUSTOM		("mobileCustom",			Device.CUSTOM_MOBILE,          								0,            	0,				0,            	0,				    41,             41,		    0,              0,				    40,                 40,                     40,                   40 					);


	private String          displayName;
	private Device          device;
	private int             width;
	private int             height;
	private double          dxPortrait;
	private double          dyPortrait;
	/**
	 * No column fills these two; the constructor builds them from the portrait offsets with x and
	 * y exchanged.
	 */
	private double          dxLandscape;
	private double          dyLandscape;
	private double          dxImagePortrait;
	private double          dyImagePortrait;
	private double          dxImageLandscape;
	private double          dyImageLandscape;
	private int             deviceWidth;
	private int             deviceHeight;
	private int             imageWidth;
	private int             imageHeight;


	/**
	 * The parameter order is not the field order below: device sizes come before the portrait
	 * offsets, and image sizes before the image offsets. A new row must follow this order and the
	 * column comment above.
	 */
	PrototypeDeviceData(String fullName, Device device, int width, int height, int deviceWidth, int deviceHeight, double dxPortrait, double dyPortrait, int imageWidth, int imageHeight, double dxImagePortrait, double dyImagePortrait, double dxImageLandscape, double dyImageLandscape) {
		this.displayName = fullName;
		this.device = device;
		this.width = width;
		this.height = height;
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
		this.dxPortrait = dxPortrait;
		this.dyPortrait = dyPortrait;
		// The landscape offset is the portrait one with x and y exchanged, so IPHONE8's portrait
		// (23, 90) becomes (90, 23) in landscape. The image landscape offsets, by contrast, come
		// from their own columns.
		this.dxLandscape = dyPortrait;
		this.dyLandscape = dxPortrait;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.dxImagePortrait = dxImagePortrait;
		this.dyImagePortrait = dyImagePortrait;
		this.dxImageLandscape = dxImageLandscape;
		this.dyImageLandscape = dyImageLandscape;
	}

	public String getName()
	{
		return displayName;
	}

	public Device getDevice()
	{
		return device;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getDeviceWidth()
	{
		return deviceWidth;
	}

	public int getDeviceHeight()
	{
		return deviceHeight;
	}

	public double getDxPortrait() {
		return dxPortrait;
	}

	public double getDxLandscape() {
		return dxLandscape;
	}

	public double getDyPortrait() {
		return dyPortrait;
	}

	public double getDyLandscape() {
		return dyLandscape;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public double getImageHeight() {
		return imageHeight;
	}

	public double getDxImagePortrait() {
		return dxImagePortrait;
	}

	public double getDxImageLandscape() {
		return dxImageLandscape;
	}

	public double getDyImagePortrait() {
		return dyImagePortrait;
	}

	public double getDyImageLandscape() {
		return dyImageLandscape;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose Device equals the
	 * argument. With no match, an Android phone device gets ANDROIDPHONE and any other device
	 * MOBILECUSTOM, so none of these paths returns null.
	 */
	public static PrototypeDeviceData getDeviceData(Device device)
	{
		for (PrototypeDeviceData data : values())
		{
			if (data.getDevice().equals(device))
				return data;
		}

		if (Device.isAndroidPhoneDevice(device))
			return ANDROIDPHONE;

		return MOBILECUSTOM;
	}
	
	
	/**
	 * Starts from (0.0, 0.0), which is returned unchanged for a null canvas or a device that is
	 * not mobile. The null test comes first, so getDevice is never called on a null canvas.
	 */
	public static Pair<Double, Double> getCanvasDisplacement(AbstractCanvas canvas) {
		double x = 0.0;
		double y = 0.0;
		
		if (canvas != null && canvas.getDevice().isMobile())
		{
			// Never null, because of the fallback rows: an unlisted mobile device that is not an
			// Android phone still gets MOBILECUSTOM's (41, 41).
			PrototypeDeviceData deviceData = PrototypeDeviceData.getDeviceData(canvas.getDevice());
			// PORTRAIT takes the portrait columns and any other orientation takes the swapped
			// landscape pair. An IPHONE_8 canvas thus gives (23, 90) upright and (90, 23) turned.
			if(canvas.getOrientation2().equals(AbstractCanvas.Orientation.PORTRAIT)) {
				x = deviceData.getDxPortrait();
				y = deviceData.getDyPortrait();
			} else {
				x = deviceData.getDxLandscape();
				y = deviceData.getDyLandscape();
			}
		}
		return new Pair<>(x, y);
	};
}
