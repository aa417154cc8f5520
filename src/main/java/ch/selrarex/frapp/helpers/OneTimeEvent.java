package ch.selrarex.frapp.helpers;

/**
 * Payload of LiveData that signals that something happened; observers read nothing from it.
 */
public class OneTimeEvent {
}
