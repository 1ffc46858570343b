package com.daltetro.chatbooster.core.fetcher;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.daltetro.chatbooster.core.BaseApplication;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.R;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.SdCardHelper;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Fetches the pictures of the categories defined by the {@link BaseApplication}, loaded from the assets,
 * plus the recently used pictures kept in the external cache directory.
 * <p/>
 * Picture file names carry meta-data: a heading before "__" and a trailing part after "--"
 * (e.g. "new", "caption", "ameme", or "inapp-PACK-inapp" for pictures belonging to an in-app pack).
 */
public class AssetPictureFetcher implements PictureFetcher {
  private static final String TAG = AssetPictureFetcher.class.getSimpleName();
  public static final int INVALID_CATEGORY_INDEX = -1;
  /**
   * Id of the built-in recently used category, whose pictures come from the external cache
   * directory rather than the assets.
   */
  public static final int CATEGORY_ID_RECENTLY_USED = 1000;

  // Category for the images picked from the user's gallery
  public static final AssetCategory CATEGORY_FOR_USER_GALLERY_IMAGES =
          new AssetCategory(-1, "User images", -1); // The icon won't be used
  // Category for found images
  public static final AssetCategory CATEGORY_FOR_FOUND_IMAGES =
          new AssetCategory(-2, "Found images", -1); // The icon won't be used

  /**
   * Static and shared by every instance. The recently used category is always first; the
   * application's categories are appended once, by the first constructor.
   */
  private static final List<Category> categories = new LinkedList<Category>();
  private static final List<Picture> pics;

  static {
    categories.add(new AssetCategory(CATEGORY_ID_RECENTLY_USED, "Recently used", R.drawable.ic_tab_history));
    pics = new ArrayList<Picture>();
  }

  /**
   * Static guard: only the first instance adds the categories, loads the pictures and prunes the
   * cache. Later instances keep their own context but share the static lists.
   */
  private static boolean initialized = false;
  private Context context;

  public AssetPictureFetcher(Context context) {
    this.context = context;

    if (!initialized) {
      if (context.getApplicationContext() instanceof BaseApplication) {
        categories.addAll(((BaseApplication) context.getApplicationContext()).getCategoryTabs());
      } else {
        Log.e(TAG, "The application has not defined its application.name tag in the manifest with a subclass of our custom BaseApplication");
      }

      reloadPictures();
      // Prunes the recently used directory on first construction; the returned count is what
      // deleteOldestFiles removed.
      int numDeleted = SdCardHelper.deleteOldestFiles(new File(CoreConstants.getExternalCacheDir(context)),
          CoreConstants.MAX_FILES_ALLOWED_IN_EXTERNAL_CACHE);
      Log.d(TAG, "We have removed the " + numDeleted + " oldest images from Recently Used category");
      initialized = true;
    }
  }

  /**
   * @return the ids of the in-app packs purchased, as provided by the application
   */
  public Set<String> getInternalIdPackFeaturesPurchased() {
    return ((BaseApplication)context.getApplicationContext()).getInternalIdPackFeaturesPurchased();
  }

  /**
   * Reloads the pictures of all the categories from the application's assets.
   */
  public void reloadPictures() {
    // Clears and refills the shared static list, so every fetcher sees the new content. The
    // recently used category is in the loop, so loadAssets is asked for it too.
    pics.clear();

    for (Category category : categories) {
      pics.addAll(((BaseApplication) context.getApplicationContext()).loadAssets(context, category));
    }
  }

  /**
   * Returns the live shared list, which reloadPictures changes in place.
   */
  @Override
  public List<Picture> getAllPics() {
    return pics;
  }

  @Override
  public List<Category> getAllCategories() {
    return categories;
  }

