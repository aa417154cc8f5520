/*
 * Fields copied from the login reply; any key missing there keeps its Java default.
 */
package ch.selrarex.frapp.models.parameters;

public class LoginResponse {

    public String message;
    public int user_id;
    public String access_token;
    public String token_type;
    public String expires_at;
}
