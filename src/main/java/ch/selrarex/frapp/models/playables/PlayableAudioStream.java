package ch.selrarex.frapp.models.playables;

/**
 * Object implementation of PlayableMedia for a stream, audio file and their metadata.
 */
public class PlayableAudioStream extends PlayableMedia {

    /**
     * An optional image URL (ex: podcast cover or Radio logo).
     */
    public String billboardURL;
}
