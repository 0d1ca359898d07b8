/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.telvitra.weboffice.util;

public class Pgpi {

}
