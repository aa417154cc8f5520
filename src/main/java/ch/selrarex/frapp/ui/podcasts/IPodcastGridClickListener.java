/*
 * Callback that reports which podcast feed tile in a grid was tapped.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.view.View;

import ch.selrarex.frapp.models.entities.PodcastFeed;

interface IPodcastGridClickListener {
    void itemViewClicked(View view, PodcastFeed podcast);
}
