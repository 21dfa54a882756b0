/*
 * Lists the app settings held in a static JSONObject, one row per entry, using the same layout and
 * adapter as the experiment screen. setSettingInfo replaces that shared object, and onCreate reads
 * it once. Data stored after the screen opens therefore shows only the next time the screen is
 * created. buildItems expects data.app to be an object of objects and wraps each entry as a
 * one-key item tagged "type_setting".
 */
package com.bytedance.read.pages.debug.absetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingInfoActivity extends AbsActivity {

  InfoAdapter adapter;
  RecyclerView recyclerView;
  CommonTitleBar titleBar;
  /**
   * Starts as an empty object: buildItems then hits the missing "data" key, catches the
   * JSONException and returns no rows.
   */
  static JSONObject settingInfo = new JSONObject();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ab_setting_info);

    titleBar = findViewById(R.id.info_title_bar);
    titleBar.setTitleText("Setting Information");
    titleBar.getmLeftIcon().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    recyclerView = findViewById(R.id.info_recycler);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(manager);
    adapter = new InfoAdapter();
    List<InfoItem> items = buildItems(settingInfo);
    adapter.setDataList(items);
    recyclerView.setAdapter(adapter);
  }

  public static void setSettingInfo(JSONObject info){
    settingInfo = info;
  }

  public List<InfoItem> buildItems(JSONObject obj){
    List<InfoItem> items = new ArrayList<>();
    // After setSettingInfo(null), this check yields an empty list.
    if(obj != null) {
      // One try wraps the whole loop. A missing data or app key, or a value that is not an object,
      // stops there and keeps only the rows built so far, e.g. {"data":{"app":{"x":{},"y":1}}}
      // gives just the x row.
      try {
        JSONObject dataJson = obj.getJSONObject("data");
        JSONObject appJson = dataJson.getJSONObject("app");
        Iterator<String> keys = appJson.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          JSONObject json = appJson.getJSONObject(key);
          JSONObject jsonObject = new JSONObject();
          jsonObject.put(key, json);
          items.add(new InfoItem(jsonObject, "type_setting"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return items;
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
