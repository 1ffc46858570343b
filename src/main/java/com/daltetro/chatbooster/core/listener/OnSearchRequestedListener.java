package com.daltetro.chatbooster.core.listener;

import java.io.Serializable;

/**
 * Marks an application that handles searches from the grid; null means no search.
 */
public interface OnSearchRequestedListener extends Serializable {
}
