/*
 * Two-value filter choosing between searching feeds and searching episodes.
 */
package ch.selrarex.frapp.models;

public enum PodcastSearchFilterType {
  feeds,
  episodes
}
