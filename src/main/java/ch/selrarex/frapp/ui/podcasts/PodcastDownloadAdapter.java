/*
 * RecyclerView adapter for downloaded podcast episodes. onCreateViewHolder inflates a
 * SwipeRevealLayout row and looks up its child views once, storing them in MyViewHolder.
 * onBindViewHolder then fills those views from the PodcastDownload at that position in the list
 * passed to the constructor, and the same list gives the item count. Each row has two tap targets,
 * the main view and a delete button, and both report to the same listener.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.models.entities.PodcastDownload;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import java.text.ParseException;
import java.util.ArrayList;

public class PodcastDownloadAdapter extends RecyclerView.Adapter<PodcastDownloadAdapter.MyViewHolder> {
    /**
     * Held by reference: positions index this list and getItemCount returns its size.
     */
    private ArrayList<PodcastDownload> mDataset;
    private Context mContext;
    private IPodcastDownloadListClickListener mClickListener;

    /**
     * Caches a row's child views so that binding needs no findViewById calls; onCreateViewHolder
     * fills the fields, not the constructor.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView summaryTv;
        public ImageView downloadImageView;
        public View mainView;
        public ImageButton deleteButton;

        public MyViewHolder(SwipeRevealLayout swipeRevealLayout) {
            super(swipeRevealLayout);
        }
    }

    public PodcastDownloadAdapter(ArrayList<PodcastDownload> myDataset, Context context, IPodcastDownloadListClickListener clickListener) {
        mDataset = myDataset;
        mContext = context;
        mClickListener = clickListener;
    }

    @Override
    public PodcastDownloadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        SwipeRevealLayout swipeLayout = (SwipeRevealLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.podcast_download_list_view, parent, false);

        MyViewHolder vh = new MyViewHolder(swipeLayout);
        // These lookups run once for each created row, and the holder is then reused for many
        // positions.
        vh.downloadImageView = swipeLayout.findViewById(R.id.podcast_download_list_item_image_iv);
        vh.titleTv = swipeLayout.findViewById(R.id.podcast_download_list_item_title_tv);
        vh.summaryTv = swipeLayout.findViewById(R.id.podcast_download_list_item_subtitle_tv);
        vh.mainView = swipeLayout.findViewById(R.id.podcast_download_list_wrapper_view);
        vh.deleteButton = swipeLayout.findViewById(R.id.delete_download_btn);

        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PodcastDownload dl = mDataset.get(position);

        holder.titleTv.setText(dl.realmGet$title());
        holder.summaryTv.setText(dl.realmGet$summary());
        // The cover is centre-cropped and then given rounded corners with a radius of 20 pixels.
        Glide.with(mContext)
                .load(dl.realmGet$imageURL())
                .apply(new RequestOptions().centerCrop())
                .transform(new RoundedCorners(20))
                .into(holder.downloadImageView);

        // Replace the summary with the publication date
        try {
            // The input pattern is ISO with an offset, such as 2021-03-05T08:30:00+01:00, and the
            // output pattern is "dd MMMM yyyy", shown after the prefix "Du ". On ParseException
            // the summary set above stays visible.
            holder.summaryTv.setText("Du " + DateConverter.convertDateFormat(dl.realmGet$pubDate(), "yyyy-MM-dd'T'HH:mm:ssXXX", "dd MMMM yyyy"));
        } catch (ParseException ex) {
            Log.v("FRAPP_LOG", ex.toString());
        }

        // Listeners are replaced on every bind so that a recycled holder reports the download now
        // at its position.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.itemViewClicked(v, dl);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.itemRemoveClicked(v, dl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
