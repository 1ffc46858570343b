/*
 * Declares how the UI loads categories and pictures. A FetchMethod pairs a FetchType with an
 * optional base file name and tells getPicsByCategory how to select pictures.
 */
package com.daltetro.chatbooster.core.fetcher;

import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;

import java.util.List;

/**
 * Gets the items given some constraints, so that the UI can load them.
 */
public interface PictureFetcher {
    public static enum FetchType {
        FETCH_FOR_GRID,
        FETCH_FOR_SINGLE_PICTURE,
        FETCH_MEMES,
    }

    /**
     * Immutable pair that callers pass to getPicsByCategory. baseFileName may be null, as it is in
     * both shared presets below.
     */
    public static class FetchMethod {
        public final FetchType fetchType;
        public final String    baseFileName;

        public FetchMethod(FetchType type, String baseFileName) {
            fetchType = type;
            this.baseFileName = baseFileName;
        }
    }

    /**
     * Ready-made methods with no base file name. FETCH_MEMES has no preset here, so callers build
     * their own FetchMethod for it.
     */
    public static final FetchMethod FETCH_METHOD_GRID            = new FetchMethod(FetchType.FETCH_FOR_GRID, null);
    public static final FetchMethod FETCH_METHOD_SINGLE_PICTURE  = new FetchMethod(FetchType.FETCH_FOR_SINGLE_PICTURE, null);

    List<Category> getAllCategories();
    
    List<Picture> getAllPics();
    
    List<Picture> getPicsByCategory(Category category, FetchMethod fetchMethod);
}
