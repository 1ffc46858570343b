/*
 * Shows one Picture at full size. newInstance keeps the picture in a field and in the fragment
 * arguments, and onCreate restores it from the arguments when they exist. onActivityCreated loads
 * a GIF drawable or a high-resolution bitmap into the same image view id. An IOException is only
 * printed, so the view stays without an image.
 */
package com.daltetro.chatbooster.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltetro.chatbooster.core.model.Picture;

import java.io.IOException;
import java.io.Serializable;

import pl.droidsonroids.gif.GifImageView;

public class SinglePictureFragment extends Fragment {
	private static final String TAG = SinglePictureFragment.class.getSimpleName();
	private Picture picture;
     
    public void setPicture(Picture picture){
		this.picture = picture;
	}
    
    public static SinglePictureFragment newInstance(Picture picture) {
    	SinglePictureFragment f = new SinglePictureFragment();
    	f.setPicture(picture);
    	// Set the picture as the fragment's argument
		Bundle args = new Bundle();
		// The picture is cast to Serializable for the Bundle, so the Picture instance must
		// implement it or the cast throws ClassCastException.
		args.putSerializable("picture", (Serializable) picture);
		f.setArguments(args);
        return f;
    }	

    @Override
    public void onCreate(Bundle saved){
    	super.onCreate(saved);
    	Bundle args = getArguments();
    	picture= (Picture) (args != null ? args.getSerializable("picture") : picture);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_picture_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        
		try {
			Log.i(TAG, "Setting the bitmap for the picture: " + picture.getPicIdentifier());
			// GIFs need the GifImageView cast to take an animated drawable. Other pictures go
			// through the plain ImageView with a decoded bitmap.
			if(picture.isGif()){
				GifImageView singleGifImageView = (GifImageView)getView().findViewById(R.id.image_single);
				singleGifImageView.setImageDrawable(picture.getGifDrawable(getActivity()));
			}else{
				ImageView singleImageView = (ImageView) getView().findViewById(R.id.image_single);
				singleImageView.setImageBitmap(picture.getBitmapInHighRes(getActivity()));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public Picture getCurrentPicture(){
    	return this.picture;
    }  
}
