/*
 * Downloads theme images from absolute URLs into a "theme" folder under the app cache. The
 * constructor checks its inputs and builds a Retrofit DownloadService on a default OkHttpClient.
 * startDownload maps each URL to a fixed file name by its position and starts one asynchronous
 * download per URL. Each body is written to a temp file and then renamed into place. Results are
 * never reported back, so callers cannot tell whether a file arrived.
 */
package com.selreno.mlauncher.response.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DowloadImagens {

    /**
     * Built once in the constructor and shared by every download call.
     */
    private DownloadService downloadService;
    /**
     * Only used to locate the cache directory.
     */
    private Context context;
    private String[] urls;

    // Recebe um array de URLs e um Context
    public DowloadImagens(Context context, String[] urls) {
        // Null context and null or empty URL arrays are rejected here, so every later method can
        // rely on both fields.
        if (context == null) {
            throw new IllegalArgumentException("Context não pode ser nulo.");
        }
        this.context = context;

        if (urls == null || urls.length == 0) {
            throw new IllegalArgumentException("URLs de download não podem ser nulas ou vazias.");
        }
        this.urls = urls;

        // Inicializa o serviço de download
        Retrofit retrofit = new Retrofit.Builder()
                .client(createClient())
                .baseUrl("https://example.com/") // URL base exigida pelo Retrofit
                .build();
        downloadService = retrofit.create(DownloadService.class);
    }

    /**
     * Inicia os downloads para as URLs configuradas no construtor.
     */
    public void startDownload() {
        // Fewer than two URLs starts nothing.
        if (urls != null && urls.length >= 2) {
            // Nomeia os arquivos
            String[] fileNames = {"logo.png", "background.jpg", "logoapp.png"};
            // Position decides the name: for {a, "", c}, a is saved as logo.png, index 1 is
            // skipped, and c is saved as logoapp.png.
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                String fileName = fileNames[i];
                if (url != null && !url.isEmpty()) {
                    // Each call runs on its own, so the files can finish in any order.
                    downloadFile(url, fileName);
                }
            }
        }
    }

    /**
     * Faz o download do arquivo e tenta salvar no cache do aplicativo.
     */
    private void downloadFile(String url, final String fileName) {
        if (downloadService == null) {
            return;
        }

        Call<ResponseBody> call = downloadService.downloadFile(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The boolean from saveToDisk is dropped, so a failed write looks the same as a
                // failed download.
                if (response.isSuccessful() && response.body() != null) {
                    // Salva o arquivo
                    saveToDisk(response.body(), fileName);
                }
                // Respostas sem sucesso são ignoradas
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Falhas na chamada são ignoradas
            }
        });
    }

    /**
     * Salva o ResponseBody no cache do aplicativo.
     */
    private boolean saveToDisk(ResponseBody body, String fileName) {
        if (body == null) {
            return false;
        }

        // The "theme" subfolder is created on first use, and a failed mkdirs aborts the save.
        File cacheDir = new File(context.getCacheDir(), "theme");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }

        // Bytes go to a "temp_" file first, so a half-written stream never takes the final name.
        File tempFile = new File(cacheDir, "temp_" + fileName);

        try (InputStream inputStream = body.byteStream();
             FileOutputStream outputStream = new FileOutputStream(tempFile)) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            File finalFile = new File(cacheDir, fileName);
            // The old file is removed first because File.renameTo may not overwrite an existing
            // target.
            if (finalFile.exists() && !finalFile.delete()) {
                return false;
            }
            if (tempFile.renameTo(finalFile)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            // Any read or write error makes the save return false.
            return false;
        }
    }

    /**
     * Cria o OkHttpClient usado nos downloads.
     */
    private static OkHttpClient createClient() {
        // A plain client with OkHttp's default timeouts and no interceptors.
        return new OkHttpClient.Builder().build();
    }
}
