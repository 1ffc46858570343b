/*
 * Runs a picture search by sending intents to ImagesIntentService and listening to its broadcasts.
 * search() clears the shared Images results and sends a first query. Each query response updates
 * the paging state (nextIndex, loading, morePages) and the grid, and scrolling to the grid's end
 * sends the next query. A tapped thumbnail sends a save request; the saved file's path comes back
 * by broadcast and goes to the activity through Callbacks. Results live in the static Images
 * store, which the grid adapter and the click handler read by position.
 */
package com.daltetro.chatbooster.search.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.search.R;
import com.daltetro.chatbooster.search.provider.Images;
import com.daltetro.chatbooster.search.provider.Keywords;
import com.daltetro.chatbooster.search.task.ImagesIntentService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Searches pictures on the internet through {@link ImagesIntentService}: a search field with the
 * suggested keywords, then a grid of the thumbnails found, with more of them when scrolled to its
 * end. A tapped thumbnail is downloaded and handed to the activity.
 */
public class SearchPictureGridFragment extends Fragment {
    private static final String TAG = SearchPictureGridFragment.class.getSimpleName();

    /**
     * Implemented by the activity holding the fragment.
     */
    public interface Callbacks {
        /**
         * Receives the file URI of a downloaded image, from onImageSaved.
         */
        void onImageDownloaoded(Uri uri);

        /**
         * The fragment hands over a listener that fills and opens the keyword suggestions once the
         * window has the focus.
         */
        void setWindowFocusListener(WindowFocusListener listener);
    }

    public interface WindowFocusListener {
        void onWindowFocused();
    }

