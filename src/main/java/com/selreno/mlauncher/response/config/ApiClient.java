/*
 * Fetches a panel response asynchronously and hands the caller a list of ApiResponse.DataItem
 * objects through ApiCallback. The raw body is read as text, decrypted with AppConfig.decrypt, and
 * parsed with Gson into ApiResponse. Only a non-empty data list reaches onDataReceived; each
 * failure path handled here goes to onError with a Portuguese message.
 */
package com.selreno.mlauncher.response.config;

import app.update.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiClient {

    public void fetchApiData(String url, final ApiCallback callback) {
        // Verifica se o URL é válido
        if (url == null || url.isEmpty()) {
            // A null or empty URL is reported before any request is built.
            callback.onError("URL inválida ou vazia.");
            return;
        }

        if (callback == null) {
            return;
        }

        // The service comes from RetrofitClient for a fixed base, and url is passed to
        // getRawApiResponse as the request target.
        Call<ResponseBody> call = RetrofitClient
                .getApiService("https://baseurlpadrao.com/")
                .getRawApiResponse(url);

        if (call == null) {
            callback.onError("Não foi possível criar a chamada da API.");
            return;
        }

        // enqueue returns at once, so fetchApiData finishes before either callback method runs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole OkHttp body in one go, and that body can only be
                    // consumed once.
                    try {
                        // Obter o JSON criptografado
                        String encryptedJson = response.body().string();

                        // Descriptografar o JSON
                        String decryptedJson = AppConfig.decrypt(encryptedJson);

                        // A null from AppConfig.decrypt is the only case reported as a panel
                        // error.
                        if (decryptedJson != null) {
                            // Converter JSON em objeto ApiResponse
                            Gson gson = new Gson();
                            // JsonParseException covers malformed JSON, and Gson returns null when
                            // the decrypted text is empty.
                            ApiResponse apiResponse = gson.fromJson(decryptedJson, ApiResponse.class);

                            // Verificar se o campo data não é nulo nem vazio
                            if (apiResponse != null && apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                                List<ApiResponse.DataItem> dataItems = apiResponse.getData();

                                // Passa os dados para o callback
                                callback.onDataReceived(dataItems);
                            } else {
                                callback.onError("A lista 'data' está vazia ou nula após descriptografar.");
                            }
                        } else {
                            callback.onError("Erro no Painel.");
                        }
                    } catch (IOException | JsonParseException e) {
                        // Read failures and parse failures share this message, which carries the
                        // exception text.
                        callback.onError("Erro ao ler a resposta: " + e.getMessage());
                    }
                } else {
                    String errorBody;
                    try {
                        // For non-2xx replies the server's error body becomes the message, with a
                        // fixed fallback when there is none.
                        errorBody = response.errorBody() != null ? response.errorBody().string() : "Resposta desconhecida.";
                    } catch (IOException e) {
                        errorBody = e.getMessage();
                    }
                    callback.onError("Erro: " + errorBody);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures land here, and the Throwable's message is used
                // when one exists.
                String errorMessage = t != null ? t.getMessage() : "Erro desconhecido.";
                callback.onError("Falha na chamada: " + errorMessage);
            }
        });
    }
}
