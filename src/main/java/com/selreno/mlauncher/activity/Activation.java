/*
 * Shows the device activation and renewal screen and, for inactive or expired accounts, creates a
 * PIX payment transaction on a server and checks whether it has been paid. onCreate binds the
 * views, loads the client id and reseller token, may start an ActivationTask, then calls
 * VerificarTipo, which picks one of three screen modes from the "ClienteSetup" preferences. Those
 * modes either ask the server for a new transaction (enviarTransacao) or check a stored one
 * (VerificarPay). A new transaction's id is saved under "utlimo_qrcode" and polled every five
 * seconds through the shared handler until the activity stops. The type field set by VerificarTipo
 * decides what the main button does.
 */
package com.selreno.mlauncher.activity;

import app.activation.ActivationHelper;
import app.activation.ActivationTask;

import app.update.AppConfig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.annotations.SerializedName;
import com.selreno.mlauncher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class Activation extends AppCompatActivity {

    /**
     * Server transaction id, where 0 means none. VerificarTipo loads it from "utlimo_qrcode",
     * enviarTransacao replaces it with the new id, and both payment checks send it as id_tran.
     */
    private int id_da_transacao;

    /**
     * Created in onCreate. Its executor runs ActivationTask instances with argument 1 or 2, both
     * from here and from the payment callbacks.
     */
    private ActivationHelper apiFetcher;

    private LottieAnimationView lottieSuccess;

    private LottieAnimationView lottieconfetti;

    private TextView idmac1;

    private TextView tv_title;

    private TextView tv_subtitle2;

    private TextView tv_ativacao_info;

    private TextView txt_btn;

    private FrameLayout tutorial;

    private LinearLayout linear_renovacao;

    private ImageButton buttonYes;
    private ImageButton buttonnew;

    /**
     * Screen mode: 1 is the NEW screen and also the default, 2 is INACTIVE and 3 is EXPIRED.
     * VerificarTipo sets it and the buttonYes listener reads it.
     */
    private int type = 1;

    private String token;
    /**
     * Read from "id_do_cliente" in onCreate, with 0 when the key is absent, and sent to the server
     * as id_inst.
     */
    private int idcliente = 0;
    private ImageView qrcode1;
    private RelativeLayout linearqrcode;
    /**
     * Created with the activity, so it uses the looper of the constructing thread. It carries the
     * payment polling and is set to null in onStop and onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Created only after enviarTransacao succeeds. Each run checks payment once and reposts itself
     * on handler.
     */
    private Runnable pagamentoRunnable;


    /**
     * Both calls POST JSON to the same "transacao/pix" path with a Bearer token. enviarDados sends
     * a transaction id plus client id to check payment, and enviarDados1 sends only the client id
     * to create a transaction.
     */
    public interface ApiService {

        @Headers("Content-Type: application/json")
        @POST("transacao/pix")
        Call<ResponseApi> enviarDados(@Header("Authorization") String authorization, @Body RequestData requestData);


        @Headers("Content-Type: application/json")
        @POST("transacao/pix")
        Call<ResponseApi> enviarDados1(@Header("Authorization") String authorization, @Body RequestData1 requestData1);
    }

    /**
     * Gson uses the field names as JSON keys, so the body is {"id_tran":..., "id_inst":...}.
     */
    public static class RequestData {

        private int id_tran;
        private int id_inst;


        public RequestData(int i_tran,int i_inst) {
            this.id_tran = i_tran;
            this.id_inst = i_inst;
        }
    }


    /**
     * Serialized as {"id_inst":...}. A missing client id goes out as 0.
     */
    public static class RequestData1 {

        private int id_inst;

        public RequestData1( int i_inst) {
            this.id_inst = i_inst;
        }
    }

    /**
     * Shared response for both calls. Keys missing from the JSON leave id at 0 and the strings at
     * null.
     */
    public static class ResponseApi {
        @SerializedName("id")
        private int id;

        @SerializedName("qrcode")
        private String qrcode;

        @SerializedName("link")
        private String link;

        @SerializedName("status")
        private String status;

        @SerializedName("message")
        private String message;

        public int getId() { return id; }

        public String getQrcode() { return qrcode; }

        public String getLink() {
            return link;
        }

        public String getStatus() {
            return status;
        }
        public String getMessage() { return message; }

    }

    /**
     * Returns true only when the MAC counts as registered and a reseller token exists. When
     * AppConfig.isUnpaid is true, the "mac_existe" flag is skipped and treated as true. As a side
     * effect, the token field is reloaded.
     */
    private Boolean MacExiste() {
        boolean macExists;
        if (AppConfig.isUnpaid(this)) {
            macExists = true;
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            macExists = sharedPreferences.getBoolean("mac_existe", false);
        }
        token = AppConfig.getResellerToken(this);
        if (macExists && !token.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * Sends one payment check for the stored transaction. Only a successful response with status
     * "paid" has any effect, and every other status or a failure leaves the screen as it is.
     */
    private void VerificarPay() {
        // The Retrofit base URL is taken from AppConfig.resellerToken.
        String baseUrl = AppConfig.resellerToken;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        ApiService apiService = retrofit.create(ApiService.class);
        RequestData requestData = new RequestData(id_da_transacao,idcliente);

        // Retrofit's enqueue runs the callbacks on the Android main thread, which is why the views
        // are touched directly below.
        Call<ResponseApi> call = apiService.enviarDados("Bearer " + token,requestData);
        call.enqueue(new Callback<ResponseApi>() {
            @Override
            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                if (response.isSuccessful()) {
                    ResponseApi responseApi = response.body();
                    if (responseApi != null) {
                        String status = responseApi.getStatus();
                        if (!status.isEmpty()) {
                            if (status.equals("paid")) {
                                // On payment, runs ActivationTask with argument 2, shows both
                                // animations, and closes the screen five seconds later.
                                apiFetcher.executor.execute(new ActivationTask(apiFetcher, 2));
                                lottieSuccess.setVisibility(View.VISIBLE);
                                lottieconfetti.setVisibility(View.VISIBLE);
                                tv_title.setText("✅ Pagamento confirmado! 🎉" +
                                        "Acesso liberado com sucesso.");
                                new Handler().postDelayed(() -> {
                                    finish();
                                }, 5000);

                                // Resetting the stored id to 0 makes the next VerificarTipo call
                                // create a new transaction instead of checking this paid one.
                                editor.putInt("utlimo_qrcode", 0);
                                editor.apply();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseApi> call, Throwable t) {
                String erro = t.getMessage();
            }
        });
    }

    /**
     * Sends the same request and handles it the same way as VerificarPay. This is the check run by
     * pagamentoRunnable every five seconds.
     */
    private void VerificarPay1() {
        String baseUrl = AppConfig.resellerToken;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        ApiService apiService = retrofit.create(ApiService.class);
        RequestData requestData = new RequestData(id_da_transacao,idcliente);
        Call<ResponseApi> call = apiService.enviarDados("Bearer " + token,requestData);
        call.enqueue(new Callback<ResponseApi>() {
            @Override
            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                if (response.isSuccessful()) {
                    ResponseApi responseApi = response.body();
                    if (responseApi != null) {
                        String status = responseApi.getStatus();
                        if (!status.isEmpty()) {
                            if (status.equals("paid")) {
                                apiFetcher.executor.execute(new ActivationTask(apiFetcher, 2));
                                lottieSuccess.setVisibility(View.VISIBLE);
                                lottieconfetti.setVisibility(View.VISIBLE);
                                tv_title.setText("✅ Pagamento confirmado! 🎉" +
                                        "Acesso liberado com sucesso.");
                                new Handler().postDelayed(() -> {
                                    finish();
                                }, 5000);

                                editor.putInt("utlimo_qrcode", 0);
                                editor.apply();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseApi> call, Throwable t) {
                String erro = t.getMessage();
            }
        });
    }


    /**
     * Asks the server to create a transaction for idcliente. On success it stores the returned id,
     * starts payment polling and shows the returned QR code image. HTTP errors, empty bodies,
     * rejected statuses and network failures are each reported with a toast.
     */
    private void enviarTransacao() {
        String baseUrl = AppConfig.resellerToken;

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        ApiService apiService = retrofit.create(ApiService.class);
        RequestData1 requestData1 = new RequestData1(idcliente);

        Call<ResponseApi> call = apiService.enviarDados1("Bearer " + token,requestData1);
        call.enqueue(new Callback<ResponseApi>() {
            @Override
            public void onResponse(Call<ResponseApi> call, Response<ResponseApi> response) {
                // A non-2xx reply, for example 401, shows "Falha na requisição: 401" and stops
                // here, so no id is stored and no polling starts.
                if (!response.isSuccessful()) {
                    int code = response.code();
                    showSafeToast("Falha na requisição: " + code);
                    return;
                }

                ResponseApi responseApi = response.body();
                if (responseApi == null) {
                    showSafeToast("Resposta vazia da API.");
                    return;
                }

                // Aceita "true", "ok" ou "1" como status de sucesso
                String statusStr = String.valueOf(responseApi.getStatus());
                // String.valueOf turns a null status into "null", which matches none of the
                // accepted values. For example, "OK" passes through equalsIgnoreCase, "1" passes,
                // and "paid" or null fall to the error branch.
                boolean ok = "true".equalsIgnoreCase(statusStr)
                        || "ok".equalsIgnoreCase(statusStr)
                        || "1".equals(statusStr);

                if (!ok) {
                    // Uses the server message when it is non-blank after trimming, and otherwise
                    // the generic text.
                    String msg = (responseApi.getMessage() != null && !responseApi.getMessage().trim().isEmpty())
                            ? responseApi.getMessage().trim()
                            : "Operação não permitida.";
                    showSafeToast(msg);
                    return;
                }

                // Fluxo normal
                id_da_transacao = responseApi.getId();
                // Persisting the id lets a later visit call VerificarPay for this same transaction
                // instead of creating another one.
                editor.putInt("utlimo_qrcode", responseApi.getId());
                editor.apply();

                // The first run happens at once through handler.post, and then again every 5000
                // ms. It stops only when the handler's callbacks are removed in onStop or
                // onDestroy.
                pagamentoRunnable = new Runnable() {
                    @Override
                    public void run() {
                        VerificarPay1();
                        handler.postDelayed(this, 5000);
                    }
                };
                handler.post(pagamentoRunnable);

                String qrcode = responseApi.getQrcode();
                // Only a data URI is handled. For example, "data:image/png;base64,AAAA" yields
                // "AAAA" after the first comma. A value without a comma or without that prefix
                // leaves the image unchanged.
                if (qrcode != null && qrcode.startsWith("data:image")) {
                    int sep = qrcode.indexOf(',');
                    if (sep != -1) {
                        String base64 = qrcode.substring(sep + 1);
                        try {
                            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                            // Base64.decode throws IllegalArgumentException on bad input, which
                            // the catch absorbs. BitmapFactory returns null for bytes it cannot
                            // decode, which clears the image.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                            qrcode1.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            String error = e.getMessage();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseApi> call, Throwable t) {
                String erro = t.getMessage();
                showSafeToast("Falha de rede: " + (erro == null ? "" : erro));
            }
        });
    }


    /**
     * Chooses the screen from the stored "block" and "status" strings. It continues only when
     * block is exactly "true" and status is not "ACTIVE", and otherwise shows a toast and closes.
     * A status other than NEW, INACTIVE or EXPIRED changes nothing and leaves type as it was.
     */
    public void VerificarTipo() {
        SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        String nome = sharedPreferences.getString("nome", "");
        String status = sharedPreferences.getString("status", "");
        String block = sharedPreferences.getString("block", "");
        id_da_transacao = sharedPreferences.getInt("utlimo_qrcode", 0);
        // The comparisons are case-sensitive, so "True" or "active" take the other branches.
        if (block.equals("true")) {
            if (!status.equals("ACTIVE")) {
                if (status.equals("NEW")) {
                    tv_title.setText("Seja Bem Vindo, Ative Seu Dispositivo.");
                    tv_subtitle2.setText("Seu dispositivo ainda não está ativado!");
                    tv_ativacao_info.setText("Para começar a usar o app, ative seu endereço MAC com seu revendedor.");
                    txt_btn.setText("Verificar Ativacao");
                    linear_renovacao.setVisibility(View.GONE);
                    linearqrcode.setVisibility(View.GONE);
                    type = 1;
                } else if (status.equals("INACTIVE")) {

                    // With no stored transaction a new one is created and polled. Otherwise the
                    // stored one is checked once.
                    if (id_da_transacao == 0) {
                        enviarTransacao();
                    } else {
                        VerificarPay();
                    }
                    type = 2;
                    tv_subtitle2.setText("Seu dispositivo se encontra Inativo. Entre em Contato com seu Revendedor.");
                     if (!nome.isEmpty()){
                    tv_title.setText("Ola " + nome + ", Sua Conta esta Inativa!!");
                     } else {
                         tv_title.setText("Sua Conta esta Inativa!!");
                     }
                    txt_btn.setText("Verificar Ativacao");
                    linear_renovacao.setVisibility(View.VISIBLE);
                    tutorial.setVisibility(View.VISIBLE);

                } else if (status.equals("EXPIRED")) {

                    if (id_da_transacao == 0) {
                        enviarTransacao();
                    } else {
                        VerificarPay();
                    }
                    type = 3;
                    tv_subtitle2.setText("Seu dispositivo se encontra expirado. Faça a renovação agora.");
                    // The EXPIRED screen also replaces the info text, while the INACTIVE branch
                    // keeps the text from the layout.
                    tv_ativacao_info.setText("Dispositivo expirado. Leia o QR Code e aguarde 1 minutos após o pagamento para liberar o app, ou Clique no Botao abaixo.");
                    if (!nome.isEmpty()){
                        tv_title.setText("Ola " + nome + ", Sua Conta Expirou!!");
                    } else {
                        tv_title.setText("Sua Conta Expirou!!");
                    }
                    txt_btn.setText("Já pagou? Clique aqui!");
                    linear_renovacao.setVisibility(View.VISIBLE);
                    tutorial.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, "BLock Desativado Para este Usuario", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(this, "BLock Desativado Para este Usuario", Toast.LENGTH_LONG).show();
            finish();  // Encerra a atividade atual.
        }
    }

    /**
     * The views must be bound, and idcliente and token loaded, before VerificarTipo runs at the
     * end, because it may send requests and update those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars. Sticky immersive mode lets them reappear briefly
        // on a swipe.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_activation);
        qrcode1 = findViewById(R.id.qrcodeView);
        idmac1 = findViewById(R.id.tv_mac1);
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle2 = findViewById(R.id.tv_subtitle2);
        tv_ativacao_info = findViewById(R.id.tv_ativacao_inf);
        txt_btn = findViewById(R.id.txt_btn);
        linear_renovacao = findViewById(R.id.linear_renovacao);
        buttonYes = findViewById(R.id.buttonYes);
        buttonnew = findViewById(R.id.buttonnew);
        lottieSuccess = findViewById(R.id.lottie_success);
        lottieconfetti = findViewById(R.id.lottieconfetti);
        tutorial = findViewById(R.id.tutorial);
        linearqrcode = findViewById(R.id.linearqrcode);

        SharedPreferences sharedPreferences = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        idcliente = sharedPreferences.getInt("id_do_cliente", 0);
        token = AppConfig.getResellerToken(this);

        // Atualiza Data e Hora na tela
        TextView dateView = findViewById(R.id.date);
        TextView timeView = findViewById(R.id.time);
        // The date and time are formatted once here and are not refreshed while the screen stays
        // open.
        if (dateView != null && timeView != null) {
            Date now = new Date();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            dateView.setText(dateFormat.format(now));
            timeView.setText(timeFormat.format(now));
        }

        // The MAC label is set from a constant string literal.
        String macsj = "MAC: bd:b9:7c:8c:f9:6c";
        idmac1.setText(macsj);

        apiFetcher = new ActivationHelper(this);

        boolean macPermitido;
        // Same check as MacExiste: an unpaid configuration counts as MAC present.
        if (AppConfig.isUnpaid(this)) {
            macPermitido = true;
        } else {
            SharedPreferences sharedPreferences1 = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            macPermitido = sharedPreferences1.getBoolean("mac_existe", false);
        }

        token = AppConfig.getResellerToken(this);
        // Runs ActivationTask with argument 1 in the background when the MAC is not marked present
        // or no token exists.
        if (!macPermitido || token.isEmpty()) {
            apiFetcher.executor.execute(new ActivationTask(apiFetcher, 1));
        }


        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW mode runs ActivationTask 2 when MacExiste holds, and ActivationTask 1
                // otherwise. EXPIRED mode checks payment once. INACTIVE mode (type 2) does nothing
                // on this button.
                if (type == 1) {
                    boolean macExists = MacExiste();
                    if (macExists) {
                        apiFetcher.executor.execute(new ActivationTask(apiFetcher, 2));
                    } else {
                        Toast.makeText(getApplicationContext(), "Aguarde Ativando Dispositivo", Toast.LENGTH_LONG).show();
                        apiFetcher.executor.execute(new ActivationTask(apiFetcher, 1));
                    }
                } else if (type == 3) {
                    VerificarPay();
                }
            }
        });

        // Each click requests a new transaction. A success overwrites the stored id and posts
        // another polling runnable.
        buttonnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarTransacao();
                Toast.makeText(getApplicationContext(), "Gerando novo Qr Code", Toast.LENGTH_LONG).show();
            }
        });
        VerificarTipo();
        buttonYes.requestFocus();
    }
    /**
     * Removing all callbacks and messages stops any pending payment poll before the handler
     * reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // limpa handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // cancela runnable
        if (pagamentoRunnable != null && handler != null) {
            handler.removeCallbacks(pagamentoRunnable);
        }
    }

    /**
     * Opens the system settings screen. resolveActivity is checked first because startActivity
     * throws ActivityNotFoundException when nothing handles the intent.
     */
    public void onLinearLayoutClick(View view) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Não foi possível abrir as configurações.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stopping the activity cancels every pending poll and drops the handler.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Shows a long toast, and any exception thrown while showing it is caught.
     */
    private void showToastNow(final String msg) {
        try {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            String error = e.getMessage();
        }
    }

    /**
     * Toast helper for the network callbacks.
     */
    private void showSafeToast(final String msg) {
        // Null or empty messages are ignored. Nothing is shown once the activity is finishing or
        // destroyed, because a closed screen has no use for a toast.
        if (msg == null || msg.isEmpty() || isFinishing() || isDestroyed()) return;
        try {
            // runOnUiThread runs the action at once when already on the UI thread, and otherwise
            // posts it there.
            runOnUiThread(() -> showToastNow(msg));
        } catch (Exception e) {
            String error = e.getMessage();
        }
    }

}
