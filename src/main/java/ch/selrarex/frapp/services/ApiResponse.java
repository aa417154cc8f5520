/*
 * Callback pair: onSuccess receives the parsed result and onError receives the failure.
 */
package ch.selrarex.frapp.services;

public interface ApiResponse<T> {
    void onSuccess(T response);
    void onError(Exception e);
}
