/*
 * Shows the waiting screen while a stranger is being looked for, with the search type and topic
 * passed in through newInstance. Type "again" shows a Chat again button; a tap on it reveals the
 * searching layout and calls onUserStart on the host. Any other type, including none, shows the
 * searching layout at once and replaces the status text with a busy message after 8000 ms. The
 * host must implement UserInteractionHandler, which onAttach checks, and onStop cancels a pending
 * status change.
 */
package chat.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.GalraVia.ChatForRandomLove.Nishkalaya_Interfaces_NN.UserInteractionHandler;
import com.GalraVia.ChatForRandomLove.R;

public class SearchingFragment extends Fragment {

    public String searchType;
    public String topic;
    public Handler handler;
    public UserInteractionHandler listener;
    public ViewGroup searchLayout;
    public TextView statusText;

    /**
     * Runs once on the main-thread handler 8000 ms after the view is set up, unless onStop removes
     * it first.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setText("Seems like other Strangers are too busy in Chat! Please wait...");
        }
    };

    public SearchingFragment() {
    }

    /**
     * Type and topic go into the arguments Bundle, which the fragment keeps when it is recreated.
     */
    public static SearchingFragment newInstance(String searchType, String topic) {
        SearchingFragment fragment = new SearchingFragment();
        Bundle args = new Bundle();
        args.putString("type", searchType);
        args.putString("topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // make sure that the parent of fragment implements the listener
        if (context instanceof UserInteractionHandler) {
            // The cast is checked first, so a host without the interface fails here with a clear
            // message rather than later on a click.
            listener = (UserInteractionHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement UserInteractionHandler");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                searchType = this.getArguments().getString("type");
            }
            if (getArguments().containsKey("topic")) {
                topic = getArguments().getString("topic");
            }
        }
        // Created in onCreate, before onViewCreated posts to it and onStop removes from it.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nishkalaya_fragment_again, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reset listener
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLayout = view.findViewById(R.id.lay_searching);
        statusText = view.findViewById(R.id.tv_search_status);
        // Without a topic, the layout's own status text is kept.
        if (topic != null) {
            statusText.setText("Searching for stranger in " + topic);
        }
        Button startButton = view.findViewById(R.id.btn_start);
        // Only "again" keeps the start button visible; "next", null and any other value take the
        // same path, with an identical body in both later branches.
        if (searchType != null && searchType.equals("again")) {
            startButton.setText("Chat again");
        } else if (searchType != null && searchType.equals("next")) {
            searchLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            handler.postDelayed(timeoutRunnable, 8000);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            handler.postDelayed(timeoutRunnable, 8000);
        }
        startButton.setOnClickListener(new StartClickListener(startButton)
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the callback keeps the busy message from being set after the fragment stops; it
        // is posted again only when onViewCreated runs again.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Handles the start button. It needs the listener, which onDetach sets to null, so taps after
     * detach do nothing.
     */
    public class StartClickListener implements View.OnClickListener {

        public final Button button;

        public StartClickListener(Button button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                searchLayout.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                listener.onUserStart();
            }
        }
    }
}
