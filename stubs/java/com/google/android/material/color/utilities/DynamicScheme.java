// Plain stand-in for the R8-synthetic members of Material DynamicScheme, which no served package holds.
package com.google.android.material.color.utilities;

public class DynamicScheme {}
