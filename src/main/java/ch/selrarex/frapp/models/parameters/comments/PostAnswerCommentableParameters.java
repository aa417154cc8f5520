/*
 * Wraps the target's type and id under "data" in an answer body.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerCommentableParameters {
    public PostAnswerCommentableDataParameters data;
}
