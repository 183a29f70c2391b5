package com.GalraVia.ChatForRandomLove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.GalraVia.ChatForRandomLove.Nishkalaya_StrayChatData_NN.Nishkalaya_SplashScreenNew_NN;
import com.GalraVia.ChatForRandomLove.Nishkalaya_View_NN.Nishkalaya_InitActivity_NN;

import java.util.Map;

import org.junit.Test;

public class SplashTest extends AppTest {

    @Test
    public void launcherComesUpAndRunsItsConfigStep() {
        assertTrue(device.launch() instanceof Nishkalaya_SplashScreenNew_NN);
        assertTrue(device.runUntil(10000, () -> device.current() instanceof Nishkalaya_InitActivity_NN));
        Map<String, String> form = servers.http.devices.values().iterator().next();
        assertEquals("1.0", form.get("AppVersion"));
        assertTrue(form.get("Ipinfo").contains("\"isp\":\"Loopback\""));
    }
}
