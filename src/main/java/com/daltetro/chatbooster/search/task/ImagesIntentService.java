/*
 * Runs one of two background jobs per intent, picked by the action extra: a paged image search
 * whose (thumbnail URL, full image URL) pairs go into Images, or a download of one image into a
 * new JPEG temp file. IntentService hands intents to onHandleIntent one at a time on a worker
 * thread, and each job gets its own worker object. Each job ends by broadcasting with the default
 * category: the query reply carries a result code and the next start index, and the save reply
 * carries the URL and the saved path. A query with fresh set replaces the stored pairs; without it
 * they are appended.
 */
package com.daltetro.chatbooster.search.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Pair;

import com.daltetro.chatbooster.core.utils.FileProvider;
import com.daltetro.chatbooster.search.provider.Images;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagesIntentService extends IntentService {
    private static final String TAG = "ImagesIntentService";

    private static final String sFileExtension = ".jpg";
    /**
     * Defaults applied when the intent lacks the extra: a query replaces the stored pairs and
     * starts at result 1.
     */
    public static final boolean QUERY_PARAM_IN_DEFAULT_FRESH = true;
    public static final int QUERY_PARAM_IN_DEFAULT_STARTINDEX = 1;
    public static final int QUERY_PARAM_DEFAULT_OUT_NEXTINDEX = 1;
    
    public static final String ACTION_RESPONSE_SAVE = "com.daltetro.chatbooster.search.task.ImageIntentService.SAVE_RESPONSE";
    public static final String ACTION_RESPONSE_QUERY = "com.daltetro.chatbooster.search.task.ImageIntentService.QUERY_RESPONSE";
    
    public static final String PARAM_IN_ACTION = "action";
    public static final String ACTION_CODE_SAVE = "download";
    public static final String ACTION_CODE_QUERY = "query";
    
    public static final String SAVE_PARAM_IN_URL = "save-url";
    /**
     * The save reply reuses the input key, so a receiver reads the URL back under the name it sent
     * it with.
     */
    public static final String SAVE_PARAM_OUT_URL = SAVE_PARAM_IN_URL;
    public static final String SAVE_PARAM_OUT_PATH = "save-path";
    
    public static final String QUERY_PARAM_IN_KEYWORD = "query-keyword";
    public static final String QUERY_PARAM_IN_FRESH = "query-fresh";
    public static final String QUERY_PARAM_IN_STARTINDEX = "query-startindex";
    public static final String QUERY_PARAM_OUT_RESULT = "query-result";
    public static final String QUERY_PARAM_OUT_NEXTINDEX = "query-nextindex";

    public static final int QUERY_VALUE_OUT_RESULT_SUCCESS = 0;
    /**
     * Sent whenever a query run ends with no pairs, whether that comes from the index limit, a
     * response without items or a failed HTTP status.
     */
    public static final int QUERY_VALUE_OUT_RESULT_MAXREACHED = 1;
    public static final int QUERY_VALUE_OUT_RESULT_ERROR = 2;
        
    public ImagesIntentService() {
        super("ImagesIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getStringExtra(PARAM_IN_ACTION);
        // Matching is case-insensitive, and an intent with no action or another action is dropped
        // without any broadcast.
        if(ACTION_CODE_SAVE.equalsIgnoreCase(action)) {
            String url = intent.getStringExtra(SAVE_PARAM_IN_URL);
            new SaveImageWorker(this).doWork(url);
        } else if(ACTION_CODE_QUERY.equalsIgnoreCase(action)) {
            String keyword = intent.getStringExtra(QUERY_PARAM_IN_KEYWORD);
            int startingIndex = intent.getIntExtra(QUERY_PARAM_IN_STARTINDEX, QUERY_PARAM_IN_DEFAULT_STARTINDEX);
            boolean fresh = intent.getBooleanExtra(QUERY_PARAM_IN_FRESH, QUERY_PARAM_IN_DEFAULT_FRESH);
            new QueryImagesWorker(this).doWork(keyword, startingIndex, fresh);
        }        
    }    
    
    /**
     * Created per intent, so each query run gets its own HttpClient, shut down when the run ends.
     */
    private static class QueryImagesWorker {
        // Pages of sDefaultCount items are fetched, up to sMaxQueriesPerRequest pages,
        // until at least sMinItesmPerRequest items are collected
        private static final int sDefaultCount = 10;
        /**
         * A start index plus count above 101 is trimmed, so results 1 to 100 are reachable.
         */
        private static final int sMaxQueryLimit = 101;
        private static final int sMaxQueriesPerRequest = 4;
        private static final int sMinItesmPerRequest = 16;
        private final Context mContext;        
        /**
         * Shut down in doWork's finally, so a worker serves exactly one doWork call;
         * onHandleIntent creates a new one per intent.
         */
        private final HttpClient mClient = new DefaultHttpClient();
        private static final String sUrlPrefix = "https://www.googleapis.com/customsearch/v1";
        private static final String mSearchEngineId = getSearchEngineId();
        private static final String sApiKey = getApiKey();
        
        private static String getSearchEngineId() {
            return "YOUR_SEARCH_ENGINE_ID";
        }
        
        private static String getApiKey() {
            return "YOUR_API_KEY"; 
        }  
        
        private static String createQueryKeyword(String keyword) {
            return keyword;
        }
        
        private QueryImagesWorker(Context context) {
            mContext = context;
        }
        
        /**
         * Fetches pages until four have been read with next-page information or at least 16 pairs
         * exist, then stores and broadcasts them. Example: from start 1 with every item usable,
         * pages 1-10 and 11-20 yield 20 pairs, so the loop stops after two requests and reports
         * the service's next index, such as 21.
         */
        private void doWork(String keyword, int startIndex, boolean fresh) {
            try {                
                List<Pair<String, String>> urls = new ArrayList<Pair<String, String>>();
                int nextStartIndex = startIndex;
                int queriesCount = 0;
                while(true) {
                    if((queriesCount >= sMaxQueriesPerRequest) || (urls.size() >= sMinItesmPerRequest)) {
                        break;
                    }                    
                    int num = sDefaultCount;
                    // Near the limit the page shrinks: at start 95, num becomes 101 - 95 = 6,
                    // asking for results 95 to 100; at 101 it becomes 0 and the run stops.
                    if((nextStartIndex + num) > sMaxQueryLimit) {
                        num = sMaxQueryLimit - nextStartIndex;//num of items available for fetching
                    }
                    if(num < 1) {
                        Log.d(TAG, "Fetched maximum possible");
                        break;
                    }
                
                    // URLEncoder throws on a null keyword, which the outer catch turns into an
                    // ERROR broadcast.
                    String encodedKeyword = URLEncoder.encode(createQueryKeyword(keyword), "utf-8");                    
                    StringBuilder portURL = new StringBuilder()
                        .append(System.getProperty("search.url", sUrlPrefix)) // setting for another server
                        .append("?key=")
                        .append(sApiKey)
                        .append("&cx=")
                        .append(mSearchEngineId)
                        .append("&q=")
                        .append(encodedKeyword)
                        .append("&start=")
                        .append(nextStartIndex)
                        .append("&num=")
                        .append(num);
                
                    HttpGet get = new HttpGet(portURL.toString());

                    // A network failure on any page throws to the outer catch, which drops the
                    // pairs already collected on earlier pages.
                    HttpResponse response = mClient.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    if (status == HttpStatus.SC_OK) {
                        // Reading the entity to the end also releases the connection, which the
                        // shared client needs before it can execute the next page's request.
                        String data = EntityUtils.toString(response.getEntity());
                        JSONObject jsonObject = new JSONObject(data);
                        // A response without "items" (no hits from here on) ends paging, and the
                        // pairs already collected are still posted.
                        JSONArray items = jsonObject.optJSONArray("items");
                        if (items == null) {
                            break;
                        }
                        for(int i=0; i < items.length(); i++) {
                            JSONObject item = (JSONObject)items.get(i);
                            String imageUrl = null;
                            String thumbUrl = null; 
                            // A missing pagemap or cse_image leaves both URLs null, and the item
                            // is skipped.
                            try {
                                //first try getting complete image
                                JSONObject pagemap = item.getJSONObject("pagemap");
                                String type = "cse_image";
                                imageUrl = ((JSONObject)pagemap.getJSONArray(type).get(0)).getString("src");   
                                type = "cse_thumbnail";
                                thumbUrl = ((JSONObject)pagemap.getJSONArray(type).get(0)).getString("src");
                            } catch (JSONException je) {
                                // no thumbnail: use the complete image as thumbnail
                                if (imageUrl != null && thumbUrl == null) {
                                    thumbUrl = imageUrl;
                                }                                
                            }
                            if(thumbUrl != null && imageUrl != null) {
                                // Pair order is thumbnail first, full image second.
                                urls.add(new Pair<String, String>(thumbUrl, imageUrl));
                            }
                        }
                        
                        try {
                            // The next start comes from queries.nextPage[0].startIndex; the cast
                            // needs it to arrive as an Integer, and any failure here, such as a
                            // last page with no nextPage, lands in the catch below.
                            nextStartIndex = (Integer)((JSONObject)(((JSONArray)jsonObject.getJSONObject("queries").get("nextPage")).get(0))).get("startIndex");
                            // Counts only pages whose next index was read; a page that lacks one
                            // ends the loop anyway.
                            queriesCount++;
                        } catch (Exception ee) {
                            Log.w(TAG, "Error getting information about next page: " + ee.getMessage(), ee);
                            // The index still advances by the number of items received, e.g. 91 +
                            // 10 = 101, so the reported index points past this page.
                            nextStartIndex += items.length();
                            break;
                        }
                    } else {
                        Log.w(TAG, "HTTP Error: " + response.getStatusLine());
                        break;
                    }
                }
                // The code depends only on the pair count, so a run that collected some pairs
                // before a bad status still reports SUCCESS.
                if(urls.size() < 1) {
                    postResponse(QUERY_VALUE_OUT_RESULT_MAXREACHED, nextStartIndex, fresh, urls);
                } else {
                    postResponse(QUERY_VALUE_OUT_RESULT_SUCCESS, nextStartIndex, fresh, urls);
                }
            } catch(Exception e) {
                Log.w(TAG, "Error occurred while getting images: " + e.getMessage(), e);
                // The original start index is reported, and with fresh set the empty list wipes
                // the stored URLs.
                postResponse(QUERY_VALUE_OUT_RESULT_ERROR, startIndex, fresh, new ArrayList<Pair<String, String>>());   
            } finally {
                // Runs after the broadcast, on error as well, releasing the client's connections.
                mClient.getConnectionManager().shutdown();
            }
        }
        
        /**
         * Images is updated before the broadcast, so a receiver that reads Images on the reply
         * sees this run's pairs.
         */
        private void postResponse(int result, int nextIndex, boolean fresh, List<Pair<String, String>> urls) {
            Log.i(TAG, "Task execution result: " + result);
            
            if(fresh) {
                Images.setUrls(urls);
            } else {
                Images.addUrls(urls);
            }
            
            Intent i = new Intent();
            i.setAction(ACTION_RESPONSE_QUERY);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra(QUERY_PARAM_OUT_RESULT, result);
            i.putExtra(QUERY_PARAM_OUT_NEXTINDEX, nextIndex);
            mContext.sendBroadcast(i);
        }
        
        
    }
    
    /**
     * Downloads one image, re-encodes it as JPEG at quality 85 into a new temp file, and
     * broadcasts the URL with the path, or with a null path on any failure.
     */
    private static class SaveImageWorker {
        private final Context context;
        
        private SaveImageWorker(Context context) {
            this.context = context;
        }
        
        private void doWork(String url) {
            // The path is chosen before the download, and the file exists as soon as the stream
            // below opens, before any image data arrives.
            String path = generateTempFile(context, url);
            
            Bitmap bitmap = null;
            OutputStream fOut = null;
            
            try {
                File f = new File(path);
                fOut = new FileOutputStream(f);
                bitmap = getImageBitmap(url);
                // decodeStream returns null for data it cannot decode, so this call then throws
                // and the failure path broadcasts a null path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
                fOut.close();                
                
                // The path is broadcast only after the stream is closed, so a receiver finds the
                // complete file.
                postResponse(url, path);                            
            } catch (Exception e) {
                Log.w(TAG, "Error occurred while saving image: " + e.getMessage(), e);
                // fOut is null when the file couldn't be opened; it may already be closed if the
                // broadcast threw, and closing it again does no harm.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException ignored) {
                    }
                }
                postResponse(url, null);
            }        
        }
        
        private void postResponse(String url, String path) {
            Intent i = new Intent();
            i.setAction(ACTION_RESPONSE_SAVE);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra(SAVE_PARAM_OUT_URL, url);
            i.putExtra(SAVE_PARAM_OUT_PATH, path);
            context.sendBroadcast(i);
        }
        
        /**
         * Takes the app's temp directory from FileProvider, then names the file with a random UUID
         * so that repeated saves of one URL don't collide.
         */
        private String generateTempFile(Context context, String url) {
            File tempDir = FileProvider.createTempDir(context);
            FileProvider.deleteOldFiles(tempDir);
            
            final String sfName = new StringBuilder(UUID.randomUUID().toString()).append(sFileExtension).toString();
            File tempFile = new File(tempDir, sfName);
            return tempFile.getAbsolutePath();            
        }
        
        /**
         * Opens a plain HttpURLConnection with a User-agent header; a 4xx or 5xx status makes
         * getInputStream throw an IOException, which doWork turns into a null-path broadcast.
         */
        private Bitmap getImageBitmap(String url) throws MalformedURLException, IOException {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setRequestProperty("User-agent","Mozilla/4.0");

            connection.connect();
            InputStream input = connection.getInputStream();

            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Runs whether decoding succeeds or throws, closing the stream and freeing the
                // connection.
                input.close();
                connection.disconnect();
            }
        } 
        
    }

}
