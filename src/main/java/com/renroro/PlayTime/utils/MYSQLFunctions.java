/*
 * Wraps each MySQL operation as a method: schema setup, user creation, login tracking, adding to
 * playtime and resetting it. Each method opens its own JDBC connection from the mysql.* config
 * keys and closes it through try-with-resources. Playtime uses two tables: logins holds a row per
 * login with a timestamp in seconds, and users holds a running total in hours. LoginEvent must run
 * before calculateTime, which must run before LogoutEvent, since calculateTime reads and refreshes
 * the logins rows that LogoutEvent deletes. An SQLException is caught, printed or logged, and
 * reported as false.
 */
package com.renroro.PlayTime.utils;

import com.renroro.PlayTime.PlayTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.bukkit.entity.Player;

public class MYSQLFunctions {
    private PlayTime instance;
    public MYSQLFunctions(PlayTime instance) { this.instance = instance; }

    /**
     * Returns true if a users table exists or was just created, and false on an SQL error. Only
     * users is looked up, so the logins table is created only when users is missing too.
     */
    public boolean CheckDatabase() {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
            PreparedStatement CheckDatabase = connection.prepareStatement("SHOW TABLES LIKE ?");
            CheckDatabase.setString(1, "users");
            ResultSet rs = CheckDatabase.executeQuery();

            if (rs.next()){
                return true;
            }else{
                instance.log.warning(String.format("[%s] Database doesn't exist, creating one now", instance.getDescription().getName()));
                Statement stmt = null;
                // playtime and lastcheck are varchar columns, so numbers written to them are
                // stored as text and converted when read back.
                String user = "CREATE TABLE IF NOT EXISTS `users`( `id` int(10) NOT NULL auto_increment, `uuid` varchar(255), `name` varchar(255),`playtime` varchar(255), PRIMARY KEY( `id`) );";
                String login = "CREATE TABLE IF NOT EXISTS `logins`( `uuid` varchar(255), `lastcheck` varchar(255));";
                try {
                    stmt = connection.createStatement();
                    stmt.executeUpdate(user);
                    stmt.executeUpdate(login) ;
                }
                catch (SQLException sqle) {
                    instance.log.info(sqle.getMessage());
                    return false;
                }
                return true;
            }
        } catch (SQLException sqle) {
            instance.log.info(sqle.getMessage());
            return false;
        }
    }

    /**
     * Looks the player up by UUID and inserts a zero-playtime row only when none is found. An
     * existing row is left as it is, including its stored name.
     */
    public boolean CreateUser(Player player) {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");

        try {
            try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
                String puuid = player.getUniqueId().toString();
                PreparedStatement UserP = connection.prepareStatement("SELECT `name` FROM `users` WHERE `uuid` = ?");
                UserP.setString(1, puuid);
                ResultSet rs = UserP.executeQuery();
                if (rs.next()) {
                    return true;
                } else {
                    PreparedStatement CreateUser = connection.prepareStatement("INSERT INTO `users` (`uuid`, `name`, `playtime`) VALUES (?,?,0.0)");
                    CreateUser.setString(1, puuid);
                    // Stores the display name, which can differ from the account name that
                    // CMD_Sync writes.
                    CreateUser.setString(2, player.getDisplayName());
                    CreateUser.executeUpdate();
                    return true;
                }
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
    }

    public boolean LoginEvent(Player player) {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
            String puuid = player.getUniqueId().toString();
            // Whole seconds since the epoch; the integer division drops the milliseconds.
            Long ts = System.currentTimeMillis() / 1000;
            // A row is inserted on every call without looking for an existing one. Each login adds
            // a row until LogoutEvent deletes all rows for the UUID.
            PreparedStatement Logins = connection.prepareStatement("INSERT INTO `logins` (`uuid`, `lastcheck`) VALUES (?,?)");
            Logins.setString(1, puuid);
            Logins.setLong(2, ts);
            Logins.executeUpdate();
            return true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
    }

    public boolean LogoutEvent(Player player) {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
            String puuid = player.getUniqueId().toString();
            // Deleting the rows ends the session, so calculateTime has to run first or the
            // session's time is not added.
            PreparedStatement removeLogin = connection.prepareStatement("DELETE FROM `logins` WHERE uuid = ?");
            removeLogin.setString(1, puuid);
            removeLogin.executeUpdate();
            return true;
        }catch (SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
    }

    /**
     * For each logins row of the player, it takes the seconds since lastcheck, converts them to
     * hours and adds them to the users total. It then moves lastcheck to now.
     */
    public boolean calculateTime(Player player) {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
            String puuid = player.getUniqueId().toString();
            PreparedStatement timestampchecken = connection.prepareStatement("SELECT `lastcheck` FROM `logins` WHERE uuid=?");
            timestampchecken.setString(1, puuid);
            ResultSet rs = timestampchecken.executeQuery();
            while (rs.next()){
                // The stored lastcheck text is read as an int and widened to long before the
                // subtraction.
                Long lastcheck = (long) rs.getInt("lastcheck");
                Long ts = System.currentTimeMillis() / 1000;
                Long difference = ts - lastcheck;
                // Locale.ROOT forces a dot as the decimal separator, so Float.parseFloat can read
                // the formatted text back.
                DecimalFormat df = new DecimalFormat("###.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
                // For example, 5400 seconds gives 5400 / 3600 = 1.5 hours, formatted as "1.5". 100
                // seconds gives 0.02777…, which the ###.### pattern rounds to "0.028".
                float dif = difference / 3600.0F;
                String diff = df.format(dif);
                PreparedStatement currentplaytime = connection.prepareStatement("SELECT `playtime` FROM `users` WHERE uuid=?");
                currentplaytime.setString(1, puuid);
                ResultSet rsa = currentplaytime.executeQuery();
                while (rsa.next()){
                    // Adds the rounded session hours to the stored total; for example, a stored
                    // 2.5 plus "1.5" gives 4.0.
                    float total = (rsa.getFloat("playtime")) + (Float.parseFloat(diff));
                    PreparedStatement updatetime = connection.prepareStatement("UPDATE `users` SET playtime=? WHERE uuid = ?");
                    updatetime.setFloat(1, total);
                    updatetime.setString(2, puuid);
                    updatetime.executeUpdate();
                    // Moving lastcheck to now means a later calculation for the same session
                    // counts only the time after this one.
                    PreparedStatement lastcheckupdate = connection.prepareStatement("UPDATE `logins` SET `lastcheck`=? WHERE uuid = ?");
                    lastcheckupdate.setFloat(1, ts);
                    lastcheckupdate.setString(2, puuid);
                    lastcheckupdate.executeUpdate();
                }
            }
        }catch (SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
        // The normal path also ends here, so the result is false both after updating and when no
        // logins row was found.
        return false;
    }

    /**
     * Sets the stored playtime to zero for the player's UUID. Logins rows are not touched, so an
     * open session still counts from its last check.
     */
    public boolean ClearUser(Player player) {
        String host = instance.getConfig().getString("mysql.host");
        String port = instance.getConfig().getString("mysql.port");
        String username = instance.getConfig().getString("mysql.username");
        String password = instance.getConfig().getString("mysql.password");
        String database = instance.getConfig().getString("mysql.database");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
            String puuid = player.getUniqueId().toString();
            PreparedStatement clear = connection.prepareStatement("UPDATE `users` set playtime=0.0 WHERE uuid = ?");
            clear.setString(1, puuid);
            clear.executeUpdate();
            return true;
        }catch (SQLException sqle) {
            sqle.printStackTrace();
            return false;
        }
    }
}
