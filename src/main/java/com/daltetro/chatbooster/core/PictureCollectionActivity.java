package com.daltetro.chatbooster.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.fetcher.PictureFetcher;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Activity that shows the pictures of a category. If the user clicks on a
 * particular picture, a new single-picture activity is launched. The pictures
 * that should be shown and the single-picture activity that should be launched
 * are configurable.
 */
public class PictureCollectionActivity extends SherlockFragmentActivity {

	public static final String EXTRA_PARAM_ACTIVITY_CLASS = "activity-class";
	public static final String EXTRA_PARAM_CATEGORY = "category";
	public static final String EXTRA_PARAM_PICK_MODE = "pick-mode";

	private String activityClass;
	private int categoryId;
	private boolean pickMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_collection_activity);

		// Extras must be present. The Picture under EXTRA_PARAM_PICTURE is required, since the
		// grid and the title both read its category.
		Bundle data = getIntent().getExtras();
		activityClass = data.getString(EXTRA_PARAM_ACTIVITY_CLASS);
		// A missing category extra reads as 0.
		categoryId = data.getInt(EXTRA_PARAM_CATEGORY);
		pickMode = data.getBoolean(EXTRA_PARAM_PICK_MODE);
		
		Picture currentPicture = (Picture) data.getSerializable(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE);

		// Sets up the grid with the pictures of the category
		configureGridView(currentPicture);
		configureActionBarTitle(currentPicture.getCategory());
		
		//show back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	// This method is called only once the first time we open the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        int menuId = R.menu.single_picture_menu;
        if (menuId != -1) {
            MenuInflater infl = getSupportMenuInflater();
            infl.inflate(menuId, menu);
        }
        
        return true;
    }
    
    /** Interact with action bar */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes this screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ensures outState holds at least one entry before the superclass writes its state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
	
	private void configureGridView(Picture pic) {

		// Set the Adapter
		List<Picture> pics = new AssetPictureFetcher(this).getPicsByCategory(pic.getCategory(), new PictureFetcher.FetchMethod(PictureFetcher.FetchType.FETCH_MEMES, pic.getPicBaseName()));
				
		// Fall back to the current picture if nothing was found
		if(pics.size() == 0){
			pics.add(pic);
		}		
		ListAdapter pictureAdapter = new FullSizePictureAdapter(this, pics);

		GridView gridView = (GridView) findViewById(R.id.collectionGridView);
		gridView.setAdapter(pictureAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
				Picture pic = (Picture) adapter.getItem(position);
				Log.i(getClass().getName(), "Clicked on the picture " + pic.getImagePath());
				sendPicture(pic);
			}
		});
	}

	private void configureActionBarTitle(Category category) {
		setTitle(category.getDirectoryName());
	}

	public void sendPicture(Picture picture) {
        try {

            // activityClass must be a fully qualified activity class name. An unknown name is
            // logged and the click does nothing.
            Intent i = new Intent(this, Class.forName(activityClass));
            i.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);
            // This activity is not swipeable, so we want to disable the arrows:
            i.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_SHOW_ARROWS, false);
            i.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_ALLOW_NAVIGATION, false);
            if(pickMode) {
	            // The last tab is saved only in pick mode.
	            startActivityForResult(i, CoreConstants.PICKER_MODE_REQ_CODE);
	            ApplicationHelper.saveLastTabUsed(this, categoryId);
            } else {
            	startActivity(i);
            }
        } catch (ClassNotFoundException e) {
            Log.e(getClass().getName(), "Invalid activity class: " + activityClass);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data); 

	  switch(requestCode) { 
	    case CoreConstants.PICKER_MODE_REQ_CODE : { 
	      // In pick mode the chosen image URI is passed back to our caller and this screen closes.
	      // Any other result leaves it open.
	      if (resultCode == RESULT_OK) { 
	    	  Uri image = data.getData();
	    	  Intent returnIntent = new Intent().setData(image);
	    	  setResult(RESULT_OK, returnIntent);
	    	  finish();	        
	      } 
	      break; 
	    } 
	  } 
	}
}
