/*
 * Looks up each required view by id in the source view, casts it into the matching activity field,
 * and wires the search and load-more views to the activity's click handlers through debouncing
 * listeners. unbind reverses this once, clearing the fields and the listeners.
 */
package com.dorrolio.mitofreemusicdownload;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.jean.jcplayer.view.JcPlayerView;

public class MusicSearchActivity_ViewBinding implements Unbinder {
    private MusicSearchActivity target;

    private View btnSearchView;
    private View btnLoadMoreView;

    public MusicSearchActivity_ViewBinding(MusicSearchActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public MusicSearchActivity_ViewBinding(final MusicSearchActivity target, View source) {
        this.target = target;

        // A required lookup fails with an error that names the field when the id is absent, so the
        // layout must contain every bound view.
        target.editTextQ = Utils.findRequiredViewAsType(source, R.id.editTextQ, "field 'editTextQ'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onClickBtnSearch'");
        target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", ImageButton.class);
        btnSearchView = view;
        // DebouncingOnClickListener filters rapid repeated taps before they reach
        // onClickBtnSearch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtnSearch();
            }
        });
        target.recyclerViewSearchItems = Utils.findRequiredViewAsType(source, R.id.recyclerViewSearchItems, "field 'recyclerViewSearchItems'", RecyclerView.class);
        target.containerLoading = Utils.findRequiredViewAsType(source, R.id.containerLoading, "field 'containerLoading'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btnLoadMore, "field 'btnLoadMore' and method 'onClickBtnLoadMore'");
        target.btnLoadMore = Utils.castView(view, R.id.btnLoadMore, "field 'btnLoadMore'", Button.class);
        btnLoadMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBtnLoadMore();
            }
        });
        target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
        target.jcplayer = Utils.findRequiredViewAsType(source, R.id.jcplayer, "field 'jcplayer'", JcPlayerView.class);
    }

    @Override
    public void unbind() {
        MusicSearchActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextQ = null;
        target.btnSearch = null;
        target.recyclerViewSearchItems = null;
        target.containerLoading = null;
        target.btnLoadMore = null;
        target.relativeLayoutAdsContainer = null;
        target.jcplayer = null;

        // Listeners are removed from the stored views so that they no longer hold the activity.
        btnSearchView.setOnClickListener(null);
        btnSearchView = null;
        btnLoadMoreView.setOnClickListener(null);
        btnLoadMoreView = null;
    }
}
