package com.selreno.mlauncher.meusapps.banco;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DAO para manipulação da tabela "apps" no banco de dados Room.
 *
 * Fornece métodos para inserir, consultar, deletar e buscar informações específicas de apps.
 */
@Dao
public interface AppDao {

    /**
     * Insere uma lista de aplicativos na tabela "apps".
     * Em caso de conflito, substitui o item existente.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ItemApp> apps);

    /**
     * Retorna todos os aplicativos salvos na tabela.
     */
    @Query("SELECT * FROM apps")
    List<ItemApp> getAllApps();

    /**
     * Remove todos os registros da tabela "apps".
     */
    @Query("DELETE FROM apps")
    void deleteAll();

    /**
     * Busca um aplicativo pelo nome do pacote (ex: com.example.app).
     *
     * @param packageName Nome do pacote do app
     * @return ItemApp correspondente ou null se não encontrado
     */
    @Query("SELECT * FROM apps WHERE pacote_app = :packageName LIMIT 1")
    ItemApp getAppByPackage(String packageName);

    /**
     * Retorna a descrição do app com base no appid.
     */
    @Query("SELECT descricao_app FROM apps WHERE appid = :id LIMIT 1")
    String getDescricao(int id);

    /**
     * Retorna apenas o nome do app com base no appid.
     */
    @Query("SELECT name FROM apps WHERE appid = :id LIMIT 1")
    String getName(int id);

    /**
     * Retorna a URL da imagem do app com base no appid.
     */
    @Query("SELECT img_app FROM apps WHERE appid = :id LIMIT 1")
    String getImg(int id);


    /**
     * Returns null when no row has this appid, and FrameLayout then uses its default color. LIMIT
     * 1 without ORDER BY leaves it unspecified which row wins when several share an appid.
     */
    @Query("SELECT color FROM apps WHERE appid = :id LIMIT 1")
    String getColorByAppId(int id);

    /**
     * Returns null when there is no match. FrameLayout stores the result unchanged for its click
     * handler.
     */
    @Query("SELECT pacote_app FROM apps WHERE appid = :id LIMIT 1")
    String getPackageByAppId(int id);

    /**
     * Same query as getName. Name trims the result and shows "Add App" for null or blank.
     */
    @Query("SELECT name FROM apps WHERE appid = :id LIMIT 1")
    String getNameByAppId(int id);

    /**
     * May return null. FrameLayout passes it on as is.
     */
    @Query("SELECT version_app FROM apps WHERE appid = :id LIMIT 1")
    String getVersionByAppId(int id);
    /**
     * Retorna a URL do app com base no appid.
     */
    @Query("SELECT url_app FROM apps WHERE appid = :id LIMIT 1")
    String getUrl(int id);
}
