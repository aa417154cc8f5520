package ch.selrarex.frapp.models.playables;

/**
 * Object implementation of PlayableMedia for a video stream.
 */
public class PlayableVideoStream extends PlayableMedia {
}
