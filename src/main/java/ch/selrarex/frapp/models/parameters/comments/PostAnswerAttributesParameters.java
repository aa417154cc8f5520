/*
 * Text of an answer and the id of the comment it replies to.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerAttributesParameters {
    public String body;
    public String parent_id;
}
