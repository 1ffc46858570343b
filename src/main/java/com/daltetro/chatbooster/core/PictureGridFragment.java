/*
 * Shows a grid of the pictures in one category and hands clicked pictures to a listener.
 * newInstance stores the category index and listener both in fields and in the fragment arguments,
 * and onCreate reloads them from the arguments. onCreateView asks BaseApplication whether this
 * category gets the in-app top bar and inflates the matching layout. onActivityCreated builds the
 * adapter from the asset fetcher, wires clicks and fills the top bar. onResume refreshes
 * purchase-dependent item state and the bar text.
 */
package com.daltetro.chatbooster.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.fetcher.PictureFetcher;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;

import java.util.List;

/**
 * The category index is used as a position in the fetcher's category list, and is also the key
 * passed to every BaseApplication top-bar query.
 */
public class PictureGridFragment extends Fragment {
	private static final String TAG = PictureGridFragment.class.getSimpleName();
	private int categoryIndex = 0;
	private ListAdapter gridAdapter;
	private GridView gridView ;
	private OnPictureSelectedListener onPictureSelectedListener;
	
	public static PictureGridFragment newInstance(int index, OnPictureSelectedListener onPictureSelectedListener) {
		PictureGridFragment f = new PictureGridFragment();
		f.setCategoryIndex(index);
		f.setOnPictureSelectedListener(onPictureSelectedListener);

		// Set the index and the listener as the fragment's arguments
		Bundle args = new Bundle();
		args.putInt("index", index);
		// The listener goes into the arguments as a Serializable, so it must implement
		// Serializable for this put and the later restore to work.
		args.putSerializable("onPictureSelectedListener", onPictureSelectedListener);
		f.setArguments(args);
		return f;
	}
	
	public void setCategoryIndex(int categoryIndex){
		this.categoryIndex = categoryIndex;
	}
	
	public void setOnPictureSelectedListener(OnPictureSelectedListener onPictureSelectedListener) {
		this.onPictureSelectedListener = onPictureSelectedListener;
	}
	
	@Override
	public void onCreate(Bundle saved){
		super.onCreate(saved);
		Bundle args = getArguments();
		// When arguments exist they win over the field values set by newInstance, so the index and
		// listener come back from the Bundle whenever the fragment is recreated with its
		// arguments.
		categoryIndex = args != null ? args.getInt("index") : categoryIndex;
		onPictureSelectedListener = (OnPictureSelectedListener) (args != null ? args.getSerializable("onPictureSelectedListener") : onPictureSelectedListener);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // gridView stays null until onActivityCreated has run, and this check skips the adapter
        // refresh in that case.
        if (gridView != null) {
        	// Refresh so items are unlocked after in-app purchases
    		((PictureAdapter)gridView.getAdapter()).refreshPicturePacksPurchased(); 
            ((PictureAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
        
        updateTopBarMessage();
    }
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View infInstance;
		//Check if it is necessary to show also the extra features fixed bar if current app supports in-app purchases
		try{
			BaseApplication app = ((BaseApplication)getActivity().getApplicationContext());
			if(app.showInAppTopBar(categoryIndex)){
				infInstance = inflater.inflate(R.layout.grid_fragment_with_topbar, container, false);
			}else{
				infInstance = inflater.inflate(R.layout.grid_fragment, container, false);
			}
		}catch(Exception e){
			Log.w("PictureGridFragment", "Could not check the current category when creating the view", e);
			infInstance = inflater.inflate(R.layout.grid_fragment, container, false);
		}		
        return infInstance;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
        gridAdapter = createPictureAdapter();
        gridView = (GridView) getView().findViewById(R.id.grid);
        gridView.setAdapter(gridAdapter);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				BaseAdapter adapter = (BaseAdapter) parent.getAdapter();
				Picture pic = (Picture) adapter.getItem(position);
				Log.i(TAG, "Clicked on the picture " + pic.getImagePath() + " (cagegory " + categoryIndex + ")");
				
				//Show the clicked picture and the rest of the same pack
				onPictureSelectedListener.onPictureSelected(getActivity(),pic,categoryIndex);
			}
		});
        
        // A NullPointerException while filling the bar is logged and swallowed here so that grid
        // setup is not interrupted.
        try{
        	updateTopBarMessage();
        }catch(NullPointerException e){
        	Log.e(TAG, "Cannot update the topbar message");
        }
	}
	
	/**
	 * Both views exist only in the top-bar layout. In the plain layout findViewById returns null
	 * for each, so the method changes nothing.
	 */
	private void updateTopBarMessage(){
		// Update the body message
		TextView checkExtraFeaturesTxt = (TextView) getView().findViewById(R.id.grid_inapp_topbar_textview);
		if(checkExtraFeaturesTxt != null){
			BaseApplication app = ((BaseApplication)getActivity().getApplicationContext());
			String message = app.getTopBarMessage(categoryIndex);
			// A null or empty string message falls back to the resource id, so an action can
			// return null from its text getter and supply only a string resource.
			if(message == null || message.equals("")){
				checkExtraFeaturesTxt.setText(app.getTopBarMessageResId(categoryIndex));
			}else{
				checkExtraFeaturesTxt.setText(app.getTopBarMessage(categoryIndex));				
			}
		}
		
		//Update the button message
		Button checkExtraFeaturesBtn = (Button) getView().findViewById(R.id.grid_inapp_topbar_button);
		if(checkExtraFeaturesBtn != null){
			BaseApplication app = ((BaseApplication)getActivity().getApplicationContext());
			checkExtraFeaturesBtn.setText(app.getTopBarButtonMessageResId(categoryIndex));
			checkExtraFeaturesBtn.setVisibility(app.getTopBarVisibilityButton(categoryIndex));
			checkExtraFeaturesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApplication app = ((BaseApplication)getActivity().getApplicationContext());
					app.onClickTopBarButton(getActivity(),categoryIndex);	
				}
			});
		}
	}

	private BaseAdapter createPictureAdapter() {
		AssetPictureFetcher assetPicsFetcher = new AssetPictureFetcher(getActivity());
		
		// List.get throws IndexOutOfBoundsException when categoryIndex is not below the number of
		// categories.
		Category category = assetPicsFetcher.getAllCategories().get(categoryIndex);

        List<Picture> picturesForCategory = assetPicsFetcher.getPicsByCategory(category, PictureFetcher.FETCH_METHOD_GRID);

        return new PictureAdapter(getActivity(), picturesForCategory);
	}
}
