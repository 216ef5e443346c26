/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.evreno.wallpaper;

public class CameraActivity {
}
