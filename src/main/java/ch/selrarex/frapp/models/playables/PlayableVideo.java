package ch.selrarex.frapp.models.playables;

/**
 * Object implementation of PlayableMedia for a video file.
 */
public class PlayableVideo extends PlayableMedia {
}
