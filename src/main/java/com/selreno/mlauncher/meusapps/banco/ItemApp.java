package com.selreno.mlauncher.meusapps.banco;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One app the panel assigns to this device; appid 1 to 6 are the "my apps" tiles.
 */
@Entity(tableName = "apps")
public class ItemApp {
    @PrimaryKey
    public int appid;
    public String name;
    public String pacote_app;
    public String version_app;
    public String img_app;
    public String url_app;
    public String descricao_app;
    public String color;
}
