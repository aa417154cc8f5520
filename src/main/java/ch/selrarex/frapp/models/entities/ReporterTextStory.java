/*
 * Pairs a text story's content with the ReporterTextItemView used to edit it.
 */
package ch.selrarex.frapp.models.entities;

import ch.selrarex.frapp.views.reporter.ReporterTextItemView;

public class ReporterTextStory {

    public String content;
    public ReporterTextItemView editView;
}
