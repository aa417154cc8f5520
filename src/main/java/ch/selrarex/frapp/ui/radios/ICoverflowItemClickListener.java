/*
 * Callback that reports which live radio was tapped in a coverflow.
 */
package ch.selrarex.frapp.ui.radios;

import ch.selrarex.frapp.models.entities.LiveRadio;

interface ICoverflowItemClickListener {
    public void itemViewClicked(LiveRadio liveRadioItem);
}
