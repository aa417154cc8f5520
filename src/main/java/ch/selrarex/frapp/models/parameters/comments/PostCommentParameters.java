/*
 * Top of a comment request; postComment turns it into JSON and posts it.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostCommentParameters {
    public PostCommentDataParameters data;
}
