/*
 * Plain holder for one comment: text, author, like and dislike counts, the user's flags, and
 * nested Commentary replies.
 */
package ch.selrarex.frapp.models.entities;

import java.util.ArrayList;

public class Commentary {
    public String body;
    public String id;
    public String user;
    public int user_id;
    public int like;
    public int dislike;
    public String publicationDate;
    public Boolean has_liked;
    public Boolean has_disliked;
    public ArrayList<Commentary> replies;
}
