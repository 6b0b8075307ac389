/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.torbedor.utils;

public class ClassUtil {
}
