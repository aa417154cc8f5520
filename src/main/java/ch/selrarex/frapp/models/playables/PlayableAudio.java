package ch.selrarex.frapp.models.playables;

/**
 * Object implementation of PlayableMedia for a audio file.
 */
public class PlayableAudio extends PlayableMedia {
}
