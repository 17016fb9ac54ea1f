/*
 * Empty class: an instance carries no data beyond its type.
 */
package com.tortemex.audiobooklib.audio.model;

public class PlayDetailsRefreshEvent {
}
