/*
 * Class with no fields or methods; it holds no configuration.
 */
package com.evreno.wallpaper.configuration;

public class PreferenceConfig {

}
