/*
 * Declares an empty public class whose only member is Java's implicit default constructor.
 */
package com.squareup.javapoet;

public class AnnotationSpecHelper {

}
