/*
 * Middle layer of the profile update body: type, id and the attributes.
 */
package ch.selrarex.frapp.models.parameters;

public class UpdateUserDataParameters {
    public UpdateUserAttributesParameters attributes;
    public String type;
    public String id;
}
