/*
 * Stand-in for the com.ms.banner UI library, which no registry serves: the names of the page
 * animations. The stand-in switches pages without animating them.
 */
package com.ms.banner;

public class Transformer {
    public static final int Default = 0;
    public static final int ZoomOutSlide = 1;
}
