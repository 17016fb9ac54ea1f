/*
 * Adds a lifecycle to AudioPlayer: connect, disconnect, and a callback fired once connected.
 */
package com.tortemex.audiobooklib.audio;

public interface ConnectablePlayer extends AudioPlayer {
    void connect();
    void disconnect();

    //Connect call back
    void setConnectCallback(ConnectCallback connectCallback);

    interface ConnectCallback {
        void onConnected();
    }

}
