package com.daltetro.chatbooster.core;

/**
 * A screen that can open the welcome tutorial.
 */
public interface WelcomeTutorialAware {
    int getWelcomeNumPages();
}
