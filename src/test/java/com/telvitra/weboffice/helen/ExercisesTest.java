/*
 * Checks three exercise classes against fixed answers: Fibonacci terms returned as text,
 * RomanNumeral conversion in both directions, and GroupCounter's count of runs of equal
 * neighbours. Each test reuses one instance and resets it with a setter before each new case.
 */
package com.telvitra.weboffice.helen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The exercise classes answer what their own test mains ask. */
public class ExercisesTest {

    @Test
    public void fibonacci() {
        Fibonacci test = new Fibonacci(1);
        // setFibo sets how many terms can be asked for; after setFibo(2), asking for the 11th term
        // gives "-1". The 50th term, 12586269025, is past the int range.
        test.setFibo(50);
        assertEquals("1", test.getFibo(2));
        assertEquals("5", test.getFibo(5));
        assertEquals("89", test.getFibo(11));
        assertEquals("1836311903", test.getFibo(46));
        assertEquals("12586269025", test.getFibo(50));
        test.setFibo(1);
        assertEquals("1", test.getFibo(1));
        test.setFibo(2);
        assertEquals("1", test.getFibo(2));
        assertEquals("-1", test.getFibo(11));
    }

    @Test
    public void romanNumeral() {
        RomanNumeral test = new RomanNumeral(2500);
        assertEquals("2500 is MMD", test.getRoman());
        test.setNumber(49);
        assertEquals("49 is XLIX", test.getRoman());
        // Lowercase numerals are accepted and echoed in uppercase.
        test.setRoman("lxxvii");
        assertEquals("LXXVII is 77", test.getNumber());
        test.setRoman("XXXVIII");
        assertEquals("XXXVIII is 38", test.getNumber());
    }

    @Test
    public void groupCounter() {
        // Runs here are 5, 1, 3, 4, 2, 3 and 8 long, so 7 runs have at least 1 element, 3 have at
        // least 4 and 1 has at least 6.
        GroupCounter test = new GroupCounter("3 3 3 3 3 9 4 4 4 5 5 5 5 6 6 7 7 7 8 8 8 8 8 8 8 8");
        assertEquals(7, test.getNumGroupsOfSize(1));
        assertEquals(3, test.getNumGroupsOfSize(4));
        assertEquals(1, test.getNumGroupsOfSize(6));
        test.setArray("1 2 3 4 5 6 7 8 9");
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9]", test.toString());
        assertEquals(0, test.getNumGroupsOfSize(2));
        // A value that comes back after a break starts a new run: the runs are 3, 1, 2, 10, 3, 1,
        // 3 and 1 long, giving 8 runs, one of them at least 8 long.
        test.setArray("1 1 1 2 1 1 3 3 3 3 3 3 3 3 3 3 4 4 4 5 4 4 4 6");
        assertEquals(8, test.getNumGroupsOfSize(1));
        assertEquals(1, test.getNumGroupsOfSize(8));
        test.setArray("1 2 3 4 5 6 7 8 9 10 11 11");
        assertEquals(1, test.getNumGroupsOfSize(2));
    }
}
