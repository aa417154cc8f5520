/*
 * Outer wrapper of the profile update body, which Gson serializes under "data".
 */
package ch.selrarex.frapp.models.parameters;

public class UpdateUserParameters {
    public UpdateUserDataParameters data;
}
