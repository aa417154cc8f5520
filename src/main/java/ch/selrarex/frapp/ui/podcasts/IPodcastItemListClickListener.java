/*
 * Callback that reports which podcast episode row in a list was tapped.
 */
package ch.selrarex.frapp.ui.podcasts;

import android.view.View;

import ch.selrarex.frapp.models.entities.PodcastItem;

 interface IPodcastItemListClickListener {
     void itemViewClicked(View view, PodcastItem podcastItem);
}
