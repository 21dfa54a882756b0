/*
 * Lists each entry of an experiment cache, read by reflection, as one tappable row. onCreate sets
 * up the title bar and a vertical list, then calls getExperimentCache. It wraps every top-level
 * key and its object value in a one-key JSONObject tagged "type_ab" and hands these to
 * InfoAdapter. getExperimentCache returns null on any failure; in that case no adapter is attached
 * and the list stays empty.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AbInfoActivity extends AbsActivity {

  RecyclerView recyclerView;
  InfoAdapter adapter;
  CommonTitleBar titleBar;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ab_setting_info);
    titleBar = findViewById(R.id.info_title_bar);
    titleBar.setTitleText("AB Information");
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

    // A cache shaped like {"x":{...},"y":{...}} yields two rows holding {"x":{...}} and
    // {"y":{...}}, in the order keys() returns them.
    JSONObject jsonObject = getExperimentCache();
    if(jsonObject != null) {
      List<InfoItem> items = new ArrayList<>();
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        try {
          // getJSONObject throws for a value that is not an object. The catch sits inside the
          // loop, so only that key is skipped and later keys still become rows.
          JSONObject obj = jsonObject.getJSONObject(key);
          JSONObject json = new JSONObject();
          json.put(key, obj);
          items.add(new InfoItem(json, "type_ab"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      adapter.setDataList(items);
      recyclerView.setAdapter(adapter);
    }
  }

  // reads the experiment cache of the data platform SDK via reflection
  public JSONObject getExperimentCache(){
    JSONObject jsonObject = null;
    try {
      Class<?> clazz1 = Class.forName("com.bytedance.dataplatform.b");
      Class<?> clazz2 = Class.forName("com.bytedance.dataplatform.a");
      Field field = clazz1.getDeclaredField("experimentCache");
      field.setAccessible(true);
      // Passing null reads the field as static; the object found there then becomes the receiver
      // for the second field read below.
      Object instance = field.get(null);

      field = clazz2.getDeclaredField("experimentCache");
      field.setAccessible(true);
      // A missing class or field, an access failure or a value that is not a JSONObject lands in
      // the catch and leaves the result null.
      jsonObject = (JSONObject) field.get(instance);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
