package ch.selrarex.frapp.ui.news;

/**
 * Callback asking the host to play live radio for a station.
 */
public interface ILiveRadioInterface {
    void onLiveRadioRequired(String station);
}
