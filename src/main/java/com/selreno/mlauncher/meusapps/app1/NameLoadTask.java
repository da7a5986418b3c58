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
        // Kinds 0 to 4 map to app1 through app5. Any other value, including a negative one, goes
        // to app6.
        switch (kind) {
            case 0 -> Name.fillNameFromDatabase(context, appId, result);
            case 1 -> com.selreno.mlauncher.meusapps.app2.Name.loadNameInto(context, appId, result);
            case 2 -> com.selreno.mlauncher.meusapps.app3.Name.loadNameInto(context, appId, result);
            case 3 -> com.selreno.mlauncher.meusapps.app4.Name.queryName(context, appId, result);
            case 4 -> com.selreno.mlauncher.meusapps.app5.Name.queryName(context, appId, result);
            default -> com.selreno.mlauncher.meusapps.app6.Name.runNameLookup(context, appId, result);
        }
    }
}
