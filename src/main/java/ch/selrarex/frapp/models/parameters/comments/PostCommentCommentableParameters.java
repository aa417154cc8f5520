/*
 * Wraps a comment target's type and id under "data".
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentCommentableParameters {
    public PostCommentCommentableDataParameters data;
}
