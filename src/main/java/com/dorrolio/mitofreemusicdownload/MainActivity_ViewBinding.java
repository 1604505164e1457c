/*
 * Binds MainActivity's three clickable views and its ads container, and wires each click to the
 * matching activity method. Each clickable view is kept in its own field so unbind can remove its
 * listener and then clear the activity's fields. unbind may run only once and throws on a second
 * call. Clicks go through ButterKnife's DebouncingOnClickListener, which filters out rapid
 * repeated clicks before calling the activity.
 */
package com.dorrolio.mitofreemusicdownload;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnOpenSearchActivityView;
  private View btnShowDownloadedFilesView;
  private View imageViewRateAppView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root to search, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are done separately so the raw view can be saved for removing the listener
    // later. The message names both the field and the method, for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.btnOpenSearchActivity, "field 'btnOpenSearchActivity' and method 'onClickBtnOpenSearchActivity'");
    target.btnOpenSearchActivity = Utils.castView(view, R.id.btnOpenSearchActivity, "field 'btnOpenSearchActivity'", Button.class);
    btnOpenSearchActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, which is why unbind must detach it.
        target.onClickBtnOpenSearchActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowDownloadedFiles, "field 'btnShowDownloadedFiles' and method 'onClickBtnShowDownloadedFiles'");
    target.btnShowDownloadedFiles = Utils.castView(view, R.id.btnShowDownloadedFiles, "field 'btnShowDownloadedFiles'", Button.class);
    btnShowDownloadedFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnShowDownloadedFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewRateApp, "field 'imageViewRateApp' and method 'onClickImageViewRateApp'");
    target.imageViewRateApp = Utils.castView(view, R.id.imageViewRateApp, "field 'imageViewRateApp'", ImageView.class);
    imageViewRateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageViewRateApp();
      }
    });
    // The ads container gets no listener, so no view field is kept for it.
    target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpenSearchActivity = null;
    target.btnShowDownloadedFiles = null;
    target.imageViewRateApp = null;
    target.relativeLayoutAdsContainer = null;

    // Clearing each listener drops the views' reference to the activity held through the captured
    // target.
    btnOpenSearchActivityView.setOnClickListener(null);
    btnOpenSearchActivityView = null;
    btnShowDownloadedFilesView.setOnClickListener(null);
    btnShowDownloadedFilesView = null;
    imageViewRateAppView.setOnClickListener(null);
    imageViewRateAppView = null;
  }
}
