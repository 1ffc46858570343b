package com.daltetro.chatboosterpro.service;

/**
 * Told how far a long task of the service has gone.
 */
interface ServiceProgressNotifier {
    /**
     * @param percentage from 0 to 100
     */
    void onProgress(double percentage);
}
