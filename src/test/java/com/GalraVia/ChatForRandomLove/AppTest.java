package com.GalraVia.ChatForRandomLove;

import app.splash.AppConfig;
import c.f.u1;
import chat.screens.ChatFragment;
import com.GalraVia.ChatForRandomLove.Nishkalaya_DB_NN.Nishkalaya_DatabaseHandler_NN;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubs.StubServers;

/** Runs each test on a new device with the replacement servers up and the app's static state fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final Map<Field, Object> CONFIG = new HashMap<>();

    protected StubServers servers;
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        for (Field field : AppConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                if (!CONFIG.containsKey(field)) CONFIG.put(field, field.get(null));
                field.set(null, CONFIG.get(field));
            }
        }
        Field handler = Nishkalaya_DatabaseHandler_NN.class.getDeclaredField("mDBHandler");
        handler.setAccessible(true);
        handler.set(null, null);
        ChatFragment.compressor = null;
        u1.m_2 = null;
        servers = new StubServers();
        device = new Device();
    }

    @After
    public void stopServers() {
        servers.stop();
    }
}
