/*
 * Turns a category's directory name into a fixed list of pictures built from hard-coded asset
 * paths. loadAssets is the single public entry: it compares the directory name against nine
 * literal names and hands the category to the matching private loader, or returns an empty list
 * when none match. Each loader creates a new ArrayList, appends one AssetPicture per path in a
 * fixed order, and returns it, so nothing is stored between calls and callers may change the list
 * freely. Every path begins with the directory name that selected its loader, followed by a slash
 * and a file name.
 */
package com.daltetro.stickerslinepro;

import com.daltetro.chatbooster.core.fetcher.AssetPicture;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and no instance state; all work happens in static methods, so the class is used
 * without creating an instance and each call rebuilds its list from scratch.
 */
public class AssetsPictureGeneratedCache {

  /**
   * Returns the pictures for the given category, chosen only by its directory name. The comparison
   * is exact and case-sensitive through String.equals, so "Sushi" or "sushi " selects nothing and
   * yields an empty list rather than the sushi pictures. A null category, or a null directory
   * name, throws NullPointerException at the first comparison because equals is invoked on the
   * returned value.
   */
  public static List<Picture> loadAssets(Category category) {
    // The chained conditional tests the names one after another and calls getDirectoryName again
    // for each test. A name that matches nothing, such as "cats", runs all nine comparisons before
    // reaching the fallback, while "anime" stops at the first. Adding a directory means adding a
    // branch here and a loader below. The fallback builds a fresh empty list on each call, so a
    // caller adding to it affects no later call.
    return category.getDirectoryName()
      .equals("anime") ? loadanimeAssets(category) 
      : category.getDirectoryName().equals("expressicon") ? loadexpressiconAssets(category) 
        : category.getDirectoryName().equals("iconic") ? loadiconicAssets(category) 
          : category.getDirectoryName().equals("jobs") ? loadjobsAssets(category) 
            : category.getDirectoryName().equals("kid") ? loadkidAssets(category) 
              : category.getDirectoryName().equals("shitsticker") ? loadshitstickerAssets(category) 
                : category.getDirectoryName().equals("smileyballs") ? loadsmileyballsAssets(category) 
                  : category.getDirectoryName().equals("square") ? loadsquareAssets(category) 
                    : category.getDirectoryName().equals("sushi") ? loadsushiAssets(category) 
                    : new ArrayList<Picture>();
  }


