/*
 * Holds an immutable, serializable category made of an id, a directory name, an icon resource and
 * an optional title. Equality and hashing use only the id, so two instances with the same id are
 * interchangeable in sets and maps even when their names or titles differ.
 */
package com.daltetro.chatbooster.core.fetcher;

import com.daltetro.chatbooster.core.model.Category;

import java.io.Serializable;

/**
 * Represents a folder, its children are all pictures.
 */
public class AssetCategory implements Category, Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final int iconResourceId;
    /**
     * This is null when the three-argument constructor is used.
     */
    private final String title;

    public AssetCategory(final long id, final String directoryName, final int iconResourceId) {
        this (id, directoryName, iconResourceId, null);
    }

    public AssetCategory(
            final long id, final String directoryName, final int iconResourceId, final String title) {
        this.id = id;
        this.name = directoryName;
        this.iconResourceId = iconResourceId;
        this.title = title;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getDirectoryName() {
        return name;
    }

    @Override
    public int getIconResourceId() {
        return iconResourceId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AssetCategory [id=" + id + ", name=" + name + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XORing its high and low halves. For id 1000 the high
        // half is 0, giving 31*1 + 1000 = 1031.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals an AssetCategory
        // with the same id.
        if (getClass() != obj.getClass())
            return false;
        AssetCategory other = (AssetCategory) obj;
        // Only the id decides equality, which matches hashCode. Name, icon and title are ignored.
        if (id != other.id)
            return false;
        return true;
    }
}
