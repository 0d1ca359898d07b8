/*
 * Converts between integers and Roman numerals using one pair of parallel tables of values and
 * symbols, with subtractive pairs included and ordered from largest to smallest. getRoman greedily
 * takes the largest value that still fits, and getNumber greedily matches the first table symbol
 * that prefixes the remaining text. Both return a sentence that pairs the input with the result.
 * setRoman has to be called before getNumber, because the roman field starts as null.
 */
package com.telvitra.weboffice.helen;

public class RomanNumeral {

    private int number;
    private String roman;

    // Part 1
    private static final int[] NUMBERS = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
    /**
     * Each value in NUMBERS belongs to the symbol at the same index here, and the descending order
     * is what makes the first match in both loops the largest one.
     */
    private static final String[] LETTERS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" }; 

    /***** Part 1: Creates a converter for the given number
     * @param orig *****/
	public RomanNumeral(int orig) {
        number = orig;
    }

    /***** Part 1: Changes the number to convert
     * @param num *****/
    public void setNumber(int num) {
        number = num;
    }

    /***** Part 2: Sets the roman numeral to convert
     * @param rom *****/
    public void setRoman(String rom) {
        // Upper-casing lets lower-case input match the table symbols.
        roman = rom.toUpperCase();
    }

    /***** Part 1: Converts number to its roman equivalent
     * @return a string *****/
    public String getRoman() {
        String romanStr = "";
        int orig = number;
        // Each pass restarts the table scan and takes the first value not above the remainder: 49
        // gives XL with 9 left, then IX, so XLIX. Zero or a negative number leaves the numeral
        // empty.
        while (orig > 0 ){
            for(int i=0; i< NUMBERS.length; i++){
                if (orig >= NUMBERS[i] ){
                    romanStr += LETTERS[i];
                    orig -= NUMBERS[i];
                    break;
                }
            }
        }
        return number + " is " + romanStr;
    }

    /***** Part 2: Converts roman to its numeric equivalent
     * @return a string *****/
    public String getNumber() {
        int num=0;
        String orig = roman;
        while (orig.length()>0){
            String before = orig;
            // Because M is tested before CM, and X before IX, a pair is taken only when its single
            // letter did not match first: "XLIX" skips X at XL, adds 40, then adds IX for 9,
            // giving 49.
            for(int i=0; i< LETTERS.length; i++){
                if (orig.length() >= LETTERS[i].length() ){
                    String subStr = orig.substring(0, LETTERS[i].length());
                    if(subStr.equals(LETTERS[i])){
                        num += NUMBERS[i];
                        orig = orig.substring( LETTERS[i].length());
                        break;
                    }
                }
            }
            // A character that matches no symbol is dropped so the loop still ends, and it adds
            // nothing to the total.
            if (orig.equals(before)) {
                orig = orig.substring(1);
            }
        } 
        return roman + " is " + num;
    }

    /*********  Test Program Part 1 ***********/
    public static void main(String[] args) {
        // Part 1           
        RomanNumeral test;
        test = new RomanNumeral(10);       

        System.out.println(test.getRoman());

        test.setNumber(100);
        System.out.println(test.getRoman());

        test.setNumber(1000);
        System.out.println(test.getRoman()); 

        test.setNumber(2500);
        System.out.println(test.getRoman());

        test = new RomanNumeral(1500);
        System.out.println(test.getRoman());

        test.setNumber(23);
        System.out.println(test.getRoman());

        test.setNumber(38);
        System.out.println(test.getRoman());

        test.setNumber(49);
        System.out.println(test.getRoman());

        //Part 2

        test.setRoman("LXXVII");
        System.out.println(test.getNumber());

        test.setRoman("XLIX");
        System.out.println(test.getNumber());

        test.setRoman("XX"); 
        System.out.println(test.getNumber());

        test.setRoman("XXXVIII"); 
        System.out.println(test.getNumber());

    }        

}
