/*
 * Marker event with no members; only its type carries meaning.
 */
package com.tortemex.audiobooklib.audio.model;

public class NeedLoginEvent {
}
