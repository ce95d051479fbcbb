/*
 * Exposes a VideoController for media playback control.
 */
package ads.mediation;

import video.VideoController;

public interface VideoControllerProvider {
    VideoController getVideoController();
}
