package com.selreno.mlauncher.meusapps.app6;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

/**
 * Classe personalizada de Logo com carregamento assíncrono de imagem via Glide.
 *
 * <p>Esta classe carrega uma imagem a partir de uma URL salva no banco de dados,
 * usando uma thread separada e tratando eventuais erros com um fallback.</p>
 */
public class Logo extends AppCompatImageView {


    /**
     * Written by the loader thread and read right after on the main thread.
     */
    private String imageUrl; // URL da imagem a ser carregada
    /**
     * Key of the row to read. FrameLayout and Name also use appid 6.
     */
    private int appid=6;
    // Construtor simples para código programático
    public Logo(Context context) {
        super(context);
        init(context);
    }

    // Construtor compatível com XML
    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Construtor compatível com estilos padrão
    public Logo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inicializa o carregamento da imagem.
     *
     * Se o contexto for nulo, aplica um fallback imediato.
     * Caso contrário, roda o carregamento em uma nova thread.
     */
    private void init(@Nullable Context context) {
        // With no context, no query runs and the bundled logo is shown.
        if (context == null) {
            setFallbackDrawable();
            return;
        }

        // Executa carregamento da imagem em thread separada
        new Thread(() -> loadImageUrl(context)).start();
    }



    /**
     * Carrega a URL da imagem do banco de dados.
     *
     * Após carregar a URL, chama SetaLogo para fazer o download via Glide.
     */
    private void loadImageUrl(Context context) {
        // Obtem a URL da imagem a partir do banco
        imageUrl= AppDatabase.getInstance(context).appDao().getImg(appid);;

        // Inicia o carregamento da imagem na thread principal
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }

    /**
     * Carrega a imagem de forma assíncrona utilizando a biblioteca Glide.
     *
     * <p>A imagem é obtida a partir da URL armazenada na variável {@code imageUrl}
     * e aplicada ao fundo desta view.</p>
     */
    private void SetaLogo(Context context) {
        // Runs on the main thread, after imageUrl has been read. This catch covers only
        // building and starting the request, not the callbacks that fire later.
        try {
            // A null or empty URL skips the request entirely and shows R.drawable.logo.
            if (imageUrl == null || imageUrl.isEmpty()) {
                setFallbackDrawable();
                return;
            }

            RequestBuilder<Drawable> requestBuilder =
                    Glide.with(context.getApplicationContext())
                            .load(imageUrl.trim());

            requestBuilder.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Replaces whatever background is current, including a fallback set earlier.
                    setBackground(resource);
                }

                // Left empty, so a cleared load keeps the last background.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setFallbackDrawable(); // fallback se Glide falhar
                }
            });

        } catch (Exception e) {
            setFallbackDrawable(); // fallback para qualquer erro inesperado
        }
    }

    /**
     * Define uma imagem local (drawable) como fallback.
     *
     * <p>Este método é usado sempre que a imagem remota não pode ser carregada
     * ou quando o contexto é nulo.</p>
     */
    private void setFallbackDrawable() {
        // If the resource resolves to null, the background is left unchanged.
        Drawable fallback = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        if (fallback != null) {
            setBackground(fallback);
        }
    }
}