    /**
     * The holding activity; set in onAttach and used when a downloaded image comes back.
     */
    private Callbacks callbacks;
    private AutoCompleteTextView queryView;
    private TextView messageView;
    private final BaseAdapter thumbnailAdapter = new ThumbnailAdapter();
    private String keyword;
    /**
     * Start index for the next page, as last reported by the service.
     */
    private int nextIndex;
    /**
     * True from sending a query until its response arrives; keeps scrolling from sending the same
     * query again.
     */
    private boolean loading;
    /**
     * True only after a response with the success result; any other result stops paging.
     */
    private boolean morePages;

    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only the query and save actions, so any other action is taken
            // as a save response.
            if (ImagesIntentService.ACTION_RESPONSE_QUERY.equals(intent.getAction())) {
                // A response without a result extra counts as an error.
                onQueryResponse(intent.getIntExtra(ImagesIntentService.QUERY_PARAM_OUT_RESULT,
                        ImagesIntentService.QUERY_VALUE_OUT_RESULT_ERROR),
                        intent.getIntExtra(ImagesIntentService.QUERY_PARAM_OUT_NEXTINDEX,
                                ImagesIntentService.QUERY_PARAM_DEFAULT_OUT_NEXTINDEX));
            } else {
                onImageSaved(intent.getStringExtra(ImagesIntentService.SAVE_PARAM_OUT_PATH));
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement Callbacks, or this cast throws ClassCastException. onAttach
        // runs before onCreateView, so the listener below may read queryView only once the view
        // exists, when the window gets the focus.
        callbacks = (Callbacks) activity;
        // The suggestions need the window: they are shown once it has the focus.
        callbacks.setWindowFocusListener(new WindowFocusListener() {
            @Override
            public void onWindowFocused() {
                // Suggestions are the keywords Keywords.getKeywords gives for the text typed so
                // far.
                queryView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,
                        Keywords.getKeywords(getActivity(), queryView.getText().toString())));
                queryView.showDropDown();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_picture_grid_fragment, container, false);
        messageView = (TextView) view.findViewById(R.id.search_message);
        queryView = (AutoCompleteTextView) view.findViewById(R.id.search_query);
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, whatever its actionId, starts a search with the trimmed text.
                search(v.getText().toString().trim());
                return true;
            }
        });
        queryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                search((String) parent.getItemAtPosition(position));
            }
        });

        GridView gridView = (GridView) view.findViewById(R.id.search_grid);
        gridView.setAdapter(thumbnailAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions in the grid match those in Images.getUrls(); first is the thumbnail
                // URL and second the image URL downloaded here.
                String imageUrl = Images.getUrls().get(position).second;
                ApplicationHelper.Flurry.reportOpenInternetImage(imageUrl);
                Intent download = new Intent(getActivity(), ImagesIntentService.class);
                download.putExtra(ImagesIntentService.PARAM_IN_ACTION, ImagesIntentService.ACTION_CODE_SAVE);
                download.putExtra(ImagesIntentService.SAVE_PARAM_IN_URL, imageUrl);
                // The download runs in the service; its path comes back as a save broadcast
                // handled by onImageSaved.
                getActivity().startService(download);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last cell is visible, e.g. 20 items with the first visible at 12
                // and 8 visible gives 20 >= 20. loading blocks repeats while scroll events keep
                // coming, and totalItemCount > 0 skips an empty grid.
                if (morePages && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    query(nextIndex, false);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ImagesIntentService.ACTION_RESPONSE_QUERY);
        filter.addAction(ImagesIntentService.ACTION_RESPONSE_SAVE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered only between onResume and onPause, so a response broadcast while the fragment
        // is paused is not received.
        getActivity().registerReceiver(responseReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(responseReceiver);
    }

    private void search(String query) {
        keyword = query;
        // Clears the old results and refreshes the grid at once, before the new query's response
        // arrives.
        Images.clear();
        thumbnailAdapter.notifyDataSetChanged();
        ApplicationHelper.Flurry.reportPerformSearch(query);
        // fresh is true only for this first query; next pages pass false.
        query(ImagesIntentService.QUERY_PARAM_IN_DEFAULT_STARTINDEX, true);
    }

    private void query(int startIndex, boolean fresh) {
        // Set before starting the service, so the scroll listener sends nothing more until
        // onQueryResponse clears it.
        loading = true;
        Intent intent = new Intent(getActivity(), ImagesIntentService.class);
        intent.putExtra(ImagesIntentService.PARAM_IN_ACTION, ImagesIntentService.ACTION_CODE_QUERY);
        intent.putExtra(ImagesIntentService.QUERY_PARAM_IN_KEYWORD, keyword);
        intent.putExtra(ImagesIntentService.QUERY_PARAM_IN_STARTINDEX, startIndex);
        intent.putExtra(ImagesIntentService.QUERY_PARAM_IN_FRESH, fresh);
        getActivity().startService(intent);
    }

    private void onQueryResponse(int result, int nextIndex) {
        loading = false;
        this.nextIndex = nextIndex;
        morePages = result == ImagesIntentService.QUERY_VALUE_OUT_RESULT_SUCCESS;
        thumbnailAdapter.notifyDataSetChanged();
        // The grid is refreshed first; then an error result, an empty Images store or found
        // results decide which message shows.
        if (result == ImagesIntentService.QUERY_VALUE_OUT_RESULT_ERROR) {
            showMessage(R.string.search_error);
        } else if (Images.getCount() == 0) {
            showMessage(R.string.search_no_results);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    private void onImageSaved(String path) {
        if (path == null) {
            showMessage(R.string.search_error);
        } else {
            callbacks.onImageDownloaoded(Uri.fromFile(new File(path)));
        }
    }

    private void showMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the static Images store on each call, so its count and items follow whatever Images
     * holds when the grid redraws.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Images.getUrls().size();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return Images.getUrls().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.grid_item, parent, false);
            // Search pictures have no packs, so the lock of grid_item is always hidden, including
            // in recycled cells.
            view.findViewById(R.id.grid_item_lock).setVisibility(View.GONE);
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
            // The view's tag holds the URL last loaded into it.
            if (!getItem(position).first.equals(imageView.getTag())) {
                loadThumbnail(imageView, getItem(position).first);
            }
            return view;
        }

        /**
         * Downloads the thumbnail in the background; the view shows it if it still stands for it.
         * A cell already standing for the URL is left as it is.
         */
        private void loadThumbnail(final ImageView imageView, final String url) {
            // Tagged and cleared on the UI thread before the download, so a recycled cell drops
            // its old image at once.
            imageView.setTag(url);
            imageView.setImageDrawable(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(url).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        // post runs the setter on the UI thread, since views cannot be touched
                        // from this worker thread.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, a cell reused for another position before this
                                // download ended ignores this bitmap.
                                if (url.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // On failure the cell stays empty, as its image was cleared before the
                        // download.
                        Log.w(TAG, "Cannot load the thumbnail " + url, e);
                    }
                }
            }).start();
        }
    }
}
