/*
 * Builds a Fibonacci sequence of a settable length (50 by default) on each call and returns the
 * term at a 1-based position as a string, or "-1" when the position is past that length; main
 * prints sample terms for lengths 50, 1 and 2.
 */
package com.telvitra.weboffice.helen;

public class Fibonacci {
    private int size;
    private int number;
    private int array;

    /***** constructor *****/    
    public Fibonacci(int number){
    	size = 50;
    	this.number = number;
    }
    
    /***** sets the size of the fibonacci sequence *****/
    public void setFibo(int thesize){
    	size = thesize;
    }
    
    /***** gets the Number/nth place of the fibonacci sequence
    * @return the number of nth place, or -1 when it is beyond the size *****/
    public String getFibo(int number){
    	// The whole sequence is rebuilt in longs on every call, even for a low position; with
    	// length 50 the last term, 12586269025, is beyond int range but fits in a long.
    	long[] array = new long[size];
    	int total=0;
    	
    	// A length of one leaves room only for the first seed, and any other length gets both
    	// seeds of 1.
    	if (size == 1) {
    		array[0] = 1;
    	} else {
    		array[0] = 1;
    		array[1] = 1;
    	}
    	
    	// Positions are 1-based: getFibo(6) returns array[5], reached as 1, 1, 2, 3, 5, 8, so "8".
    	if(number <= size){
    		for (int i = 2; i < array.length; i++) {
    			array[i] = array[i-1] + array[i-2];
    			total += array[i];
    		}
    		return array[number - 1] + "";
    	}
    	else{
    		return "-1";
    	}
    	
    }

        /********* Test Program ***********/
    public static void main(String[] args) {

        System.out.println("set size to 50");
        Fibonacci test = new Fibonacci(1);
        test.setFibo(50);
        System.out.println(test.getFibo(2));
        System.out.println(test.getFibo(3));
        System.out.println(test.getFibo(4));
        System.out.println(test.getFibo(5));
        System.out.println(test.getFibo(6));   
        System.out.println(test.getFibo(11));     
        System.out.println(test.getFibo(16)); 
        System.out.println(test.getFibo(21));
        System.out.println(test.getFibo(31));
        System.out.println(test.getFibo(41));
        System.out.println(test.getFibo(46));
        System.out.println("set size to 1");
        test.setFibo(1);
        System.out.println(test.getFibo(1)); 
        System.out.println("set size to 2");
        test.setFibo(2);
        System.out.println(test.getFibo(1));    
        System.out.println(test.getFibo(2)); 
        System.out.println(test.getFibo(11));            
    }

}
