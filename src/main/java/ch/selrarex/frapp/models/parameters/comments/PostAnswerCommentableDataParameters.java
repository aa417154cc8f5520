/*
 * Type and id of the item an answer is attached to.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerCommentableDataParameters {
    public String type;
    public String id;
}
