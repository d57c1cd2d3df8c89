package com.dorratia.stereocopter;

import java.io.File;
import java.util.ArrayList;

/**Provides utility methods for style and type checking.**/
public class Validator {
    /**Determines if there is any viable text (text that contains nonwhite characters)
    @param v A String object to be tested.
    @return True if that String is not null and not whitespace.**/
    public static boolean hasSomething(String v){
        // Blank means trim() leaves nothing; trim() removes only characters up to U+0020.
        boolean r = true;
        if(v==null) r = false;
        else if(v.trim().length()==0) r = false;
        return r;
    }

    /**Determines if a String is in a valid numeric format.
    We enforce an optional minus sign, then digits with an optional fraction,
    or a radix point followed by digits. Exponent notation is not accepted.
    @param s The string to be tested.
    @return True if String is in a valid numerical format.**/
    public static boolean isNumber(String s){
        boolean z = false;
        if (s != null) {
            // The first pattern accepts "12" and "-3.5"; the second accepts ".5" and "-.5"; "+1",
            // "1." and "1e3" are rejected.
            boolean loEs1 = s.matches("-?\\d+(\\.\\d+)?");
            boolean loEs2 = s.matches("-?[\\.]\\d+");
            if (loEs1 || loEs2) {
                z = true;
            }
        }
        return z;
    }

    /**Determines if a String is a numeric type within the range 0 to 1.
    @param s The string to be tested.
    @return True if String is a valid number from 0 to 1.**/
    public static boolean isCorrelation(String s){
        boolean z = false;
        boolean loEs1 = isNumber(s);
        if (loEs1) {
            double d = Double.parseDouble(s);
            // Both ends are inclusive, so "0" and "1" pass.
            if (d >= 0 && d <= 1) {
                z = true;
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        return z;
    }


    /**Determines if a String is a numeric type greater than zero. 
        It returns false if the String is not a valid number.
        @param s The string to be tested.
        @return True if String is a valid numeric type greater than zero.
    **/
    public static boolean isPositiveNumber(String s){
        boolean es_positivo = false;
        if (s != null){
            boolean es = isNumber(s);
            if (es){
                try {
                    double d = Double.parseDouble(s);
                    // Zero is not positive.
                    if ( d>0 ) es_positivo = true;
                    else es_positivo = false;
                } 
                catch(NumberFormatException nfe) { es_positivo = false;}
            }
        }
        return es_positivo;
    }

    /**Determines if a String contains a valid integer in base 10 numbering.
    An integer making a String is no radix point and one or more digits.
    @param s The string to be tested.
    @return True if String is in a valid integer format in base 10 numbering.**/
    public static boolean isInteger(String s) {
        return isInteger(s,10);
    }

    /**The isInteger method checks whether String s can be parsed as a number for the given radix.
    The method will return true if String s is a number of radix radix and false otherwise. 
    The String s cannot be null or blank. 
    A number is made up of the following parts:
    <ul type="disc">
      <li>An optional - prefix.</li>
      <li>1 or more characters that represent a digit in the radix.</li>
    </ul>**/
    public static boolean isInteger(String s, int radix){
        // Character.digit decides each digit, so radix 16 accepts "ff" and other Unicode digit
        // characters count too; the length is not limited, so a true result may still overflow
        // int.
        if (hasSomething(s)) {
            for(int i = 0; i < s.length(); i++) {
                // A minus sign is allowed only at index 0; a lone "-" is rejected.
                if (i == 0 && s.charAt(i) == '-') {
                    // A leading minus sign needs digits after it.
                    if (s.length() == 1) {
                        return false;
                    }
                } else if(Character.digit(s.charAt(i),radix) < 0) {
                    return false;
                }
            }
        } 
        else {
            return false;
        }
        return true;
    }

    public static boolean is255Integer(String s) {
        boolean z = false;
        if (s != null) {
            try {
                // Values beyond the int range fail parseInt and are caught below; "-0" and "007"
                // pass as 0 and 7.
                if (isInteger(s)) {
                    Integer i = Integer.parseInt(s);
                    if (i <= 255 && i >= 0) {
                        z = true;
                    }
                }
            } catch(NumberFormatException e) {
            }
        }
        return z;
    }

    /**Adds one leading zero to single digit numbers.
    @param number The number to add leading zero to.
    @return String representation of number with single leading zero if number is only one digits.**/
    public static String oneLeadingZero(int number) {
    	// Every value up to 9 gets the prefix, including negatives, so -5 becomes "0-5".
    	return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**One of the NZ (null-safe) methods for doubles.
    @param d Value to unbox.
    @param valueifnull The return value if d is null.
    @return the value of d, or valueifnull if d is null.**/
    public static double nzDouble(Double d, double valueifnull) {
        try {
            if (d != null) {
                valueifnull = d;
            }
        } catch(NumberFormatException e) {
        }
        return valueifnull;
    }
    
    /**A NZ (null-safe) method for Floats.
    @param f Float value to return if it is not null.
    @param valueifnull The return value if it is null.
    @return f if it is not null, else valueifnull.**/
    public static Float nzFloat(Float f, Float valueifnull) {
	    return (f != null ? f : valueifnull);
    }

    /**A NZ (null-safe) method for Integers. 
    @param i The integer to return if it is not null.
    @param valueifnull The return value if it is null.
    @return i if it is not null, else valueifnull.**/
    public static Integer nzInt(Integer i, Integer valueifnull) {
        return (i != null ? i : valueifnull);
    }

    public static Long nzLong(Long i, Long valueifnull) {
        return (i != null ? i : valueifnull);
    }

    /**A NZ (blank-safe) method for strings. 
        This method returns the String s, unless s is null, blank or "NIL",
        in which case valueifnull is returned.
        @param s The String to be tested.
        @param valueifnull The alternative value.
        @return s or the alternative value.**/
    public static String nz(String s, String valueifnull) {
        try {
            // The "NIL" match is case-sensitive, so "nil" is returned as given.
            if (s != null && hasSomething(s) && !s.equals("NIL")) {
                valueifnull = s;
            }
        } catch(NumberFormatException e) {
        }
        return valueifnull;
    }

    /** Determines if a check value is found in Array List of Strings. 
        @param v Value to find in list of items.
        @param a Items to search for the value.
        @return true if the value is in the list.**/
    public static boolean inStringArrayList(String v, ArrayList<String> a ) {
        boolean z = true;
        // A null or blank value is never found; null entries are skipped and the match is exact.
        if (nz(v,"").equals("")) {
            z  = false;
        } else if (a==null) {
            z  = false;
        } else if (a.size()==0) {
            z  = false;
        } else {
            z = false;
            for (int i=0;i < a.size(); i++) {
                if (a.get(i) != null) {
                    if (a.get(i).equals(v)) {
                        // Detect matching value.
                        z = true;
                        break;
                    }
                }
            }
        }
        return  z;
    }

    public static boolean fileExists(String filepath){
         boolean z = false;
         if (filepath != null) {
            // A blank path gives false; File.exists() is also true for a directory.
            if (!nz(filepath,"").equals("") ) {
                File file = new File(filepath);
                if (file != null) {
                    if (file.exists()) {
                        z = true;
                    }
                }
            }
         }
         return z;
    }
}
