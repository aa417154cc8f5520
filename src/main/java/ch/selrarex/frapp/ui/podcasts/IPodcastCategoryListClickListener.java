/*
 * Callback a category adapter uses to report which category row was tapped.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.view.View;

import ch.selrarex.frapp.models.entities.PodcastCategory;

interface IPodcastCategoryListClickListener {
    void itemViewClicked(View view, PodcastCategory podcastCategory);
}
