package chat.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.splash.AppConfig;

import b.l.b.o;

import com.GalraVia.ChatForRandomLove.R;

import java.io.File;
import java.util.Objects;

/**
 * This fragment is used to show image in full screen
 */
public class FullScreenImageFragment extends b.l.b.l {

    /**
     * An absolute file path when localImage is true. Otherwise a name appended to
     * AppConfig.imageBaseUrl.
     */
    public String imageName;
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
        int style = 2;
        int theme = R.style.MyCustomTheme1;
        setStyle(style, theme);
        // Without arguments, localImage is false and imageName is null. The remote branch then
        // requests the base URL followed by "null".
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
            o activity = getLifecycleActivity();
            c.c.a.i requestManager = c.c.a.n.j.a.b(activity);
            // The local branch reads the file straight from disk, showing the placeholder until it
            // loads.
            File value = new File(imageName);
            // Fails here with NullPointerException instead of at first use.
            Objects.requireNonNull(requestManager);
            c.c.a.b_2 requestBuilder = requestManager.b(File.class);
            requestBuilder.h = value;
            requestBuilder.j = true;
            requestBuilder.k = R.drawable.nishkalaya_placehoder;
            requestBuilder.i(imageView);
        } else {
            o activity = getLifecycleActivity();
            // The remote branch loads from imageBaseUrl plus the name, with the same placeholder.
            c.c.a.b_2 requestBuilder = c.c.a.n.j.a.b(activity).a(AppConfig.imageBaseUrl + imageName);
            requestBuilder.k = R.drawable.nishkalaya_placehoder;
            requestBuilder.s = 1;
            // Both callbacks only return false. They take no other action.
            requestBuilder.l = new c.c.a.q.c_2() {
                @Override
                public boolean a(Exception e, Object model, c.c.a.q.g.a_2 target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean b(Object resource, Object model, c.c.a.q.g.a_2 target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            };
            requestBuilder.i(imageView);
        }
    }
}
