/*
 * Callback that reports a tapped grid radio together with the tapped view.
 */
package ch.selrarex.frapp.ui.radios;

import android.view.View;

import ch.selrarex.frapp.models.entities.LiveRadio;

interface IRadioListClickListener {
    public void itemViewClicked(View view, LiveRadio liveRadioItem);
}
