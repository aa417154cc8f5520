/*
 * The four states of the press-to-record sound button.
 */
package ch.selrarex.frapp.views.reporter;

enum RegisterSoundState {OFF, RECORDING, PLAYING, RECORDED}
