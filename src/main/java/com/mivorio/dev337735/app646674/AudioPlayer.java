/*
 * Audio player states; only Paused is defined, used by the receiver tests.
 */
package com.mivorio.dev337735.app646674;

public final class AudioPlayer {
    public enum AudioState {
        Paused
    }

    private AudioPlayer() {
    }
}
