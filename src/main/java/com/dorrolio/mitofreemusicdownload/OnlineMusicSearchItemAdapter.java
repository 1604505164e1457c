/*
 * Displays search results as rows showing a title and an artist, and passes row, play and download
 * taps on to a listener together with the item and its position. Each MyViewHolder gets its four
 * views through ButterKnife when it is constructed. onBindViewHolder reads the caller's live list
 * and attaches new click lambdas on every bind. These lambdas capture the item and the position at
 * bind time, so a list change without a matching notify leaves rows reporting outdated data.
 */
package com.dorrolio.mitofreemusicdownload;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the search results. Like MusicListItemAdapter it uses the caller's
 * list directly, so changes to that list must be followed by the matching notify calls.
 */
public class OnlineMusicSearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, so item counts and rows always reflect its current
     * contents.
     */
    private final ArrayList<DownloadItem> items;
    private final OnlineDownloadItemsAdapterListener listener;

    public OnlineMusicSearchItemAdapter(Activity activity, ArrayList<DownloadItem> items, OnlineDownloadItemsAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * setOnClickListener is used for both row and play-button taps. setOnDownloadClickListener is
     * used only for the download button.
     */
    public interface OnlineDownloadItemsAdapterListener {
        void setOnClickListener(DownloadItem item, int position);
        void setOnDownloadClickListener(DownloadItem item, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.textViewMusicTitle)
        public TextView textViewMusicTitle;
        @BindView (R.id.textViewArtistName)
        public TextView textViewArtistName;
        @BindView (R.id.imageButtonPlay)
        public ImageButton imageButtonPlay;
        @BindView (R.id.imageButtonDownload)
        public ImageButton imageButtonDownload;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView. They are null before this call.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_online_music_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyViewHolder instances.
        MyViewHolder vh = ((MyViewHolder) holder);
        DownloadItem item = items.get(position);
        vh.textViewMusicTitle.setText(item.Title);
        vh.textViewArtistName.setText(item.Artist);

        // A row tap and its play button report the same event.
        vh.itemView.setOnClickListener(view -> listener.setOnClickListener(item, position));
        vh.imageButtonPlay.setOnClickListener(view -> listener.setOnClickListener(item, position));
        // The captured position is the one from bind time. After an unnotified insert or removal
        // it can point at the wrong item.
        vh.imageButtonDownload.setOnClickListener(view -> listener.setOnDownloadClickListener(item, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
