/*
 * Shows the stored chat conversation and sends text and image messages through the host activity,
 * which must implement SocketHandler. Each send first inserts a row through
 * Nishkalaya_DatabaseHandler_NN, then rereads the whole message cursor and swaps it into the
 * ChatAdapter so the list shows the new row. The messageCursor field is shared by the send button,
 * MessageInserter, ImageUploadTask and MessageRefresher, and each replaces it the same way. Picked
 * images are stored by local path first, then ImageUploadTask compresses and uploads them off the
 * main thread and sends the server's reply over the socket. Typing events are throttled to one per
 * 2000 ms burst.
 */
package chat.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatAdapter;
import app.splash.AppConfig;

import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.SocketHandler;
import com.GalraVia.ChatForRandomLove.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import id.zelory.compressor.Compressor;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as its ChatListener in onViewCreated.
 */
public class ChatFragment extends Fragment implements ChatAdapter.ChatListener {

    public static final String logTag = ChatFragment.class.getSimpleName();

    public EditText messageInput;
    public ChatAdapter adapter;
    public Cursor messageCursor;
    public Button sendButton;
    public RecyclerView recyclerView;
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * SocketHandler fails there with a ClassCastException.
     */
    public SocketHandler socket;
    public Handler handler;
    /**
     * Gate for the typing throttle: cleared on the first text change and set again by
     * typingRunnable 2000 ms later.
     */
    public boolean typingAllowed = true;
    public ImageView pickImageButton;
    /**
     * Read from the "live_cam_status" and "developer_mode" arguments; either one can turn a picked
     * image into message type 2 instead of 1.
     */
    public boolean liveCamEnabled;
    public boolean developerMode;
    /** Shared by all uploads, made on first use. */
    public static Compressor compressor;

