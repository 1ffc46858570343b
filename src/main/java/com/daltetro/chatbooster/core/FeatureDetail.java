package com.daltetro.chatbooster.core;

/**
 * The expanded part of a feature in the store: the layout describing it.
 */
class FeatureDetail {

    private final int layoutId;

    FeatureDetail(int layoutId) {
        this.layoutId = layoutId;
    }

    int getLayoutId() {
        return layoutId;
    }
}
