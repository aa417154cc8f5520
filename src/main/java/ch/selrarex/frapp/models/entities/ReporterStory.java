/*
 * One story entry tagged as text or sound by type, with a path, text content and a
 * ReporterTextItemView reference for editing.
 */
package ch.selrarex.frapp.models.entities;

import ch.selrarex.frapp.views.reporter.ReporterTextItemView;

public class ReporterStory {

    public enum ReporterStoryType {
        text,
        sound
    }

    public ReporterStoryType type;
    public String path;
    public String content;
    public ReporterTextItemView editView;
}
