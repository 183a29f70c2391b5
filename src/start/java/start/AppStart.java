/*
 * Walks the app from its launcher activity through the splash, the start screen and the topic list
 * into a chat, printing each screen's texts and saving its picture through Device while
 * StubServers answers the network. The servers are stopped however the walk ends. The qualifiers
 * fix a 360 by 640 dp screen at mdpi, and native graphics make the saved pictures real drawings.
 */
package start;

import android.widget.ListView;

import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_HomeActivity_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_TopicListActivity_NN;
import com.GalraVia.ChatForRandomLove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;

/**
 * Starts the app from its launcher activity with the replacement servers running, goes through
 * the screens as a user does (Start, the first topic) and shows each one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers servers = new StubServers();
        try {
            Device device = new Device();
            device.launch();
            device.show("1-splash");
            // The splash gets up to 20 seconds of real time; if it never reaches the start screen,
            // its last state is shown and the method returns without failing.
            if (!device.runUntil(20000, () -> device.current() instanceof Nishkalaya_InitActivity_NN)) {
                device.show("1-splash-end");
                System.out.println("== the app stays on the splash screen");
                return;
            }
            // Half a second more lets work posted by the start screen run before its picture is
            // taken.
            device.run(500);
            device.show("2-start");
            device.current().findViewById(R.id.btn_start).performClick();
            device.runUntil(5000, () -> device.current() instanceof Nishkalaya_TopicListActivity_NN);
            device.show("3-topics");
            ListView topics = device.current().findViewById(R.id.lv_topics);
            // Clicks the first row as a user would, so the list's listener receives position 0.
            topics.performItemClick(topics.getChildAt(0), 0, 0);
            device.runUntil(5000, () -> device.current() instanceof Nishkalaya_HomeActivity_NN);
            // Three more seconds let the chat screen's own work run before the last picture.
            device.run(3000);
            device.show("4-chat");
        } finally {
            servers.stop();
        }
    }
}
