/*
 * Callback through which list rows report the tapped view and its video.
 */
package ch.selrarex.frapp.ui.videos;

import android.view.View;

import ch.selrarex.frapp.models.entities.Video;

interface IVideosListItemClickListener {
    void itemViewClicked(View view, Video v);
}
