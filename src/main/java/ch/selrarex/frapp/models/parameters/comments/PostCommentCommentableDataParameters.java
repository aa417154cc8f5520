/*
 * Type and id of the item a new comment is attached to.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentCommentableDataParameters {
    public String type;
    public String id;
}
