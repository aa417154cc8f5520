/*
 * Profile fields for a PATCH; Gson leaves out any that are null.
 */
package ch.selrarex.frapp.models.parameters;

public class UpdateUserAttributesParameters {
    public String phone;
    public String firstname;
    public String lastname;
    public String nickname;
}
