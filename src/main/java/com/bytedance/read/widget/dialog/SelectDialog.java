/*
 * Builds a bottom-sheet dialog that lists options supplied by a subclass, with one row checked,
 * and reports the choice when the confirm button is pressed. The constructor inflates the layout,
 * reads the starting index, title and options, and wires a vertical RecyclerView to an inner
 * adapter whose rows share the dialog's selectedIndex. Tapping a row moves the selected flag and
 * the index to that row and redraws the list. Confirm calls the listener with the new option, or
 * with an empty marker when nothing changed, and then dismisses with the exit animation. Back
 * presses and outside touches don't close it.
 */
package com.bytedance.read.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.reader.speech.catalog.SpeechOption;
import com.bytedance.read.widget.recycler.RecyclerAdapter;
import com.bytedance.read.widget.recycler.RecyclerViewHolder;

import java.util.List;

public abstract class SelectDialog<T> extends AnimatedDialog {

  private final OptionAdapter adapter;
  /**
   * Index given by getSelectedIndex at construction; the confirm handler compares it with
   * selectedIndex to tell whether the user changed the choice.
   */
  private int initialIndex;
  /**
   * Index of the currently checked row; row taps update it and the confirm handler reads it.
   */
  private int selectedIndex;

  private OnOptionSelectedListener<T> listener;

  /**
   * getSelectedIndex, getOptions and getTitle are called from this constructor before subclass
   * fields are initialized, so their implementations must not rely on those fields.
   */
  public SelectDialog(Activity activity) {
    super(activity);
    setOwnerActivity(activity);
    setContentView(R.layout.dialog_common_select);
    adapter = new OptionAdapter(activity);
    initialIndex = selectedIndex = (getSelectedIndex());
    adapter.setData(getOptions());
    ((TextView) findViewById(R.id.title)).setText(getTitle());
    RecyclerView recyclerView = findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    findViewById(R.id.dialog_confirm)
      .setOnClickListener(v -> {
        ClickInstrumentation.onClick(v);
        if (listener != null) {
          // Report only when the selection differs from the initial one
          if (initialIndex != selectedIndex) {
            SpeechOption<T> selected = adapter.getItem(selectedIndex);
            T data = (T) selected.getData();
            listener.onSelected(((SpeechOption) adapter.getEntry(selectedIndex).data).getName(), selectedIndex, data);
          } else {
            // An unchanged choice is reported as empty text, position -1 and null data; for
            // example, opening at index 2 and confirming without a tap produces this call.
            listener.onSelected("", -1, null);
          }
        }
        dismiss();
      });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after AnimatedDialog.onCreate and replaces its true, so touches outside the dialog
    // don't close it.
    setCanceledOnTouchOutside(false);
  }

  /**
   * Left empty so the back key leaves the dialog open.
   */
  @Override
  public void onBackPressed() {
  }

  public void setListener(OnOptionSelectedListener<T> listener) {
    this.listener = listener;
  }

  public abstract String getTitle();

  public abstract int getSelectedIndex();

  public abstract List<SpeechOption<T>> getOptions();

  public interface OnOptionSelectedListener<T> {

    void onSelected(String text, int position, T data);
  }

  private class OptionAdapter extends RecyclerAdapter<SpeechOption<T>> {

    public OptionAdapter(Context context) {
      super(context);
      setLayoutId(R.layout.item_dialog_common_select);
    }

    @Override
    protected RecyclerViewHolder onCreateViewHolder(int viewType, View itemView) {
      return new OptionViewHolder(itemView);
    }

    class OptionViewHolder extends RecyclerViewHolder<SpeechOption<T>> {

      private TextView titleView;
      private ImageView checkedView;

      public OptionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.setting_name);
        checkedView = (ImageView) findView(R.id.setting_selected);
      }

      @Override
      public void bind(SpeechOption<T> option, int position) {
        // Row state comes from each option's selected flag, not from selectedIndex, so the
        // supplied flags must agree with getSelectedIndex.
        titleView.setText(option.getName());
        titleView.setTextColor(OptionAdapter.this.getContext().getResources().getColor(option.isSelected() ? R.color.main_color : R.color.color_303030));
        checkedView.setVisibility(option.isSelected() ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClickInstrumentation.onClick(v);
            if (selectedIndex == position) {
              return;
            }
            // The old row's flag is cleared before this row's flag is set, and the whole list is
            // redrawn because bind reads only the flags; for example, moving from 1 to 3 unchecks
            // row 1 and checks row 3.
            OptionAdapter.this.getItem(selectedIndex).setSelected(false);
            option.setSelected(true);
            selectedIndex = position;
            notifyDataSetChanged();
          }
        });
      }
    }
  }

}
