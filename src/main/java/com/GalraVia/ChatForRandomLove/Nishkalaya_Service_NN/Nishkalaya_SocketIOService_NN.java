/*
 * Declares an Android service that accepts no bindings: onBind throws
 * UnsupportedOperationException for every bind request.
 */
package com.GalraVia.ChatForRandomLove.Nishkalaya_Service_NN;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Nishkalaya_SocketIOService_NN extends Service {
    public Nishkalaya_SocketIOService_NN() {
    }
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
