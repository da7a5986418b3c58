/*
 * Shows the reseller's app store as a five-column grid. onCreate reads the reseller token, checks
 * that the layout has its splash and grid views, and calls fetchStore. fetchStore sends one
 * authenticated GET through Retrofit and parses the raw body with Gson, and a non-empty data list
 * goes to onDataReceived, which builds a TeamAdapter around it. Two seconds after start the splash
 * hides and, below Android 13, storage permissions are requested. The permission and activity
 * results only produce toasts or a recreate.
 */
package com.selreno.mlauncher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.response.config.ApiResponse;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

import app.ui.TeamAdapter;
import app.update.AppConfig;
import app.update.LockedActivity;

public class LojaActivity extends LockedActivity {

    private RecyclerView recyclerView;
    private String url;
    private String token;
    private RelativeLayout splash;
    private static final int PERMISSAO_ARMAZENAMENTO = 1;
    private static final int REQUEST_CODE_INSTALL_UNKNOWN_APPS = 1;
    public int REQUEST_CODE_INSTALL_APK = 1001;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.loja);
        token = AppConfig.getResellerToken(LojaActivity.this);

        splash = findViewById(R.id.splash);

        // If the layout lacks the splash or grid view, the activity closes at once instead of
        // failing later when those views are used.
        if (splash == null) {
            finish();
            return;
        }
        // Inicializar o RecyclerView
        recyclerView = findViewById(R.id.recyclerViewTeam);
        if (recyclerView == null) {
            finish();
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        // The request address is AppConfig.resellerToken with the store path appended. fetchStore
        // also uses that same value as the Retrofit base URL.
        url = AppConfig.resellerToken + "api/store-data.php";
        // Chamada da API com Retrofit
        fetchStore(url, token);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            splash.setVisibility(View.GONE);

            // Storage permission is requested only after the splash is hidden, so the system
            // dialog does not appear over it.
            solicitarPermissoesDeArmazenamento();
        }, 2000);

    }

    /**
     * A new Retrofit client is built on every call. The body is read as a raw string and parsed
     * here, so malformed JSON surfaces as JsonParseException in the catch below. Retrofit on
     * Android delivers these callbacks on the main thread, which lets them show toasts and set the
     * adapter directly.
     */
    public void fetchStore(String requestUrl, String authToken) {
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(AppConfig.resellerToken)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);

        apiService.getRawApiResponse("Bearer " + authToken, requestUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t != null) {
                    String errorMessage = t.getMessage();
                    Toast.makeText(LojaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success status or a null body is ignored without any message. The same
                // holds for a parsed response whose data list is null or empty.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String content = response.body().string();
                        if (content != null) {
                            ApiResponse apiResponse = new Gson().fromJson(content, ApiResponse.class);
                            if (apiResponse != null && apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                                List<ApiResponse.DataItem> dataItems = apiResponse.getData();
                                onDataReceived(dataItems);
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        Toast.makeText(LojaActivity.this, "Erro ao ler a resposta: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public interface ApiService {
        @GET
        Call<ResponseBody> getRawApiResponse(@Header("Authorization") String authorization, @Url String url);
    }

    /**
     * The adapter receives this activity and the list through its public fields before it is
     * attached to the grid.
     */
    public void onDataReceived(List<ApiResponse.DataItem> data) {
        if (data != null && !data.isEmpty()) {
            TeamAdapter adapter = new TeamAdapter();
            adapter.activity = this;
            adapter.items = data;
            recyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "Nenhum item encontrado na loja.", Toast.LENGTH_SHORT).show();
        }
    }

    public void solicitarPermissoesDeArmazenamento() {
        // From Android 13 these storage permissions are not requested at all.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (!verificarPermissoesDeArmazenamento()) {
            ActivityCompat.requestPermissions(LojaActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSAO_ARMAZENAMENTO);
        }
    }

    public boolean verificarPermissoesDeArmazenamento() {
        int permissaoLeitura = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissaoEscrita = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissaoLeitura == PackageManager.PERMISSION_GRANTED && permissaoEscrita == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the request above. A
        // grant does nothing further; only a denial shows a toast.
        if (requestCode == PERMISSAO_ARMAZENAMENTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Permissão de armazenamento negada.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from a screen started with code 1001 rebuilds the activity, which runs
        // onCreate again and refetches the store.
        if (requestCode == REQUEST_CODE_INSTALL_APK) {
            // Reinicia a atividade
            recreate();
        }

        // On Android 8.0 and later the install permission state is read again and reported in a
        // toast.
        if (requestCode == REQUEST_CODE_INSTALL_UNKNOWN_APPS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    Toast.makeText(this, "Permissão concedida para instalar aplicativos.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permissão negada para instalar aplicativos.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * MainActivityVeio is started and this activity finished before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        // Iniciar a MainActivity
        Intent intent = new Intent(this, MainActivityVeio.class);
        startActivity(intent);

        // Finalizar a atividade atual
        finish();

        super.onBackPressed(); // Chamar o método da superclasse
    }
}
