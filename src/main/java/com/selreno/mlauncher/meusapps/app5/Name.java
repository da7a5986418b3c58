package com.selreno.mlauncher.meusapps.app5;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selreno.mlauncher.meusapps.banco.AppDatabase;

/**
 * Text view that shows the stored name for app id 5, or "Add App" when none is found.
 */
public class Name extends AppCompatTextView {

    private static final String DEFAULT_TEXT = "Add App";

    /**
     * Construtor utilizado ao criar Views programaticamente.
     * @param context O contexto (ex: Activity, Application).
     */
    public Name(Context context) {
        super(context);
        init(context);
    }

    private String getNameFromDatabase(@NonNull Context context, int appId) {
        String[] result = new String[] { null }; // Use array to avoid effectively final issue

        // Inicia o Thread para carregar o nome no banco de dados
        Thread thread = new Thread(() -> loadName(context, appId, result));
        thread.start();

        // Blocks the constructor until the query finishes. If interrupted, result[0] can still be
        // null and "Add App" is returned.
        try {
            thread.join(); // Espere que o thread termine
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0] != null ? result[0] : "Add App"; // Retorna o nome ou o padrão
    }

    /**
     * Construtor utilizado quando o XML é inflado.
     * @param context O contexto.
     * @param attrs Os atributos definidos no XML.
     */
    public Name(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Construtor utilizado quando o XML é inflado e um estilo é aplicado.
     * @param context O contexto.
     * @param attrs Os atributos definidos no XML.
     * @param defStyleAttr O atributo de estilo para aplicar.
     */
    public Name(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Método centralizado de inicialização. Busca o nome do banco de dados
     * e o define como texto, substituindo valores nulos ou vazios pelo texto padrão.
     * @param context O contexto da aplicação para o acesso ao AppDatabase.
     */
    private void init(@Nullable final Context context) {
        // Without a context the database is never touched.
        if (context == null) {
            setText(DEFAULT_TEXT);
            return;
        }

        // Same id as appid in FrameLayout and Logo of this package.
        int id = 5; // ID fixo deste app

        String retrievedName = getNameFromDatabase(context, id);

        // loadName trims but keeps an empty name, so this check is what turns a blank stored name
        // into DEFAULT_TEXT.
        if (retrievedName != null && !retrievedName.trim().isEmpty()) {
            // Se encontrado e não vazio, define o texto final
            setText(retrievedName.trim());
        } else {
            // Se o retorno for nulo ou string vazia, reverte para o fallback.
            setText(DEFAULT_TEXT);
        }
    }

    /**
     * Static and writes only into result, so the worker thread never touches the view itself.
     */
    private static void loadName(Context context, int appId, String[] result) {
        AppDatabase db = AppDatabase.getInstance(context);
        String name = db.appDao().getNameByAppId(appId);

        // Tratamento de nulos e espaços
        if (name != null) {
            result[0] = name.trim(); // Retorna o nome encontrado, limpo
        } else {
            result[0] = DEFAULT_TEXT; // Se nulo, define o fallback padrão
        }
    }
}
