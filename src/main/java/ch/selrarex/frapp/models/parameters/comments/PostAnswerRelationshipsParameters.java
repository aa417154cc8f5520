/*
 * Holds the "commentable" link that ties an answer to its target item.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerRelationshipsParameters {
    public PostAnswerCommentableParameters commentable;
}
