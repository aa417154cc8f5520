/*
 * Holds a single path string for one sound story entry.
 */
package ch.selrarex.frapp.models.entities;

public class ReporterSoundStory {

    public String path;
}
