/*
 * Plain Serializable holder for four strings: legend, credit, url and url_video; it is not a Realm
 * object.
 */
package ch.selrarex.frapp.models.entities;

import java.io.Serializable;

public class NewsHeaderContent implements Serializable {

    public String legend;
    public String credit;
    public String url;
    public String url_video;
}
