/*
 * Callback for the downloads list, with one method for opening a row and one for its delete
 * button.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.view.View;

import ch.selrarex.frapp.models.entities.PodcastDownload;

interface IPodcastDownloadListClickListener {
    void itemViewClicked(View view, PodcastDownload podcastDownload);

    void itemRemoveClicked(View view, PodcastDownload podcastDownload);
}
