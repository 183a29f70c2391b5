/*
 * Supplies the chat list rows: it inflates one row layout that holds both an incoming (left) and
 * an outgoing (right) variant, and caches its views in MessageViewHolder. It also provides the
 * click and image-load listeners that the base class's binding attaches to each row. Binding
 * itself lives in CursorAdapter.onBindViewHolder, which casts the adapter to ChatAdapter to reach
 * the formats, context and listener classes here. Tapping an image opens FullScreenImageFragment
 * over the hosting activity. Tapping the upload button resets the message's media status in the
 * database and starts a new upload through the chat fragment passed as listener.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chat.screens.ChatFragment;
import chat.screens.FullScreenImageFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Concrete adapter for the chat list; CursorAdapter's binding assumes the adapter is this class
 * and that its holders are MessageViewHolder.
 */
public class ChatAdapter extends CursorAdapter {

    public Context context;
    public ChatListener listener;
    /**
     * Must match the format of the stored timestamp column, because onBindViewHolder parses each
     * row's timestamp with it.
     */
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Pads a number to two digits, so 5 becomes "05"; it is used for both the hour and the minute.
     */
    public DecimalFormat minuteFormat = new DecimalFormat("00");

    public ChatAdapter(Context context, Cursor cursor, ChatListener listener) {
        super(context, cursor);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nishkalaya_item_chat_row, parent, false);
        return new MessageViewHolder(v);
    }

    // Implemented by the chat screen, which handles upload retries
    public interface ChatListener {
    }

    /**
     * Looks each child view up once per inflated row, so rebinding a recycled row only changes
     * contents and visibility.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup leftContainer, rightContainer;
        public TextView leftText, rightText;
        public ImageView rightStatus;
        public TextView leftTimestamp, rightTimestamp;
        public ViewGroup leftImageContainer, rightImageContainer;
        public ImageView leftImage, rightImage;
        public ProgressBar leftProgress, rightProgress;
        public Button uploadButton;
        public ViewGroup leftCameraContainer, rightCameraContainer;

        public MessageViewHolder(View itemView) {
            super(itemView);
            leftContainer = itemView.findViewById(R.id.lay_left);
            rightContainer = itemView.findViewById(R.id.lay_right);
            leftText = itemView.findViewById(R.id.tv_left);
            rightText = itemView.findViewById(R.id.tv_right);
            rightStatus = itemView.findViewById(R.id.iv_status_right);
            leftTimestamp = itemView.findViewById(R.id.tv_timestamp_left);
            rightTimestamp = itemView.findViewById(R.id.tv_timestamp_right);
            leftImageContainer = itemView.findViewById(R.id.lay_iv_left);
            rightImageContainer = itemView.findViewById(R.id.lay_iv_right);

            leftImage = itemView.findViewById(R.id.iv_left);
            rightImage = itemView.findViewById(R.id.iv_right);

            leftProgress = itemView.findViewById(R.id.pb_iv_left);
            rightProgress = itemView.findViewById(R.id.pb_iv_right);

            uploadButton = itemView.findViewById(R.id.btn_upload);

            leftCameraContainer = itemView.findViewById(R.id.lay_cam_left);
            rightCameraContainer = itemView.findViewById(R.id.lay_cam_right);
        }

    }

    /**
     * Opens an outgoing image from its local file path in full screen; the adapter's context must
     * be an AppCompatActivity or the cast below throws.
     */
    public class LocalImageClickListener implements View.OnClickListener {
        public final String imagePath;

        public LocalImageClickListener(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public void onClick(View view) {
            FullScreenImageFragment fragment = new FullScreenImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_name", imagePath);
            // RemoteImageClickListener uses the same keys; only fromLocal differs, and it is true
            // here since imagePath is a file on the device.
            bundle.putBoolean("fromLocal", true);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            fragment.show(fragmentManager.beginTransaction(), "");
        }
    }

    /**
     * Opens a received image by the name stored in the message, the same value the bubble loads
     * after AppConfig.imageBaseUrl.
     */
    public class RemoteImageClickListener implements View.OnClickListener {

        public final String imageName;

        public RemoteImageClickListener(String imageName) {
            this.imageName = imageName;
        }

        @Override
        public void onClick(View view) {
            FullScreenImageFragment fragment = new FullScreenImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_name", imageName);
            bundle.putBoolean("fromLocal", false);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            fragment.show(fragmentManager.beginTransaction(), "");
        }
    }

    /**
     * Restarts an outgoing image upload from the upload button shown for media status 1; listener
     * must be a ChatFragment or the cast throws ClassCastException.
     */
    public class RetryClickListener implements View.OnClickListener {
        public final String filePath;
        public final int messageId;
        public final int messageType;

        public RetryClickListener(String filePath, int messageId, int messageType) {
            this.filePath = filePath;
            this.messageId = messageId;
            this.messageType = messageType;
        }

        @Override
        public void onClick(View view) {
            // With no listener the tap does nothing.
            if(listener != null) {
                long id = messageId;
                ChatFragment chatFragment = (ChatFragment) listener;
                // mark the media as pending again and restart the upload
                Nishkalaya_DatabaseHandler_NN.getInstance(chatFragment.getActivity()).updateMediaStatus(id, 0);
                Log.i(ChatFragment.logTag, "retrying  " + id);
                // Status 0 is written first so the next bind shows the progress bar instead of the
                // button; the task then gets the same file, message id and type, with an empty Uri
                // array as its arguments.
                chatFragment.new ImageUploadTask(new File(filePath), id, messageType, false).execute(new Uri[0]);
            }
        }
    }

    /**
     * Hides the progress bar on a received image once Glide delivers it; returning false from both
     * callbacks lets Glide go on with its normal handling of the resource or the failure.
     */
    public class ImageLoadListener implements RequestListener<Drawable> {

        public final MessageViewHolder holder;

        public ImageLoadListener(MessageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure the progress bar is left as it is.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            holder.leftProgress.setVisibility(View.GONE);
            return false;
        }
    }
}
