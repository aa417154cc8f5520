/*
 * Serializable tooltip record with a numeric id, text, an x/y position and a nullable Boolean
 * active flag.
 */
package ch.selrarex.frapp.models.entities;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Tooltip implements Serializable {

    public int tooltip_id;
    public String text;
    public float position_x;
    public float position_y;
    public Boolean is_active;
}
