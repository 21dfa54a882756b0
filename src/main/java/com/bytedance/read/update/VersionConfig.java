/*
 * Fieldless type that Gson fills from stored JSON, so parsing keeps no data.
 */
package com.bytedance.read.update;

public class VersionConfig {

}
