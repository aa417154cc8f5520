/*
 * Top of an answer request; postAnswer sends it as JSON to "comments".
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostAnswerParameters {
    public PostAnswerDataParameters data;
}
