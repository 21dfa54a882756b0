/*
 * Holds one row's JSON and a type tag; the JSON is read back through getData, and the tag has no
 * getter here.
 */
package com.bytedance.read.pages.debug.absetting;

import org.json.JSONObject;

public class InfoItem {
  private String type;
  private JSONObject data;

  public InfoItem(JSONObject json, String type) {
    this.data = json;
    this.type = type;
  }

  public JSONObject getData() {
    return data;
  }
}
