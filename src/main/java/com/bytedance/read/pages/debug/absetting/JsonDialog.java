/*
 * Shows a JSON string in a full-width, vertically centred dialog, reformatted with one line per
 * value and four spaces per nesting level. The constructor sets the layout and window and wires
 * the back area to dismiss. It then makes a single pass over the text, tracking nesting depth and
 * whether it is inside a quoted string. indent builds the leading spaces, and the result goes into
 * a TextView that scrolls in both directions.
 */
package com.bytedance.read.pages.debug.absetting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.widget.dialog.ManagedDialog;

public class JsonDialog extends ManagedDialog {

  public JsonDialog(@NonNull Context context, String content) {
    super(context, R.style.ReportErrorDialog);
    setContentView(R.layout.dialog_ab_setting_info);
    applyWindowLayout();
    findViewById(R.id.back_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DimenUtils.dismissDialog(JsonDialog.this);
      }
    });
    TextView textView = findViewById(R.id.info_data);
    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    textView.setHorizontallyScrolling(true);
    // pretty-print the JSON text with four-space indentation
    int k = 0;
    // k is the nesting depth. inString and escaped let brackets, commas and colons inside string
    // values pass through unchanged, including an escaped quote (\") that must not end the string.
    boolean inString = false;
    boolean escaped = false;
    StringBuilder stringBuilder = new StringBuilder();
    for(int i = 0;i < content.length();i++){
      char c = content.charAt(i);
      // Indents the first character after a comma's line break. The k > 0 test also guards charAt:
      // depth only rises once '{' or '[' has been appended, so the builder is never empty here.
      if(k > 0 && '\n' == stringBuilder.charAt(stringBuilder.length() - 1)){
        stringBuilder.append(indent(k));
      }
      if(inString){
        stringBuilder.append(c);
        if(escaped){
          escaped = false;
        }else if(c == '\\'){
          escaped = true;
        }else if(c == '"'){
          inString = false;
        }
        continue;
      }
      if(c == '"'){
        inString = true;
      }
      // Example: {"a":1,"b":[2]} becomes "{", then "a" : 1, and "b" : [ at four spaces, 2 at
      // eight, ] at four and } at column zero; "{}" becomes "{", a line of four spaces, then "}".
      switch (c){
        case '{':
        case '[':
          stringBuilder.append(c).append("\n");
          stringBuilder.append(indent(++k));
          break;
        case ',':
          stringBuilder.append(c).append("\n");
          break;
        case '}':
        case ']':
          stringBuilder.append("\n");
          stringBuilder.append(indent(--k)).append(c);
          break;
        case ':':
          stringBuilder.append(" ").append(c).append(" ");
          break;
        default:
          stringBuilder.append(c);
      }
    }
    textView.setText(stringBuilder.toString());
  }

  /**
   * Returns 4*k spaces, e.g. 4 for k = 1 and 8 for k = 2; a k of zero or below gives an empty
   * string.
   */
  private static String indent(int k){
    StringBuilder stringBuilder = new StringBuilder();
    for(int i = 0;i < k;i++){
      for(int j = 0;j < 4; j++){
        stringBuilder.append(" ");
      }
    }
    return stringBuilder.toString();
  }

  private void applyWindowLayout() {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER_VERTICAL;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
  }

}
