/*
 * Annotation holding an int version value for types, methods and fields. It is kept in class files
 * but not at runtime.
 */
package com.torbedor.ireadercartoon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface VersionCode {

    int value() default 77217;
}
