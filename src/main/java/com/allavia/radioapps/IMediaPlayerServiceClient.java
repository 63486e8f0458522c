/*
 * Callbacks by which the player service reports setup progress, errors and stops.
 */
package com.allavia.radioapps;

public interface IMediaPlayerServiceClient
{
    void onInitializePlayerStart(String message);
    void onInitializePlayerSuccess();
    void onError();
    void onPlayerStop();
}
