/*
 * Two door states for an advent calendar page: closed, then open.
 */
package ch.selrarex.frapp.views;

enum AdventCalendarItemState {
    closed, open
}
