/*
 * Declares XMLParser as an empty public class with no fields or methods.
 */
package com.bw.jambpq;

public class XMLParser {}