    //  Fragment constructor
    public ChatFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        socket = (SocketHandler) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags stay false, so picked images are sent as type 1 unless a
        // later branch says otherwise.
        if (this.getArguments() != null) {
            liveCamEnabled = this.getArguments().getBoolean("live_cam_status");
            developerMode = this.getArguments().getBoolean("developer_mode");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.nishkalaya_chat_fragment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the menu with the next item appears.
        this.setHasOptionsMenu(true);
        return inflater.inflate(R.layout.nishkalaya_fragment_conversation, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the file as a multipart form together with the message id and blocks until the server
     * answers, so it must run off the main thread; ImageUploadTask calls it from doInBackground.
     * It returns the response body as a string, and a non-2xx status closes the response and
     * throws IOException.
     */
    public String uploadImage(final File file, long id) throws IOException {
        final MediaType FORM = MediaType.parse("multipart/form-data");
        final MediaType FILE = MediaType.parse("image/jpeg");
        // A new client with 60 s connect and read timeouts is built for each upload.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();
        String url = AppConfig.uploadUrl;

        RequestBody body = new MultipartBody.Builder()
                .setType(FORM)
                .addFormDataPart("messageid", String.valueOf(id))
                .addFormDataPart("post_image","xyz.png", RequestBody.create(FILE,file))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        System.out.println("response is" + response.code());

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }
        // Reading the body with string() also closes it.
        return response.body().string();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(logTag,"onActivityResult()>> called");
        FragmentActivity activity = getActivity();
        //on image picked
        h.a.a.a_2 callback = new h.a.a.a_2() {
            @Override
            public void a(File imageFile, int mode, int cameraOrientation) {
                Log.i(logTag, "onImagePicked()>> called");
                // Type 1 by default. Example: live cam on with mode 3 gives 2, developer mode
                // gives 2 for any mode, and live cam on with mode 1 gives 1.
                int messageType = 1;
                if (liveCamEnabled && mode == 3) {
                    messageType = 2;
                }

                if (developerMode) {
                    messageType = 2;
                }
                // The row is inserted with the local path before any upload, and the returned id
                // ties the later upload and socket message to this row.
                long id = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).insertMessage(messageType, imageFile.getAbsolutePath(), 0, 0);
                Log.i(logTag, "initially it is " + id);
                // Building the task refreshes the list and scrolls to the new row on this thread;
                // execute then starts the upload in the background.
                new ImageUploadTask(imageFile,id, messageType, true).execute(new Uri[0]);
            }
        };

        // request codes of the image picker
        if (requestCode == 7460 || requestCode == 7458 || requestCode == 7459 || requestCode == 7457) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 7457) {
                    g.o.g(data, activity, callback);
                } else if (requestCode == 7458) {
                    try {
                        // The callback gets mode 1 here, so with live cam on this picture is type
                        // 1 unless developer mode is on. A null data makes getData throw, and that
                        // failure is caught below like any other.
                        File image = h.a.a.c_2.a(activity, data.getData());
                        callback.a(image, 1, g.o.h(activity));
                    } catch (Exception iou) {
                        iou.printStackTrace();
                        g.o.h(activity);
                        Log.i(logTag, "onImagePickerError()>> called");
                    }
                }
                else if (requestCode == 7459) {
                    g.o.f(activity, callback);
                } else {
                    // Code 7460 is the one the pick button starts with; a returned Uri selects the
                    // first call, and no Uri selects the second.
                    if (data != null && data.getData() != null) {
                        g.o.g(data, activity, callback);
                    } else {
                        g.o.f(activity, callback);
                    }
                }
            } else {
                if (requestCode == 7457) {
                    g.o.h(activity);
                } else if (requestCode == 7458) {
                    g.o.h(activity);
                } else if (requestCode == 7459) {
                    g.o.h(activity);
                } else {
                    if (data != null && data.getData() != null) {
                        g.o.h(activity);
                    } else {
                        g.o.h(activity);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageInput = view.findViewById(R.id.et_message);
        sendButton = view.findViewById(R.id.btn_send);
        pickImageButton = view.findViewById(R.id.iv_pick_image);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Starts the chooser with request code 7460, which onActivityResult handles in
                    // its last branch; if an IOException is thrown, nothing is started.
                    startActivityForResult(g.o.d(
                            getActivity(), "Select picture from", true,
                            202),
                            7460
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when the text is non-empty and does not begin with a newline: "hi"
                // and " " are sent, "\nhi" is not.
                if(messageInput.getText()!=null && !messageInput.getText().toString().equals("") && messageInput.getText().toString().indexOf("\n") != 0){
                  String message = messageInput.getText().toString();
                    JSONObject jsonObj = new JSONObject();
                    try {
                      // The local row is written first with type 0, and its id is sent in the JSON
                      // along with the text and the same type.
                      long id = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).insertMessage(0, message, 0, 0);
                        Log.i(logTag,"return id is :"+id);
                        jsonObj.put("text", message);
                        jsonObj.put("id",id);
                        jsonObj.put("type",0);
                        socket.sendMessage(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The list is refreshed even if building the JSON failed, since the row was
                    // already inserted.
                    messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).selectMessageCursor();
                    adapter.swapCursor(messageCursor);
                    // Scrolls to the last row, index count - 1, and the catch keeps an
                    // IllegalArgumentException from the scroll inside this handler.
                    try{recyclerView.scrollToPosition(messageCursor.getCount() - 1);} catch (IllegalArgumentException iae){
                        iae.printStackTrace();
                    }
                    // Clearing the input fires onTextChanged with length 0, which shows the pick
                    // button again.
                    messageInput.setText("");
                }
            }
        });
        // Created on the main thread in onViewCreated, so typingRunnable runs on the main thread.
        handler = new Handler();
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the first change in a burst schedules typingRunnable, and later changes
                // within 2000 ms are dropped. For example, ten keystrokes in 1.5 s send one typing
                // event, at the 2 s mark.
                if (typingAllowed) {
                    typingAllowed = false;
                    handler.postDelayed(typingRunnable, 2000);
                }
                // The pick button is hidden while there is text, so an image can be picked only
                // when the input is empty.
                if (charSequence.toString().length() > 0) {
                    pickImageButton.setVisibility(View.GONE);
                } else {
                    pickImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recyclerView = view.findViewById(R.id.rv_chat);
        // set up the chat list with the stored messages
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest messages at the bottom and in view.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).selectMessageCursor();
        adapter = new ChatAdapter(getActivity(), messageCursor, this);
        recyclerView.setAdapter(adapter);
        adapter.swapCursor(messageCursor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            // The keyboard is hidden before the confirmation dialog opens. OK goes to
            // NextChatClickListener and Cancel to CancelClickListener, and both hold this
            // fragment.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Next Stranger?");

            builder.setMessage("Are you sure you want Leave this chat & connect to new stranger?");
            builder.setPositiveButton("OK", new NextChatClickListener(this));
            builder.setNegativeButton("Cancel", new CancelClickListener(this));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread at the end of each 2 s window: it reopens the gate and sends one
     * typing event through the socket.
     */
    public Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            typingAllowed = true;
            socket.sendTyping();
        }
    };

    /**
     * A Runnable that stores a message of the given type and text, passing 1 as the third insert
     * argument where local sends pass 0, then refreshes and scrolls like a send. It does nothing
     * once the fragment has no activity.
     */
    public class MessageInserter implements Runnable {

        public final int type;
        public final String text;

        public MessageInserter(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public void run() {
            if (getActivity() != null) {
                Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).insertMessage(type, text, 1, 0);
                messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).selectMessageCursor();
                adapter.swapCursor(messageCursor);
                try{recyclerView.scrollToPosition(messageCursor.getCount() - 1);} catch (IllegalArgumentException iae){
                    iae.printStackTrace();
                }
            }
        }

    }

    /**
     * Compresses and uploads one picked image and records the outcome as the row's media status: 2
     * after the upload returns, 1 after an IOException. The constructor touches the adapter and
     * the RecyclerView, so it has to be built on the main thread.
     */
    public class ImageUploadTask extends AsyncTask {

        public long messageId = 0;
        public File imageFile;
        public int messageType;
        public ImageUploadTask(File imageFile,long id, int messageType, boolean scroll) {
            this.imageFile = imageFile;
            this.messageId = id;
            this.messageType = messageType;
            // Refreshing here, before execute, shows the newly inserted row while the upload runs.
            messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).selectMessageCursor();
            adapter.swapCursor(messageCursor);
            if (scroll) {
                recyclerView.scrollToPosition(messageCursor.getCount() - 1);
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                FragmentActivity activity = getActivity();
                // lazily create the shared instance
                if (compressor == null) {
                    // The second check inside the lock stops a task that waited for the lock from
                    // creating another instance.
                    synchronized (Compressor.class) {
                        if (compressor == null) {
                            compressor = new Compressor(activity);
                        }
                    }
                }

                // The compressed copy, not the picked file, is what gets uploaded.
                File compressedFile = compressor.compressToFile(imageFile);
                String result = uploadImage(compressedFile, messageId);
                // Status 2 is written as soon as the upload returns, before the socket message is
                // built, so a JSON failure afterwards still leaves status 2.
                Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).updateMediaStatus(messageId, 2);
                JSONObject jsonObj = new JSONObject();
                try {
                    // The payload text is the server's reply. The id is the row's, so the read
                    // receipt marks this message.
                    jsonObj.put("text", result);
                    jsonObj.put("id",messageId);
                    jsonObj.put("type",messageType);
                    socket.sendMessage(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                // An IOException from compression or upload marks the row with status 1, and
                // nothing is sent over the socket.
                e.printStackTrace();
                Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).updateMediaStatus(messageId, 1);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try{
            // Runs on the main thread, and it is here that the list picks up the status written in
            // the background.
            messageCursor = Nishkalaya_DatabaseHandler_NN.getInstance(getActivity()).selectMessageCursor();
            adapter.swapCursor(messageCursor);} catch (IllegalArgumentException iae){
                iae.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
