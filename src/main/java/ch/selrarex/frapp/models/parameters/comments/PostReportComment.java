/*
 * Carries a comment id, a user id and a description text.
 */
package ch.selrarex.frapp.models.parameters.comments;

public class PostReportComment {
    public String comment_id;
    public String user_id;
    public String description;
}
