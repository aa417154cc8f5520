/*
 * The "data" object of an answer request: its type, text fields and target relationship.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerDataParameters {
    public String type;
    public PostAnswerAttributesParameters attributes;
    public PostAnswerRelationshipsParameters relationships;
}
