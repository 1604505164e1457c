/*
 * Displays a list of FileItem entries in a RecyclerView, one list_music_item row each, showing the
 * title and artist. The adapter keeps the list reference passed to its constructor rather than a
 * copy, so it shows changes the caller makes to that list. Tapping a row or its play button both
 * call the listener's setOnClickListener with the item and its position. The other three listener
 * callbacks are not invoked from this adapter.
 */
package com.dorrolio.mitofreemusicdownload;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class MusicListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<FileItem> items;
    private final Activity activity;
    private final Context context;
    private final MusicListItemAdapterListener listener;


    public MusicListItemAdapter(Activity activity, ArrayList<FileItem> items, MusicListItemAdapterListener listener) {
        this.activity = activity;
        // The application context is taken here so that the adapter does not depend on
        // activity-scoped resources.
        this.context = activity.getApplicationContext();
        this.items = items;
        this.listener = listener;
    }

    public interface MusicListItemAdapterListener {
        void setOnShowFilePathClickListener(FileItem item, int position);
        void setOnDeleteListener(FileItem item, int position);
        void setOnShareClickListener(FileItem item, int position);
        void setOnClickListener(FileItem item, int position);

    }

    /**
     * Fields are filled by ButterKnife through the generated
     * MusicListItemAdapter$MyViewHolder_ViewBinding class. They are public so that the binding
     * class can assign them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.textViewMusicTitle)
        public TextView textViewMusicTitle;
        @BindView (R.id.textViewArtistName)
        public TextView textViewArtistName;
        @BindView (R.id.imageViewItemImage)
        public ImageView imageViewItemImage;
        @BindView (R.id.imageButtonPlay)
        public ImageButton imageButtonPlay;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_music_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only MyViewHolder is ever created, so this guard silently skips any other holder type.
        if (!(holder instanceof MyViewHolder)) {
            return;
        }

        MyViewHolder vh = ((MyViewHolder) holder);
        FileItem item = items.get(position);
        vh.textViewMusicTitle.setText(item.Title);
        vh.textViewArtistName.setText(item.Artist);

        // Listeners are set again on every bind because holders are recycled. Each new lambda
        // replaces the one that captured the previous row's item and position.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setOnClickListener(item, position);
            }
        });

        vh.imageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setOnClickListener(item, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list on each call, so it reflects additions or removals
        // made by the caller.
        return this.items.size();
    }
}
