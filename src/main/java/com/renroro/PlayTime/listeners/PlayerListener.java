/*
 * Registers itself with Bukkit at construction and turns player joins and quits into
 * MYSQLFunctions calls. On join it ensures a users row exists, then records a login timestamp. On
 * quit it adds the elapsed session to playtime before deleting the login row. This order matters
 * because calculateTime reads that row.
 */
package com.renroro.PlayTime.listeners;

import com.renroro.PlayTime.PlayTime;
import com.renroro.PlayTime.utils.MYSQLFunctions;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private PlayTime instance;
    private MYSQLFunctions mysqlFunctions;

    public PlayerListener(PlayTime instance) {
        this.instance = instance;
        Bukkit.getPluginManager().registerEvents(this, instance);
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A new helper is built for each event, so the field carries nothing between events.
        mysqlFunctions = new MYSQLFunctions(instance);
        mysqlFunctions.CreateUser(event.getPlayer());
        mysqlFunctions.LoginEvent(event.getPlayer());
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event){
        mysqlFunctions = new MYSQLFunctions(instance);
        mysqlFunctions.calculateTime(event.getPlayer());
        mysqlFunctions.LogoutEvent(event.getPlayer());
    }
}
