/*
 * Callback pair for a podcast feed fetch: the data with its NewsMeta, or the failure.
 */
package ch.selrarex.frapp.services;

import ch.selrarex.frapp.models.entities.NewsMeta;

public interface PodcastFeedsResponse<T> {
    void onSuccess(T data, NewsMeta meta);
    void onError(Exception e);
}