  /**
   * Id 1000 reads the cache directory and negative ids give an empty list. Otherwise the fetch
   * type picks the filters: the grid hides captions. A single picture hides captions, meme
   * templates and in-app pictures from packs not purchased. Memes keeps only templates and
   * captions sharing baseFileName.
   */
  @Override
  public List<Picture> getPicsByCategory(Category category, FetchMethod fetchMethod) {
    List<Picture> result;

    // Recently used: look at the image cache
    if (category.getId() == CATEGORY_ID_RECENTLY_USED) {
      result = getRecentlyUsedPicsFromSdcard(category);

      // The special categories that will never contain any pictures
    } else if (category.getId() < 0) {
      result = new ArrayList<Picture>();

    } else {

      // The regular categories: return all associated pictures
      if(fetchMethod.fetchType == FetchType.FETCH_FOR_GRID){
        // filters out captions
        result = getPicsByCategoryInternal(category,
                                           new Pair<Boolean, String>(false, null),
                                           new Pair<FilteringOperation, Set<String>>(FilteringOperation.EXCLUDE, new HashSet<String>(Arrays.asList("caption"))),
                                           new Pair<Boolean, Set<String>>(false, null));
      }else if(fetchMethod.fetchType == FetchType.FETCH_FOR_SINGLE_PICTURE){
        final Set<String> picturePacksPurchased = getInternalIdPackFeaturesPurchased();
        // filters out captions and meme templates, and in-app pictures of packs not purchased
        result = getPicsByCategoryInternal(category,
                                           new Pair<Boolean, String>(false, null),
                                           new Pair<FilteringOperation, Set<String>>(FilteringOperation.EXCLUDE, new HashSet<String>(Arrays.asList("ameme", "caption"))),
                                           new Pair<Boolean, Set<String>>(true, picturePacksPurchased));
      }else if(fetchMethod.fetchType == FetchType.FETCH_MEMES){
        // keeps only the meme templates and captions with the given base file name
        result = getPicsByCategoryInternal(category,
                                           new Pair<Boolean, String>(true, fetchMethod.baseFileName),
                                           new Pair<FilteringOperation, Set<String>>(FilteringOperation.INCLUDE, new HashSet<String>(Arrays.asList("ameme", "caption"))),
                                           new Pair<Boolean, Set<String>>(false, null));
      }else{
        // Any new FetchType value must get a branch here or this throws.
        throw new IllegalStateException("Internal error, invalid value for fetch type: " + fetchMethod.fetchType);
      }
    }
    return result;
  }

  /**
   * Keeps the shared list's order. A picture passes when its category id matches and then each
   * enabled filter in turn: base name equality, pack membership (in-app pictures only), and the
   * INCLUDE or EXCLUDE meta-data rule.
   */
  private List<Picture> getPicsByCategoryInternal(Category category,
                                                  Pair<Boolean, String> basePicNameMatch,
                                                  Pair<FilteringOperation, Set<String>> metaDataFilter,
                                                  Pair<Boolean, Set<String>> inAppFilter) {

      final boolean isBaseNameFilterEnabled = basePicNameMatch.first;

      final FilteringOperation metaDataFilteringOperation = metaDataFilter.first;
      final boolean isInAppPackFilterEnabled = inAppFilter.first;

      final ArrayList<Picture> picsCategory = new ArrayList<Picture>();
      for (Picture pic : pics) {
        boolean matches;
        if (pic.getCategory().getId() == category.getId()) {
          matches = true;

          if (isBaseNameFilterEnabled) {
            // Compares base names without meta-data, e.g. "12__cat--caption.jpg" has base name
            // "cat".
            matches = pic.getPicBaseName().equals(basePicNameMatch.second);
          }

          if(matches && isInAppPackFilterEnabled && pic.isInAppPicture()){
            // Pictures that are not in-app skip this check and stay in.
            matches = inAppFilter.second.contains(pic.getInAppPackId());
          }

          if(matches) {
            // A null or empty meta set never matches, so INCLUDE with it drops every picture and
            // EXCLUDE keeps every picture.
            final boolean hasMatchingMetaData
                    = pic.hasAnyMatchingMetaData(metaDataFilter.second);

            // INCLUDE with a match leaves matches true.
            if (metaDataFilteringOperation == FilteringOperation.INCLUDE && hasMatchingMetaData) {

            } else if (metaDataFilteringOperation == FilteringOperation.INCLUDE) {
              matches = false;
            } else if (metaDataFilteringOperation == FilteringOperation.EXCLUDE) {

              if (hasMatchingMetaData) {
                matches = false;
              }
            }
          }

          if (matches) {
            picsCategory.add(pic);
          }
        }
      }
      return picsCategory;

  }

  /**
   * Newest first by last-modified time. Only plain files whose path ends in jpg, jpeg, png or gif
   * are kept, checked case-sensitively. A null listing or any exception gives an empty list;
   * exceptions are also reported to Flurry.
   */
  private List<Picture> getRecentlyUsedPicsFromSdcard(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
    try {
      File galleryDir = new File(CoreConstants.getExternalCacheDir(context));
      File[] files = galleryDir.listFiles();
      if (files != null) {
        Arrays.sort(files, new Comparator<File>() {
          @Override
          public int compare(File f1, File f2) {
            // Comparing f2 to f1 gives descending order.
            return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
          }
        });
        for (File file : files) {
          String path = file.getAbsolutePath();
          if (file.isFile() && (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("gif"))) {
            allPics.add(new SdCardPicture(category, file.getAbsolutePath()));
          }
        }
        return allPics;
      }
    } catch (Exception e) {
      String msg = "Cannot list the directory for recently used pictures: " + (e.getMessage() != null ? e.getMessage() : "");
      Log.e(TAG, msg);
      FlurryAgent.onError("Cannot list recently used pictures", msg, "");
    }
    return allPics;
  }

  public enum FilteringOperation {
    INCLUDE, EXCLUDE
  }
}
