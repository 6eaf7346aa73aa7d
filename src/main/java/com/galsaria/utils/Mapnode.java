/*
 * Plain mutable pair of integer x and y coordinates with no behaviour.
 */
package com.galsaria.utils;

public class Mapnode {
   public int x;
   public int y;
}
