/*
 * Looks up the four views that DownloadedFilesActivity needs and stores them in that activity's
 * fields, then clears them again in unbind. Utils.findRequiredViewAsType fails with the quoted
 * field name if an id is missing or the view has the wrong type. unbind may run only once: the
 * second call finds target null and throws.
 */
package com.dorrolio.mitofreemusicdownload;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.jean.jcplayer.view.JcPlayerView;

public class DownloadedFilesActivity_ViewBinding implements Unbinder {
  private DownloadedFilesActivity target;

  public DownloadedFilesActivity_ViewBinding(DownloadedFilesActivity target) {
    // Searches the whole window through its decor view, so this must run after the activity has
    // set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadedFilesActivity_ViewBinding(DownloadedFilesActivity target, View source) {
    this.target = target;

    target.recyclerViewMusicItems = Utils.findRequiredViewAsType(source, R.id.recyclerViewMusicItems, "field 'recyclerViewMusicItems'", RecyclerView.class);
    target.swipeRefreshLayoutForRecyclerViewMusicItems = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayoutForRecyclerViewMusicItems, "field 'swipeRefreshLayoutForRecyclerViewMusicItems'", SwipeRefreshLayout.class);
    target.relativeLayoutAdsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutAdsContainer, "field 'relativeLayoutAdsContainer'", RelativeLayout.class);
    target.jcplayer = Utils.findRequiredViewAsType(source, R.id.jcplayer, "field 'jcplayer'", JcPlayerView.class);
  }

  @Override
  public void unbind() {
    DownloadedFilesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMusicItems = null;
    target.swipeRefreshLayoutForRecyclerViewMusicItems = null;
    target.relativeLayoutAdsContainer = null;
    target.jcplayer = null;
  }
}
