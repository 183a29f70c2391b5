/*
 * Bridges a database Cursor to a RecyclerView and binds chat rows from it. The adapter keeps the
 * current cursor, the index of its _id column and a dataValid flag. A CursorObserver registered on
 * the cursor flips that flag and refreshes the list when the cursor reports a change or an
 * invalidation. Item count and ids come straight from the cursor while the flag is set, and report
 * nothing otherwise. swapCursor replaces the cursor, moves the observer across and closes the old
 * one, while onBindViewHolder reads one row and shows the own (right) or received (left) bubble
 * with its text or image and status.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.splash.AppConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.graphics.drawable.Drawable;

import com.GalraVia.ChatForRandomLove.R;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * True while the cursor can be read; getItemCount and getItemId report nothing while it is
     * false.
     */
    public boolean dataValid;
    /**
     * Index of the _id column, or -1 when there is no cursor.
     */
    public int rowIdColumn;
    public DataSetObserver observer;
    public Cursor cursor;

    /**
     * The observer is registered only when a cursor is given; a null cursor starts the adapter
     * empty. Unlike swapCursor, a missing _id column is not an error here and also yields -1.
     */
    public CursorAdapter(Context context, Cursor cursor) {
        boolean hasCursor = cursor != null;
        this.cursor = cursor;
        this.dataValid = hasCursor;
        this.rowIdColumn = hasCursor ? cursor.getColumnIndex("_id") : -1;
        this.observer = new CursorAdapter.CursorObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.observer);
        }

    }

    @Override
    public int getItemCount() {
        // For example, a valid cursor of 12 rows gives 12 items, and a null or invalidated cursor
        // gives 0.
        return this.dataValid && this.cursor != null ? this.cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Moves the shared cursor, so any later read must reposition it; 0 stands for no valid
        // row.
        return this.dataValid && this.cursor != null && this.cursor.moveToPosition(position) ? this.cursor.getLong(this.rowIdColumn) : 0L;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!this.cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else {
            Cursor cursor = this.cursor;
            // These casts tie the base class to ChatAdapter and its MessageViewHolder, so any
            // other subclass fails here.
            ChatAdapter chatAdapter = (ChatAdapter) this;
            ChatAdapter.MessageViewHolder messageViewHolder = (ChatAdapter.MessageViewHolder) holder;

            // Columns are looked up by name on each bind, so their order in the query does not
            // matter.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int isFrom = cursor.getInt(cursor.getColumnIndex("is_from"));
            int readStatus = cursor.getInt(cursor.getColumnIndex("read_status"));
            String messageText = cursor.getString(cursor.getColumnIndex("message"));
            int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
            int mediaStatus = cursor.getInt(cursor.getColumnIndex("media_status"));
            String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            String time = "";

            // A timestamp that fails to parse leaves time empty, and the row is still shown.
            try {
                Date date = chatAdapter.timestampFormat.parse(timestamp);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int hour, minute, ampm;
                // Calendar.HOUR is on the 12-hour clock (0 to 11), and 0 is shown as 12. For
                // example, 13:05:00 gives hour 1, minute 5 and PM, displayed as "01:05 PM".
                hour = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
                minute = cal.get(Calendar.MINUTE);
                ampm = cal.get(Calendar.AM_PM);

                // For example, 00:30:00 gives Calendar.HOUR 0, which is shown as "12:30 AM".
                time = chatAdapter.minuteFormat.format(hour) + ":" + chatAdapter.minuteFormat.format(minute) + " " + (ampm == 0 ? "AM" : "PM");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // if from the system sender(mobile) then right view will be visible
            if (isFrom == 0) {
                // messageType 0 is text, while 1 and 2 are images that differ only in the camera
                // container; for own messages messageText holds the local file path.
                switch (messageType) {
                    case 0: // text message
                        messageViewHolder.rightText.setText(messageText);
                        messageViewHolder.rightText.setVisibility(View.VISIBLE);
                        messageViewHolder.rightImageContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:

                        if (messageType == 1) {
                            messageViewHolder.rightCameraContainer.setVisibility(View.GONE);
                        }else if (messageType == 2) {
                            messageViewHolder.rightCameraContainer.setVisibility(View.VISIBLE);
                        }
                        messageViewHolder.rightText.setVisibility(View.GONE);
                        // The image is loaded from the file on disk, so it shows before and during
                        // upload, and tapping it opens that file.
                        messageViewHolder.rightImageContainer.setOnClickListener(chatAdapter.new LocalImageClickListener(messageText));
                        RequestManager requestManager = Glide.with(chatAdapter.context);
                        File file = new File(messageText);
                        RequestBuilder<Drawable> fileRequest = requestManager.load(file);
                        fileRequest.dontAnimate();
                        fileRequest.into(messageViewHolder.rightImage);
                        // The retry listener is attached whatever the status, but the button is
                        // made visible only for status 1.
                        messageViewHolder.uploadButton.setOnClickListener(chatAdapter.new RetryClickListener(messageText, id, messageType));

                        // 0 shows progress, 1 offers a retry, 2 shows the image fully
                        switch (mediaStatus) {
                            case 0:
                                messageViewHolder.rightProgress.setVisibility(View.VISIBLE);
                                messageViewHolder.uploadButton.setVisibility(View.GONE);
                                // Alpha 0.4 dims images that are not yet uploaded; status 2
                                // restores 1.0 because the holder may be reused from a dimmed row.
                                messageViewHolder.rightImage.setAlpha(0.4f);
                                break;
                            case 1:
                                messageViewHolder.rightProgress.setVisibility(View.GONE);
                                messageViewHolder.uploadButton.setVisibility(View.VISIBLE);
                                messageViewHolder.rightImage.setAlpha(0.4f);
                                break;
                            case 2:
                                messageViewHolder.rightProgress.setVisibility(View.GONE);
                                messageViewHolder.uploadButton.setVisibility(View.GONE);
                                messageViewHolder.rightImage.setAlpha(1.0f);
                                break;
                        }

                        messageViewHolder.rightImageContainer.setVisibility(View.VISIBLE);
                        break;
                }
                messageViewHolder.rightTimestamp.setText(time);

                // readStatus picks the tick icon: pending, sent or read.
                switch (readStatus) {
                    case 0:
                        messageViewHolder.rightStatus.setImageResource(R.drawable.nishkalaya_ic_msg_pending);
                        break;
                    case 1:
                        messageViewHolder.rightStatus.setImageResource(R.drawable.nishkalaya_ic_msg_sent);
                        break;
                    case 2:
                        messageViewHolder.rightStatus.setImageResource(R.drawable.nishkalaya_ic_msg_read);
                        break;
                }

                // Both containers are set on each bind because a recycled holder may last have
                // shown the other side.
                messageViewHolder.rightContainer.setVisibility(View.VISIBLE);
                messageViewHolder.leftContainer.setVisibility(View.GONE);

            } else {
                switch (messageType) {
                    case 0: // text message
                        messageViewHolder.leftText.setText(messageText);
                        messageViewHolder.leftText.setVisibility(View.VISIBLE);
                        messageViewHolder.leftImageContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        if (messageType == 1) {
                            messageViewHolder.leftCameraContainer.setVisibility(View.GONE);
                        }else {
                            messageViewHolder.leftCameraContainer.setVisibility(View.VISIBLE);
                        }

                        messageViewHolder.leftText.setVisibility(View.GONE);
                        messageViewHolder.leftImageContainer.setVisibility(View.VISIBLE);

                        // A received image with no name yet shows the placeholder and a spinner,
                        // and its click listener is cleared so a recycled row does not open an
                        // earlier image.
                        if (messageText == null) {
                            messageViewHolder.leftImageContainer.setOnClickListener(null);
                            messageViewHolder.leftImage.setImageResource(R.drawable.nishkalaya_placehoder);
                            messageViewHolder.leftProgress.setVisibility(View.VISIBLE);
                        } else {
                            // With a name, the image comes from AppConfig.imageBaseUrl plus that
                            // name, and ImageLoadListener hides leftProgress once it arrives.
                            RequestBuilder<Drawable> urlRequest = Glide.with(chatAdapter.context).load(AppConfig.imageBaseUrl + messageText);
                            urlRequest.placeholder(R.drawable.nishkalaya_placehoder);
                            urlRequest.dontAnimate();
                            urlRequest.listener(chatAdapter.new ImageLoadListener(messageViewHolder));
                            urlRequest.into(messageViewHolder.leftImage);
                            messageViewHolder.leftImageContainer.setOnClickListener(chatAdapter.new RemoteImageClickListener(messageText));
                        }
                        break;
                }
                messageViewHolder.leftTimestamp.setText(time);

                messageViewHolder.leftContainer.setVisibility(View.VISIBLE);
                messageViewHolder.rightContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing the current cursor again changes nothing. Otherwise the observer moves to the new
     * cursor and the list is refreshed; the old cursor is closed at the end, so callers must not
     * use it afterwards.
     */
    public void swapCursor(Cursor cursor) {
        Cursor oldCursor;
        if (cursor == this.cursor) {
            oldCursor = null;
        } else {
            oldCursor = this.cursor;
            if (oldCursor != null && this.observer != null) {
                oldCursor.unregisterDataSetObserver(this.observer);
            }

            this.cursor = cursor;
            if (cursor != null) {
                if (this.observer != null) {
                    cursor.registerDataSetObserver(this.observer);
                }

                // Throws IllegalArgumentException if the new cursor has no _id column.
                this.rowIdColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                this.notifyDataSetChanged();
            } else {
                // A null cursor empties the list.
                this.rowIdColumn = -1;
                this.dataValid = false;
                this.notifyDataSetChanged();
            }
        }

        if (oldCursor != null) {
            oldCursor.close();
        }

    }

    /**
     * Registered on the current cursor; it keeps dataValid in step with the cursor and refreshes
     * the whole list on each event.
     */
    public class CursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            CursorAdapter.this.dataValid = true;
            Log.i("ADAPTER", "onChanged");
            CursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // After invalidation getItemCount returns 0 until onChanged or swapCursor makes the
            // data valid again.
            CursorAdapter.this.dataValid = false;
            Log.i("ADAPTER", "onInvalidated");
            CursorAdapter.this.notifyDataSetChanged();
        }
    }
}
