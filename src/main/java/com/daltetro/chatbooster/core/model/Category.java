package com.daltetro.chatbooster.core.model;

public interface Category {
    long getId();

    String getTitle();

    int getIconResourceId();

    /**
     * Method that returns a {@link String} with the directory name of the category
     */
    String getDirectoryName();
}
