/*
 * Shows the podcast home screen: a horizontal strip of the latest episodes and a paged grid of
 * shows, both filled from LiveData in PodcastsHomeViewModel. onCreateView gets the view model,
 * inflates the layout, attaches the observers and the grid's scroll listener, and then calls
 * refreshNewPodcasts. That call loads the latest episodes first and then the first page of shows.
 * Scrolling the grid asks the view model for the next page, based on the paginationMeta the view
 * model keeps from the last page. Tapping a strip item or a grid cell navigates onward with the
 * chosen entity stored in a Bundle.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.helpers.DateConverter;
import ch.selrarex.frapp.helpers.EndlessScrollListener;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastFeed;
import ch.selrarex.frapp.models.entities.PodcastItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.util.ArrayList;

public class PodcastsHomeFragment extends Fragment implements IPodcastGridClickListener {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so a view rebuilt on a configuration
     * change gets the same instance and its last LiveData values.
     */
    private PodcastsHomeViewModel viewModel;
    /**
     * Must be assigned before setupBindings runs, because every view lookup there goes through it.
     */
    private View root;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                new ViewModelProvider(this).get(PodcastsHomeViewModel.class);
        root = inflater.inflate(R.layout.fragment_podcasts_home, container, false);

        // The refresh is started on every view creation, so coming back to this screen fetches the
        // data again. Values already held are shown to the new observers straight away.
        setupBindings(inflater);
        viewModel.refreshNewPodcasts();

        return root;
    }


    /**
     * Takes the fragment's inflater so that strip items are inflated the same way as the screen's
     * own layout.
     */
    private void setupBindings(LayoutInflater inflater) {

        LinearLayout newScrollLinearLayout = root.findViewById(R.id.new_podcast_linear_layout);
        GridView gridView = root.findViewById(R.id.podcast_cat_item_grid);

        // The first emission builds the adapter; later ones (next pages) refill it with the whole
        // list they are given, so the grid shows exactly the current value of getPodcasts and
        // keeps its scroll position.
        viewModel.getPodcasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastFeed>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PodcastFeed> podcastFeeds) {
                // A freshly inflated GridView has no adapter, so the first emission after each
                // onCreateView goes through the creation branch.
                PodcastCategoryItemGridAdapter adapter = (PodcastCategoryItemGridAdapter) gridView.getAdapter();
                if (adapter == null) {
                    adapter = new PodcastCategoryItemGridAdapter(getContext(), podcastFeeds, PodcastsHomeFragment.this::itemViewClicked);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addAll(podcastFeeds);
                }
            }
        });


        viewModel.getNewPodcasts().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastItem>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PodcastItem> podcastItems) {

                // Each emission replaces what the strip shows: the value is delivered again to a
                // rebuilt view, then once more by the refresh.
                newScrollLinearLayout.removeAllViews();
                for (PodcastItem item : podcastItems) {
                    // attachToRoot is false so inflate returns the item itself, which gets the
                    // parent's layout params, and then it is added explicitly.
                    View itemView = inflater.inflate(R.layout.new_podcast_view,newScrollLinearLayout, false);
                    newScrollLinearLayout.addView(itemView);

                    TextView title = itemView.findViewById(R.id.new_podcast_title_tv);
                    TextView date = itemView.findViewById(R.id.new_podcast_date_tv);
                    ImageView imageView = itemView.findViewById(R.id.new_podcast_iv);

                    title.setText(item.title);

                    // pubDate is parsed with the pattern dd.MM.yyyy HH:mm. For 05.03.2021 14:30,
                    // the "de" pattern gives "05. <month name> 2021 | 14:30" and the other pattern
                    // drops the dot after the day. On a ParseException the date view keeps
                    // whatever text the layout gave it.
                    try {
                        if (AppModel.getInstance().getLang().equals("de")) {
                            date.setText(DateConverter.convertDateFormat(item.pubDate,"dd.MM.yyyy HH:mm", "dd. MMMM yyyy | HH:mm"));
                        } else {
                            date.setText(DateConverter.convertDateFormat(item.pubDate,"dd.MM.yyyy HH:mm", "dd MMMM yyyy | HH:mm"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The image is center-cropped to the view and then given rounded corners with
                    // a radius of 20 pixels.
                    Glide.with(getContext())
                            .load(item.imageURL)
                            .apply( new RequestOptions().centerCrop() )
                            .transform(new RoundedCorners(20))
                            .into(imageView);

                    // Each listener captures its own loop item, so a tap opens the episode shown
                    // in that row.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("podcast_item", item);
                            Navigation.findNavController(v).navigate(R.id.action_navigation_podcasts_to_navigation_podcast_item_detail, bundle);
                        }
                    });
                }

            }
        });

        addInfiniteScrollListener(gridView);

    }

    /**
     * Passed to the grid adapter as a method reference; the view that was tapped is used to find
     * the NavController.
     */
    @Override
    public void itemViewClicked(View view, PodcastFeed podcast) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast", podcast);
        Navigation.findNavController(view).navigate(R.id.action_navigation_podcasts_home_to_navigation_podcast_item, bundle);
    }

    private void addInfiniteScrollListener(GridView gridView) {
        // onLoadMore requests a page only when metadata is known and currentPage < lastPage. For
        // example, with currentPage 3 and lastPage 3 it does nothing. It returns true whether or
        // not a request was sent.
        gridView.setOnScrollListener(new EndlessScrollListener(15) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                Log.v("FRAPP_LOG", "onLoadMore");
                if (viewModel.paginationMeta != null) {
                    if (viewModel.paginationMeta.currentPage < viewModel.paginationMeta.lastPage) {
                        Log.v("FRAPP_LOG", "LOAD NEXT PAGE");
                        // The grid then shows whatever AppModel's podcast feed list holds after
                        // the service reports success, replacing the adapter contents with it.
                        viewModel.refreshPodcastFeed(viewModel.paginationMeta.nextPage, true);
                    }
                }
                return true;
            }
        });
    }
}
