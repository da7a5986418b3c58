package com.selreno.mlauncher.meusapps.app1;

import android.content.Context;

/**
 * Runs one name lookup into a one-slot array that the caller reads after joining the thread.
 */
public final class NameLoadTask implements Runnable {
    public final int kind;
    public final Context context;
    public final int appId;
    public final String[] result;

    public NameLoadTask(Context context, int id, String[] result, int kind) {
        this.kind = kind;
        this.context = context;
        this.appId = id;
        this.result = result;
    }

    // kind escolhe a tela (app1 a app6) cujo Name faz a consulta
    @Override
    public final void run() {
        // Kind 0 is app1's Name; app2 to app6 run their lookups inline.
        switch (kind) {
            case 0 -> Name.fillNameFromDatabase(context, appId, result);
        }
    }
}
