/*
 * Binds the four row views of a MusicListItemAdapter.MyViewHolder from its inflated layout and
 * clears them again when unbind is called.
 */
package com.dorrolio.mitofreemusicdownload;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MusicListItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MusicListItemAdapter.MyViewHolder target;

  /**
   * Each lookup fails if its id is missing from the row layout or has a different view type. The
   * field-name strings are only used in that failure message.
   */
  public MusicListItemAdapter$MyViewHolder_ViewBinding(MusicListItemAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.textViewMusicTitle = Utils.findRequiredViewAsType(source, R.id.textViewMusicTitle, "field 'textViewMusicTitle'", TextView.class);
    target.textViewArtistName = Utils.findRequiredViewAsType(source, R.id.textViewArtistName, "field 'textViewArtistName'", TextView.class);
    target.imageViewItemImage = Utils.findRequiredViewAsType(source, R.id.imageViewItemImage, "field 'imageViewItemImage'", ImageView.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.imageButtonPlay, "field 'imageButtonPlay'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MusicListItemAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the target reference is dropped on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMusicTitle = null;
    target.textViewArtistName = null;
    target.imageViewItemImage = null;
    target.imageButtonPlay = null;
  }
}
