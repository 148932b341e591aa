package com.synezo.prototyper.api.ui.event;

/**
 * All the enum names must start with F.
 */
public enum FunctionType {

	/** Absolute value. Parameters: 1. */ 
	FABS("FAbs"), 
	/** Adds to list. Parameters: 2. */
	FADDTO("FAddTo"),
	/** Boolean. Parameters: 2. */ 
	FAND("FAnd"),
	/** Average. Parameters: 1. */ 
	FAVG("FAvg"),
	/** Average of a data model. Parameters: 3. */ 
	FAVGDATA("FAvgData"),
	/** Round a number. Parameters: 1. */ 
	FCEIL("FCeil"),
	/** Connects elements. Parameters: 2. */ 
	FCONCAT("FConcat"),
	/** Contains element. Parameters: 2. */ 
	FCONTAINS("FContains"),
	/** Count elements. Parameters: 1. */ 
	FCOUNT("FCount"),
	/** Datamodel count. Parameters: 2. */ 
	FCOUNTDATA("FCountData"),
	/** Data model delete. Parameters: 1. */ 
	FDELETE("FDelete"), // List<DATA-TYPE>
	/** Substract sets. Parameters: 2. */ 
	FDIFF("FDiff"),
	/** Subset of data. Parameters: 2. */ 
	FSELECTDISTINCT("FSelectDistinct"), // List
	/** Diff subset of data. Parameters: 2. */ 
	FFILTERDISTINCT("FFilterDistinct"), // List
	/** Reduces decimals to nearest. Parameters: 1. */ 
	FFLOOR("FFloor"),
	/** Divide. Parameters: 2. */ 
	FDIV("FDiv"),
	/** Is empty. Parameters: 1. */ 
	FEMPTY("FEmpty"),
	/** Equals (objects or list). Parameters: 2. */ 
	FEQUALS("FEquals"),
	/** Filters a list data. Parameters: 3. */ 
	FFILTER("FFilter"), //List
	/** Movest to first page of data. Parameters: 2. */ 
	FFIRSTPAGE("FFirstPage"), // List
	/** Is greater. Parameters: 2. */ 
	FGREATER("FGreater"),
	/** Is greaterequals. Parameters: 2. */
	FGREATEREQUALS("FGreaterEquals"),
	/** DataModel index of. Parameters: 2. */ 
	FINDEXOF("FIndexOf"), // List<BasicType>
	/** Moves to last bach of data. Parameters: 2. */ 
	FLASTPAGE("FLastPage"), // List
	/** Is less. Parameters: 2. */ 
	FLESS("FLess"),
	/** Is lessequals. Parameters: 2. */ 
	FLESSEQUALS("FLessEquals"),
	/** Lowercase. Parameters: 1. */ 
	FLOWERCASE("FLowerCase"), // String
	/** max value. Parameters: 1. */ 
	FMAX("FMax"), 
	/** Maximum value of a data model. Parameters: 3. */
	FMAXDATA("FMaxData"), // List
	/** Min. Parameters: 1. */ 
	FMIN("FMin"), 
	/** Min value of a data model. Parameters: 3. */ 
	FMINDATA("FMinData"), // List
	/** Substract. Parameters: 2. */ 
	FMINUS("FMinus"), 
	/** Module. Parameters: 2. */ 
	FMOD("FMod"), 
	/** DataModel update. Parameters: 1+. */ 
	FMODIFY("FModify"), // List<Object className, Datatype var1, BasicType value1, DataType var2, BasicType value2, ...>
	/** multiply. Parameters: 2. */
	FMUL("FMul"), 
	/** DataModel create. Parameters: 0+. */ 
	FNEW("FNew"), // new data
	/** Goes to next page. Parameters: 2. */ 
	FNEXTPAGE("FNextPage"), // List
	/** Not boolean. Parameters: 1. */ 
	FNOT("FNot"), 
	/** Boolean. Parameters: 2. */ 
	FOR("FOr"), 
	/** Percentage. Parameters: 1. */ 
	FPERCENT("FPercent"), 
	/** Plus. Parameters: 2. */ 
	FPLUS("FPlus"), 
	/** Power operation. Parameters: 2. */ 
	FPOW("FPow"), 
	/** Goeas to previous data page. Parameters: 2. */ 
	FPREVIOUSPAGE("FPreviousPage"), // List
	/** Match regular expression. Parameters: 2. */ 
	FREGEX("FRegEx"), 
	/** DataModel remove from. Parameters: 2. */ 
	FREMOVEFROM("FRemoveFrom"), // List<DATA-TYPE>, varX, value
	/** Rounds float. Parameters: 2. */ 
	FROUND("FRound"), 
	/** Custom select. Parameters: 2. */ 
	FSELECT("FSelect"), 
	/** Sorting of a list. Parameters: 2+. */ 
	FSORT("FSort"), 
	/** Square root. Parameters: 1. */ 
	FSQRT("FSqrt"), 
	/** Substring in a string. Parameters: 3. */ 
	FSUBSTRING("FSubstring"), // String base, Integer from, Integer nchar
	/** Sum of a DataModel. Parameters: 3. */ 
	FSUMDATA("FSumData"), // List
	/** Uppercase string. Parameters: 1. */ 
	FUPPERCASE("FUpperCase"), 
	/** Upper cases first letter. Parameters: 1. */
	FUPPERFIRSTCASE("FUpperFirstCase"), // String
	/** XOR. Parameters: 2. */ 
	FXOR("FXor"),
	/** Gets a map value. Parameters: 2 */
	FGETVALUE("FGetValue"),
	/* Gets a selected field of a combobox. Parameters: 1 */
	FGETSELECTEDVALUE("FGetSelectedValue"),
	/** Intersects area with a list of areas. Parameters: 2+ */
	FAREAINTERSECT("FAreaIntersect"),
	/** Indicates whether the supplied area contains a list of parameters. Parameters: 2+ */
	FAREACONTAINS("FAreaContains");
	
	/**
	 * This display string is the lookup key used by getFunctionType. It differs from name() and
	 * toString(), which give the upper-case constant name.
	 */
	String name;
	private FunctionType(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the display form, for example "FAndData"-style mixed case, not the enum constant
	 * name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Matches the mixed-case display name, not the constant name, and the match is case-sensitive.
	 * For example "FAbs" returns FABS, but "FABS" returns null. Unknown or null input returns
	 * null. The first constant in declaration order wins, so display names must stay unique.
	 */
	public static FunctionType getFunctionType(String functionTypeName) {
		for (FunctionType current : values()) {
			if (current.getName().equals(functionTypeName)) {
				return current;
			}
		}
		return null;
	}

}
