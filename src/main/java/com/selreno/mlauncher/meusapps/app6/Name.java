/*
 * Shows the trimmed name stored for appid 6, or "Add App" when there is no context or the stored
 * name is null or blank. The lookup runs on a separate thread, but the constructor waits for it
 * with join, so the text is set before construction returns.
 */
package com.selreno.mlauncher.meusapps.app6;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class Name extends AppCompatTextView {

    private static final String DEFAULT_TEXT = "Add App";

    public Name(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inicializa e busca o valor da base de dados.
     */
    private void init(@Nullable Context context) {
        if (context == null) {
            setText(DEFAULT_TEXT); // fallback imediato
            return;
        }

        String valor = getNameFromDatabase(context,6);

        if (valor != null && !valor.trim().isEmpty()) {
            setText(valor.trim()); // Remove espaços antes/depois
        } else {
            setText(DEFAULT_TEXT); // fallback
        }
    }

    private String getNameFromDatabase(@NonNull Context context, int appId) {
        final String[] result = {null};

        Thread thread = new Thread(() -> lookupName(context, appId, result));
        thread.start();

        try {
            // If interrupted, result[0] may still be null, and the check below then returns
            // DEFAULT_TEXT.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0] != null ? result[0] : DEFAULT_TEXT;
    }

    public Name(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Name(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // Consulta o nome no banco; executado fora da thread principal
    private static void lookupName(Context context, int id, String[] result) {
        String name =  AppDatabase.getInstance(context).appDao().getNameByAppId(id);
        // A blank name trims to an empty string, which init then replaces with DEFAULT_TEXT, e.g.
        // "  " becomes "" and then "Add App".
        result[0] = name != null ? name.trim() : DEFAULT_TEXT;
    }
}
