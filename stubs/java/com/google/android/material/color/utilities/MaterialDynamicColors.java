// Plain stand-in for the R8-synthetic members of Material MaterialDynamicColors, which no served package holds.
package com.google.android.material.color.utilities;

/**
 * Each of the thirty static methods ignores its MaterialDynamicColors argument and returns the
 * DynamicScheme it was passed, unchanged and typed as Object, so a caller gets back its own input
 * rather than any value derived from the scheme.
 */
public class MaterialDynamicColors {
    public static Object IljO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOlj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object Illj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOOI(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIOj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object jOl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object Ol(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOOl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object OOO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIlO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOI(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object ljO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object Olj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object IljI(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object ljIl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object llII(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object ljl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOlI(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object IOl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object Oj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIIO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lOIj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object Ijj(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object IlIl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object jjI(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object lIOl(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }

    public static Object IlO(MaterialDynamicColors c, DynamicScheme s) {
        return s;
    }
}
