/*
 * Built only through wrap, which puts the layout in the view's place and holds the view as its
 * first child, with the loading and error views inflated after it. Each show method passes one
 * view to show, which makes that view visible and hides the other two; the content becomes
 * INVISIBLE rather than GONE, so it keeps its size while loading or error is shown. A tap on the
 * error view calls the retry listener but changes no state, so callers call showLoading
 * themselves.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.read.R;

/**
 * Frame over a content view that shows either the content, a loading spinner or an error with a
 * retry on tap.
 */
public class LoadingLayout extends FrameLayout {

    private final View contentView;
    private final View loadingView;
    private final View errorView;

    private LoadingLayout(Context context, View contentView, final OnRetryListener retryListener) {
        super(context);
        this.contentView = contentView;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.widget_loading_layout, this, true);
        loadingView = findViewById(R.id.loading_layout_loading);
        errorView = findViewById(R.id.loading_layout_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // Overrides whatever visibility the inflated layout set, so the content shows first.
        showContent();
    }

    /**
     * Puts a LoadingLayout in the view's place in its parent (same index and layout params) and
     * the view inside it.
     */
    public static LoadingLayout wrap(View view, OnRetryListener retryListener) {
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The index is taken before removal, so the wrapper lands at the same position; a view
        // without a parent gives -1, and the wrapper is then left unattached.
        int index = parent == null ? -1 : parent.indexOfChild(view);
        if (parent != null) {
            parent.removeView(view);
        }
        LoadingLayout layout = new LoadingLayout(view.getContext(), view, retryListener);
        if (parent != null) {
            if (params != null) {
                parent.addView(layout, index, params);
            } else {
                parent.addView(layout, index);
            }
        }
        return layout;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View shown) {
        contentView.setVisibility(shown == contentView ? VISIBLE : INVISIBLE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }

    public interface OnRetryListener {

        void onRetry();
    }
}
