/*
 * Text of a new comment, sent as data.attributes.body.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentAttributesParameters {
    public String body;
}
