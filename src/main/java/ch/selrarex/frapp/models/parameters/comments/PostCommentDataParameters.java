/*
 * The "data" object of a comment request: type, body text and target link.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentDataParameters {
    public String type;
    public PostCommentAttributesParameters attributes;
    public PostCommentRelationshipsParameters relationships;
}
