/*
 * Recognises and parses numbers that use either comma or dot as the thousands or decimal mark. The
 * two regex templates have placeholder characters that are swapped for real separators on each
 * call. isInteger and isFloat try both choices, and parseInteger and parseFloat use them to decide
 * which characters to strip before calling the JDK parsers. Input that cannot be parsed gives null
 * rather than an exception.
 */
package com.synezo.util.conversion;

public class NumberConversion {
	
	// In both patterns '@' stands for the thousands separator and '#' for the decimal separator
	private static final String integerPattern = 
		"[-+]?(?:(?:(?>\\d{1,3})[@](?=\\d\\d\\d))+(?:\\d\\d\\d)|\\d*)";
	
	/**
	 * First branch: groups of 1 to 3 digits, then blocks of exactly three, then optional decimals;
	 * e.g. with '.' as thousands and ',' as decimals, "12.345,67" matches it. The second branch
	 * also accepts a bare sign or separator such as "-" or ",", which the parsers then turn into
	 * null.
	 */
	private static final String floatPattern =
		"[-+]?(?:"+
		"(?:(?>\\d{1,3})[@](?=\\d\\d\\d))+" +
		"(?:\\d\\d\\d)" +
		"(?:[#]\\d*)?" +
		"|\\d*(?:[#]\\d*)?"+
		")"; 
	 
	
	
	public static boolean isNumber(String value){
		return isInteger(value) || isFloat(value);
	}
	
	public static boolean isInteger(String value){
		// Comma is tried first as the thousands mark, then dot; plain digits such as "1234" match
		// either way through the \d* branch.
		return isInteger(value, ',') || isInteger(value, '.');
	}
	
	
	public static boolean isInteger(String value, Character separator){
		boolean valid = false;
		if (value==null || value.equals(""))
			return valid;
		
		// Only '@' is replaced, so the separator acts as the thousands mark: "100.000.000" matches
		// with '.', but "100.00" matches with neither.
		return value.matches(integerPattern.replace('@', separator));		
	}
	
	
	public static boolean isFloat(String value){
		boolean isFloat = false;
		if (value==null || value.equals(""))
			return isFloat;
		
		return 	isFloat(value, ',') || isFloat(value, '.');
	}
	
	public static boolean isFloat(String value, Character separator){
		boolean valid = false;
		if (value==null || value.equals(""))
			return valid;
		
		Character decimals = separator;
		// The argument is the decimal mark and the other of dot and comma becomes the thousands
		// mark. Passing ',' accepts "12.345,67", and passing '.' accepts "12,345.67".
		Character thousands = (decimals.equals('.'))? ',' : '.';

		String pattern = floatPattern.replace('@', thousands).replace('#',decimals);
		
		return value.matches(pattern);		
	}
	
	
	public static Integer parseInteger(String value){
		Integer result = null; 
		
		if (value==null || value.equals(""))
			return result;
		
	
		try{
			result = Integer.parseInt(value);
		}catch (NumberFormatException e){
			try{
			
				// With grouping marks only, both kinds are stripped: "100.000.000" becomes
				// 100000000 and "12,345" becomes 12345.
				if (isInteger(value)){
					result = Integer.parseInt(
						value.replaceAll(	"\\.","").replaceAll(",",""));
					
				}
				else{
					String plain = value.replace(",", ".");
					// The dot-decimal reading wins when both fit. For "100.00" the commas are
					// removed, giving 100.0 and then 100; for "100,00" only the comma reading
					// fits, giving "100.00".
					if (isFloat(value, '.'))
						plain = value.replaceAll(",", "");
					else if (isFloat(value, ','))
						plain = value.replaceAll("\\.", "").replace(',', '.');
					// The cast truncates toward zero, so "12.345,67" becomes 12345.67 and then
					// 12345. Values outside int range saturate at Integer.MAX_VALUE or MIN_VALUE.
					result = new Integer((int)Double.parseDouble(plain));
				}
			}
			catch (NumberFormatException e2){
				return null;
		 	}
		}
		
		return result;
	}
	
	public static Float parseFloat(String value){
		Float result = null;
		
		if (value==null || value.equals(""))
			return result;
		
		try{
			result = Float.parseFloat(value);
		}catch (NumberFormatException e){
			try{
			
				// Dot-decimal is tried first, so "12,345" becomes 12345.0, while "12.345" already
				// parsed directly above as 12.345.
				if (isFloat(value, '.'))
					result = Float.parseFloat(value.replaceAll(",", ""));
				else if (isFloat(value, ','))
					result = Float.parseFloat(value.replaceAll("\\.", "").replace(',', '.'));
			}
			catch (NumberFormatException e2){
				return null;
		 	}
		}
		
		return result;
	}
	
	
	/**
	 * Prints sample conversions of both kinds so they can be checked by eye.
	 */
	public static void main(String[] args) {
		
		System.out.println("100000000: " + NumberConversion.parseInteger("100000000"));
		System.out.println("100.000.000: " + NumberConversion.parseInteger("100.000.000"));
		System.out.println("100,000,000: " + NumberConversion.parseInteger("100,000,000"));
		System.out.println("100.00: " + NumberConversion.parseInteger("100.00"));
		System.out.println("100,00: " + NumberConversion.parseInteger("100,00"));
		System.out.println("12,345: " + NumberConversion.parseInteger("12,345"));
		
		System.out.println("100.000.000: " + NumberConversion.parseFloat("100.000.000"));
		System.out.println("100,000,000: " + NumberConversion.parseFloat("100,000,000"));
		System.out.println("12.34: " + NumberConversion.parseFloat("12.34"));
		System.out.println("12.345: " + NumberConversion.parseFloat("12.345"));
		System.out.println("12,345: " + NumberConversion.parseFloat("12,345"));
		System.out.println("12,345.67: " + NumberConversion.parseFloat("12,345.67"));
		System.out.println("12.345,67: " + NumberConversion.parseFloat("12.345,67"));
		
		System.out.println("1.1.1,23: " + NumberConversion.parseInteger("1.1.1,23"));
		System.out.println("1.1.1,23: " + NumberConversion.parseFloat("1.1.1,23"));
		System.out.println("100.000.00,00: " + NumberConversion.parseInteger("100.000.00,00"));
		System.out.println("100.000.00,00: " + NumberConversion.parseFloat("100.000.00,00"));
	}

}
