/*
 * Shows one chat image full screen in a frameless dialog. The "image_name" argument is a local
 * file path when "fromLocal" is true; otherwise it is appended to AppConfig.imageBaseUrl. Glide
 * loads either source into the single ImageView with the same placeholder.
 */
package chat.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.splash.AppConfig;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

import com.GalraVia.ChatForRandomLove.R;

import java.io.File;

/**
 * This fragment is used to show image in full screen
 */
public class FullScreenImageFragment extends DialogFragment {

    public String imageName;
    /**
     * Defaults to false, so without arguments the image name is loaded from the remote base URL.
     */
    public boolean localImage = false;

    public FullScreenImageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because a DialogFragment's style must be set before its dialog is
        // created.
        setStyle(STYLE_NO_FRAME, R.style.MyCustomTheme1);
        if (this.getArguments() != null) {
            imageName = this.getArguments().getString("image_name");
            localImage = this.getArguments().getBoolean("fromLocal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nishkalaya_fragment_full_screen_image, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.iv_image);
        if (localImage) {
            FragmentActivity activity = getActivity();
            // Glide.with(activity) ties this load to the activity's lifecycle.
            RequestManager requestManager = Glide.with(activity);
            File imageFile = new File(imageName);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(imageFile);
            requestBuilder.placeholder(R.drawable.nishkalaya_placehoder);
            requestBuilder.into(imageView);
        } else {
            FragmentActivity activity = getActivity();
            // The URL is the base URL followed directly by the name, with no separator added.
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(AppConfig.imageBaseUrl + imageName);
            requestBuilder.placeholder(R.drawable.nishkalaya_placehoder);
            // Both methods return false, so Glide carries on and sets the image or handles the
            // failure as usual; the listener changes nothing.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(imageView);
        }
    }
}