  /**
   * Builds the 22 pictures of the anime directory. The paths follow plain string order rather than
   * numeric order, so the list runs anime__1, anime__10, then anime__12 through anime__19, then
   * anime__2 and anime__20 to anime__23, then anime__3 to anime__9. Code that relies on index
   * positions must read them in that order.
   */
  private static List<Picture> loadanimeAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    allPics.add(new AssetPicture(category, "anime/anime__1.png"));
    allPics.add(new AssetPicture(category, "anime/anime__10.png"));
    allPics.add(new AssetPicture(category, "anime/anime__12.png"));
    allPics.add(new AssetPicture(category, "anime/anime__13.png"));
    allPics.add(new AssetPicture(category, "anime/anime__14.png"));
    allPics.add(new AssetPicture(category, "anime/anime__15.png"));
    allPics.add(new AssetPicture(category, "anime/anime__16.png"));
    allPics.add(new AssetPicture(category, "anime/anime__17.png"));
    allPics.add(new AssetPicture(category, "anime/anime__18.png"));
    allPics.add(new AssetPicture(category, "anime/anime__19.png"));
    // "anime__2.png" lands at index 10 because string order puts it after the ten names that begin
    // "anime__1": the single-digit 1 plus the nine two-digit names listed above it.
    allPics.add(new AssetPicture(category, "anime/anime__2.png"));
    allPics.add(new AssetPicture(category, "anime/anime__20.png"));
    allPics.add(new AssetPicture(category, "anime/anime__21.png"));
    allPics.add(new AssetPicture(category, "anime/anime__22.png"));
    allPics.add(new AssetPicture(category, "anime/anime__23.png"));
    allPics.add(new AssetPicture(category, "anime/anime__3.png"));
    allPics.add(new AssetPicture(category, "anime/anime__4.png"));
    allPics.add(new AssetPicture(category, "anime/anime__5.png"));
    allPics.add(new AssetPicture(category, "anime/anime__6.png"));
    allPics.add(new AssetPicture(category, "anime/anime__7.png"));
    allPics.add(new AssetPicture(category, "anime/anime__8.png"));
    allPics.add(new AssetPicture(category, "anime/anime__9.png"));
    return allPics;
  }
  /**
   * Builds the 15 pictures of the expressicon directory. The file names come in several prefix
   * forms ("e1xx__", "expressicon_", "ext__", "exu__"), and each path is passed on exactly as
   * written.
   */
  private static List<Picture> loadexpressiconAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    // The entries with a numeric "e1xx__" prefix come first, then the unprefixed
    // "expressicon_128_" names, then "ext__" and "exu__". This is the order plain string
    // comparison gives, since '1' sorts before 'x' and "exp" sorts before "ext".
    allPics.add(new AssetPicture(category, "expressicon/e100__expressicon_128_smirk.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/e101__expressicon_128_tongueout.jpg"));
    // Two consecutive entries share the "e103__" prefix and differ only after it. Both become
    // separate pictures, because nothing here merges entries by prefix.
    allPics.add(new AssetPicture(category, "expressicon/e103__expressicon_128_angry.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/e103__expressicon_128_devil.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/e104__expressicon_128_dead.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/e105__expressicon_128_manic.jpg"));
    // The unprefixed names then run alphabetically by their final word, from angel to yoyo.
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_angel.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_durr.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_grin.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_happy.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_snooze.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_upset.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/expressicon_128_yoyo.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/ext__expressicon_128_bomb.jpg"));
    allPics.add(new AssetPicture(category, "expressicon/exu__expressicon_128_vomit.jpg"));
    return allPics;
  }
  /**
   * Builds the 40 pictures of the iconic directory. All of them share the "iconic/zz__iconic" stem
   * with a two-digit number, covering 01 to 20 and then 31 to 50. The number in a file name
   * therefore does not equal its list position: zz__iconic31.jpg sits at index 20.
   */
  private static List<Picture> loadiconicAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    allPics.add(new AssetPicture(category, "iconic/zz__iconic01.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic02.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic03.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic04.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic05.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic06.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic07.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic08.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic09.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic10.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic11.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic12.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic13.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic14.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic15.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic16.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic17.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic18.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic19.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic20.jpg"));
    // From here the numbering resumes at 31. The list still grows by one per line and reaches 40
    // entries at zz__iconic50.jpg.
    allPics.add(new AssetPicture(category, "iconic/zz__iconic31.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic32.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic33.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic34.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic35.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic36.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic37.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic38.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic39.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic40.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic41.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic42.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic43.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic44.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic45.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic46.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic47.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic48.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic49.jpg"));
    allPics.add(new AssetPicture(category, "iconic/zz__iconic50.jpg"));
    return allPics;
  }
  /**
   * Builds the 30 pictures of the jobs directory. Every name shares the "vv000__" prefix followed
   * by a capitalised word, and the lines are in alphabetical order of that word, from Artist to
   * Worker.
   */
  private static List<Picture> loadjobsAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    // Each job picture is constructed with the same category object that loadAssets received, so
    // all 30 entries carry one shared category reference.
    allPics.add(new AssetPicture(category, "jobs/vv000__Artist.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Astronaut.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Businessman.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Captain.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Chef.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Clown.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Diver.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Doctor.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Electrician.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Explorer.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Farmer.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Firefighter.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Fisherman.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Graduate.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__HazmatMan.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Judge.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Maid.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Miss.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Nun.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Nurse.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Pilot.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Policeman.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Scientist.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Soldier.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Stewardess.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Surgeon.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Thief.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__TrainConductor.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Woodcutter.jpg"));
    allPics.add(new AssetPicture(category, "jobs/vv000__Worker.jpg"));
    return allPics;
  }
  /**
   * Builds the 16 pictures of the kid directory. The names differ only in a two-digit number from
   * 01 to 16. Because the numbers are zero-padded, string order and numeric order agree, and index
   * i holds number i + 1.
   */
  private static List<Picture> loadkidAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    // For example, this first line yields index 0 with the number 01, and the last line yields
    // index 15 with the number 16.
    allPics.add(new AssetPicture(category, "kid/00t0_cap__01_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__02_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__03_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__04_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__05_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__06_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__07_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__08_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__09_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__10_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__11_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__12_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__13_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__14_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__15_cutesticker-01.png"));
    allPics.add(new AssetPicture(category, "kid/00t0_cap__16_cutesticker-01.png"));
    return allPics;
  }
  /**
   * Builds the 13 pictures of the shitsticker directory, numbered 01 to 13 with zero padding, so
   * list index i again holds number i + 1. These paths end in .png, like the anime and kid lists,
   * while the other six loaders use .jpg.
   */
  private static List<Picture> loadshitstickerAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_01.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_02.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_03.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_04.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_05.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_06.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_07.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_08.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_09.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_10.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_11.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_12.png"));
    allPics.add(new AssetPicture(category, "shitsticker/00v5__shit_13.png"));
    return allPics;
  }
  /**
   * Builds the 18 pictures of the smileyballs directory. The numeric suffixes have mixed lengths,
   * so the order is plain string order rather than numeric: "0001", "001" and "01" come first, and
   * "7", "74", "744", "7444" run in sequence. A shorter name sorts before a longer one sharing its
   * digits because the '.' of ".jpg" compares lower than any digit.
   */
  private static List<Picture> loadsmileyballsAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs0001.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs001.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs01.jpg"));
    // "cc__smileballs2.jpg" sits at index 3, after the three zero-led names, and "smileballs213"
    // follows it at index 4.
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs2.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs213.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs3.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs33.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs4.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs5.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs6.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs643.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs7.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs74.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs744.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs7444.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs8.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs81.jpg"));
    allPics.add(new AssetPicture(category, "smileyballs/cc__smileballs851.jpg"));
    return allPics;
  }
  /**
   * Builds the 86 pictures of the square directory, the longest list here. Two naming families
   * share the folder: 36 "square_" names come first and 50 "tt000__" names follow. Every path ends
   * in the same "--inapp-chunky-inapp.jpg" suffix, which stays part of the string passed on.
   */
  private static List<Picture> loadsquareAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    // The first six "square_" names carry a numeric prefix from 01 to 06, so they come before the
    // unnumbered ones. Those then run alphabetically from beaten to wink.
    allPics.add(new AssetPicture(category, "square/square_01__square_amazed--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_02__square_angel--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_03__square_angry--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_04__square_kiss--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_05__square_love--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_06__square_wacky--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_beaten--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_bored--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_clown--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_confused--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_cool--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_cry--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_devil--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_doubtful--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_emo--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_frozen--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_grin--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_indian--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_karate--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_laugh--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_millionaire--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_nerd--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_ninja--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_party--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_pirate--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_punk--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_sad--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_santa--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_shy--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_sick--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_smile--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_speechless--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_sweating--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_tongue--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_vampire--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/square_wink--inapp-chunky-inapp.jpg"));
    // The "tt000__" family starts at index 36. Its words run alphabetically regardless of letter
    // case: for instance, TVHost comes after ThinModel here, although a case-sensitive comparison
    // would place it first.
    allPics.add(new AssetPicture(category, "square/tt000__AngryBoss--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__AngryVein--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Aviator--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__B_WDirector--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Baby--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__BadAs--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Boxer--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Chicken--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Comedian--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__ComicBoy--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__CountrySinger--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Cowboy--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Dead--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Detective--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Doctor--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__DoubleFace--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Driver--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Dunno--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__FunnyActor--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__FutureMan--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Growl--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__GrungeSinger--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Hippie--inapp-chunky-inapp.jpg"));
    // "Indian" appears in both families, as square_indian at index 17 and tt000__Indian at index
    // 59. The full paths differ, so both are kept as separate pictures.
    allPics.add(new AssetPicture(category, "square/tt000__Indian--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Knight--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Lumberjack--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Music--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__OldActress--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Pissed--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Please--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Policeman--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__PopDiva--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Pope--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__RockSinger--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__SchoolBoy--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__ScottishActor--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__SingingActress--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__SmallScientist--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Smoker--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Sour--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__SpaceSinger--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Spy--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Surgeon--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__TheScientist--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__ThinModel--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__TVHost--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Upsidedown--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Wrestler--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__Writer--inapp-chunky-inapp.jpg"));
    allPics.add(new AssetPicture(category, "square/tt000__ZOMG--inapp-chunky-inapp.jpg"));
    return allPics;
  }
  /**
   * Builds the 24 pictures of the sushi directory. They are numbered 1 to 24 without zero padding
   * and listed in string order, so sushi1 is followed by sushi10 to sushi19 and only then by
   * sushi2.
   */
  private static List<Picture> loadsushiAssets(Category category) {
    List<Picture> allPics = new ArrayList<Picture>();
  
    // "sushi1--" sorts before "sushi10--" because the '-' right after the 1 compares lower than
    // the digit '0'. The same rule places sushi2 at index 11, right after sushi19.
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi1--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi10--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi11--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi12--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi13--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi14--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi15--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi16--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi17--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi18--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi19--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi2--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi20--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi21--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi22--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi23--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi24--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi3--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi4--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi5--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi6--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi7--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi8--inapp-sushi-inapp.jpg"));
    allPics.add(new AssetPicture(category, "sushi/00r0__sushi9--inapp-sushi-inapp.jpg"));
    // Returns the 24 sushi pictures. As with every loader here, this list is the value loadAssets
    // hands straight back to its caller.
    return allPics;
  }
}
