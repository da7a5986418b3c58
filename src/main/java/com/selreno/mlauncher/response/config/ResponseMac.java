/*
 * Sends a device's MAC address to a server and records the answer in the "ClienteSetup" shared
 * preferences. The constructor builds a Retrofit ApiServiceSetup with a Gson converter, so the
 * JSON reply maps onto ResponseWrapper. execute POSTs {"mac": ...} with a bearer token to a full
 * URL supplied by the caller. On a successful reply, salvarClienteSetup either stores the reseller
 * token and starts an ActivationTask, or marks the device blocked with status NEW. Failed calls
 * and non-2xx replies leave stored state unchanged.
 */
package com.selreno.mlauncher.response.config;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class ResponseMac {

    /**
     * Kept for the SharedPreferences writes and the Toasts shown once the reply arrives.
     */
    private Context context;
    private ApiServiceSetup apiService;

    public ResponseMac(Context context) {
        this.context = context;
        Gson gson = new GsonBuilder().create();

        // Retrofit needs a base URL to build, but each call passes an absolute URL through @Url,
        // which replaces this base.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://dummy.baseurl.com/") // Base temporária
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiService = retrofit.create(ApiServiceSetup.class);
    }

    /**
     * A static accessor that the anonymous callback in execute uses to reach this instance's
     * context.
     */
    public static Context getContext(ResponseMac responseMac) {
        return responseMac.context;
    }

    // Interface para definir a chamada
    public interface ApiServiceSetup {
        @POST
        @Headers("Content-Type: application/json")
        Call<ResponseWrapper> sendMac(
                @Header("Authorization") String bearerToken,
                @Url String path,
                @Body RequestBody body
        );
    }

    /**
     * Mirrors the server's JSON keys. exist is a Boolean object, so a missing key stays null
     * rather than false.
     */
    public static class ResponseWrapper {
        @SerializedName("exist")
        private Boolean exist;

        @SerializedName("token")
        private String token;

        @SerializedName("nome")
        private String nome;

        @SerializedName("message")
        private String message;

        public Boolean getExist() {
            return exist;
        }

        public String getToken() {
            return token;
        }

        public String getNome() {
            return nome;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * baseUrl is the complete endpoint, bearerToken is the raw token without the "Bearer " prefix,
     * and macAddress goes into the body unchanged.
     */
    public void execute(String baseUrl, String bearerToken, String macAddress) {
        // Construir o corpo da requisição
        JSONObject jsonRequest = new JSONObject();
        try {
            // If building the JSON fails, the method returns without sending anything.
            jsonRequest.put("mac", macAddress);
        } catch (JSONException e) {
            return;
        }

        // The body is the serialized JSONObject, for example {"mac":"<address>"}, sent as
        // application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequest.toString());

        // Fazer a requisição
        Call<ResponseWrapper> call = apiService.sendMac("Bearer " + bearerToken, baseUrl, body);
        call.enqueue(new Callback<ResponseWrapper>() {
            @Override
            public void onResponse(Call<ResponseWrapper> call, Response<ResponseWrapper> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ResponseWrapper responseBody = response.body();

                    // A null or false exist falls to the else branch and is treated as an
                    // unregistered device.
                    if (responseBody.getExist() != null && responseBody.getExist()) {
                        // When exist is true but the token is null or empty, nothing is saved and
                        // no activation starts.
                        if (responseBody.getToken() != null && !responseBody.getToken().isEmpty()) {
                            salvarClienteSetup(getContext(ResponseMac.this), true, responseBody.getToken());
                        }
                    } else {
                        salvarClienteSetup(getContext(ResponseMac.this), false, "");
                    }

                    if (responseBody.getNome() != null) {
                        String message = responseBody.getNome();
                    }
                } else {
                    // Resposta não bem-sucedida
                    int statusCode = response.code();
                }
            }

            @Override
            public void onFailure(Call<ResponseWrapper> call, Throwable t) {
                // Falha de conexão
                String errorMessage = t.getMessage();
            }
        });
    }

    /**
     * exists selects the branch. token is only stored when exists is true, so callers pass ""
     * otherwise.
     */
    public void salvarClienteSetup(Context context, boolean exists, String token) {
        // Obter o SharedPreferences para "ClienteSetup"
        SharedPreferences sharedPreferences = context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A new ActivationHelper is created on every call, even in the unregistered branch where
        // it is not used.
        ActivationHelper activationHelper = new ActivationHelper(context);


        if (exists) {
            // Caso exista, salvar o token
            editor.putString("token_revenda", token);
            editor.putBoolean("mac_existe", exists);
            // apply updates the in-memory preferences immediately, so the activation task started
            // next can already read token_revenda and mac_existe.
            editor.apply();
            // The task runs on the helper's own executor, not on the thread that delivered the
            // response.
            activationHelper.executor.execute(new ActivationTask(activationHelper, 0));
            Toast.makeText(context, "Aguarde Ativando Dispositivo", Toast.LENGTH_LONG).show();
        } else {
            // Caso não exista, configurar outros campos
            editor.putBoolean("mac_existe", exists);
            // block is stored as the string "true", not as a boolean, so readers must use
            // getString for this key.
            editor.putString("block", "true");  // Armazenado como string
            editor.putString("status", "NEW");
            editor.apply();
            Toast.makeText(context, "Dispositivo nao Registrado!!", Toast.LENGTH_LONG).show();



        }
    }
}
