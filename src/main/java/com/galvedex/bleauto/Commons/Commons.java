/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvedex.bleauto.Commons;

public class Commons  {

}
