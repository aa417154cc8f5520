/*
 * Lists downloaded podcast episodes in a RecyclerView. When the view is created it loads the
 * download list from AppModel through PodcastDownloadViewModel, and its observer builds a new
 * PodcastDownloadAdapter for each published list. Tapping a row copies the download into a
 * PodcastItem and opens the episode detail screen. The delete button removes the media file and,
 * once that file is gone, also removes the stored entry and reloads the list.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selrarex.frapp.MainActivity;
import ch.selrarex.frapp.R;
import ch.selrarex.frapp.models.AppModel;
import ch.selrarex.frapp.models.entities.PodcastDownload;
import ch.selrarex.frapp.models.entities.PodcastItem;

import java.io.File;
import java.util.ArrayList;

public class PodcastDownloadFragment extends Fragment implements IPodcastDownloadListClickListener {

    private PodcastDownloadViewModel viewModel;
    private View root;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter mAdapter;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(PodcastDownloadViewModel.class);
        root = inflater.inflate(R.layout.fragment_podcasts_download, container, false);
        setupBindings(inflater);
        // Loads the list at once from AppModel; the observer registered in setupBindings turns it
        // into an adapter.
        viewModel.refreshDownload();
        return root;
    }

    private void setupBindings(LayoutInflater inflater) {

        //  Setup RecyclerView and Adapter
        recyclerView = root.findViewById(R.id.podcast_download_listview);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        viewModel.getPodcastDownloads().observe(getViewLifecycleOwner(), new Observer<ArrayList<PodcastDownload>>() {
            @Override
            public void onChanged(@Nullable ArrayList<PodcastDownload> podcastDownloads) {
                Log.v("FRAPP_LOG", podcastDownloads.toString());
                // The fragment itself is the listener for both row taps and delete taps.
                mAdapter = new PodcastDownloadAdapter(podcastDownloads, getContext(), PodcastDownloadFragment.this);
                recyclerView.setAdapter(mAdapter);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
    }

    /**
     * Called from onResume, so the logo is cleared each time this screen comes back; the host must
     * be a MainActivity.
     */
    private void setupToolbar() {
        // Remove Logo
        ((MainActivity) getActivity()).getSupportActionBar().setLogo(null);
    }



    @Override
    public void itemViewClicked(View view, PodcastDownload podcastDownload) {
        // The detail screen takes a PodcastItem, so the download's fields are copied across one by
        // one; mediaURL here is the path of the local file, as itemRemoveClicked treats it.
        PodcastItem podcastItem = new PodcastItem();
        podcastItem.id = podcastDownload.realmGet$id();
        podcastItem.title = podcastDownload.realmGet$title();
        podcastItem.summary = podcastDownload.realmGet$summary();
        podcastItem.author = podcastDownload.realmGet$author();
        podcastItem.pubDate = podcastDownload.realmGet$pubDate();
        podcastItem.mediaURL = podcastDownload.realmGet$mediaURL();
        podcastItem.imageURL = podcastDownload.realmGet$imageURL();

        // Set Bundle data
        Bundle bundle = new Bundle();
        bundle.putSerializable("podcast_item", podcastItem);
        Navigation.findNavController(view).navigate(R.id.action_navigation_podcast_download_to_navigation_podcast_item_detail, bundle);

    }

    @Override
    public void itemRemoveClicked(View view, PodcastDownload podcastDownload) {
        // mediaURL is used as a filesystem path to the downloaded media.
        File file = new File(podcastDownload.realmGet$mediaURL());
        // The stored entry is removed and the list refreshed once the file is gone, whether it is
        // deleted here or was already missing.
        Boolean deleted = file.delete(); // Delete media

        // If deletion fails while the file still exists, the entry is kept and the list is not
        // refreshed.
        if (deleted || !file.exists()) {
            AppModel.getInstance().removeDownloadedPodcast(podcastDownload);
            viewModel.refreshDownload();
        }
    }
}
