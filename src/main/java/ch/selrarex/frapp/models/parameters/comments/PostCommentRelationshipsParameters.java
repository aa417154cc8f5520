/*
 * Holds the "commentable" link from a new comment to its target.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentRelationshipsParameters {
    public PostCommentCommentableParameters commentable;
}
