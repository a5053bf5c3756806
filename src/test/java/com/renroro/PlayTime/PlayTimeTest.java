/*
 * Integration tests that start the plugin through the stub ConsoleServer against a live MariaDB.
 * They type console lines as players or the console and then read the tables back with plain JDBC.
 * Before each test, the config file and tables are wiped so that every start writes defaults
 * again.
 */
package com.renroro.PlayTime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renroro.PlayTime.utils.MYSQLFunctions;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import org.bukkit.ConsoleServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plugin through the console server, on the MariaDB at 127.0.0.1:3306 (root, no password). */
class PlayTimeTest {
    /**
     * Relative to the working directory. It matches the stub's plugins/<plugin.yml
     * name>/config.yml, so the tests assume that name is Playtime_Manager.
     */
    static final Path CONFIG = Path.of("plugins", "Playtime_Manager", "config.yml");
    /**
     * The stub Player derives its UUID from the name alone, so this equals the UUID of the Alice
     * the server creates on join.
     */
    static final String ALICE = new Player("Alice").getUniqueId().toString();
    ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        // The reset must come before the server starts, because enabling the plugin creates the
        // tables again in the playtime database that connect() points at.
        update("DROP TABLE IF EXISTS users, logins", "DROP DATABASE IF EXISTS playtime_reload");
        server = new ConsoleServer();
    }

    @Test
    void startWritesDefaultConfigAndCreatesTablesOnce() throws Exception {
        // The port is written as the quoted string '3306'.
        assertTrue(Files.readString(CONFIG).contains("mysql:\n  host: 127.0.0.1\n  port: '3306'\n  username: root\n  password: ''\n  database: playtime\n"));
        assertEquals(List.of("logins", "users"), rows("SHOW TABLES"));

        // A second start over existing tables with an edited host must keep both the edit and this
        // row, so the tables are created only once.
        update("INSERT INTO users (uuid, name, playtime) VALUES ('u', 'Carol', '2.0')");
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("127.0.0.1", "localhost"));
        server = new ConsoleServer();
        assertTrue(Files.readString(CONFIG).contains("host: localhost"));
        assertEquals(List.of("Carol|2.0"), rows("SELECT name, playtime FROM users"));
    }

    @Test
    void joinAddsUserOnceAndLogsLoginTime() throws Exception {
        type("join Alice");
        type("join Alice");
        // Two joins still give one user row.
        assertEquals(List.of(ALICE + "|Alice|0.0"), rows("SELECT uuid, name, playtime FROM users"));
        long now = System.currentTimeMillis() / 1000;
        // The lastcheck values are epoch seconds, so each must lie within 2 seconds of now.
        for (String lastcheck : rows("SELECT lastcheck FROM logins")) {
            assertTrue(Math.abs(Long.parseLong(lastcheck) - now) <= 2, lastcheck);
        }
    }

    @Test
    void quitAddsHoursSinceLoginAndEndsIt() throws Exception {
        Locale locale = Locale.getDefault();
        // The stored playtime must still read 0.5, with a point.
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            type("join Alice");
            // Moving the login back 1800 seconds simulates half an hour online: 1800 / 3600 = 0.5
            // hours.
            update("UPDATE logins SET lastcheck = lastcheck - 1800");
            type("quit Alice");
        } finally {
            // Restored in finally so that a failure does not leave later tests in the German
            // locale.
            Locale.setDefault(locale);
        }
        assertEquals(List.of("0.5"), rows("SELECT playtime FROM users"));
        assertEquals(List.of(), rows("SELECT * FROM logins"));
    }

    @Test
    void reloadNeedsPermissionThenReadsConfigAgainWithOneListener() throws Exception {
        // The database must exist before the plugin first reads the changed name from the edited
        // config.
        update("CREATE DATABASE playtime_reload");
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("database: playtime", "database: playtime_reload"));
        type("join Bob");
        // Bob is not op, so the stub Player holds no permissions, and the stub prefixes his
        // messages with "Bob < ".
        assertTrue(type("Bob /reload").contains("Bob < &a&l[PlayTime]&r\u00a7cError! Insufficient permissions"));
        assertEquals(List.of(), rows("SHOW TABLES FROM playtime_reload"));

        // A console command holds every permission.
        type("reload");
        assertEquals(List.of("logins", "users"), rows("SHOW TABLES FROM playtime_reload"));
        type("join Alice");
        update("UPDATE playtime_reload.logins SET lastcheck = lastcheck - 1800");
        type("quit Alice");
        // Getting 0.5 here also shows that a single listener handled the join and the quit after
        // the reload.
        assertEquals(List.of("Alice|0.5"), rows("SELECT name, playtime FROM playtime_reload.users"));
    }

    @Test
    void clearUserResetsOnlyThatPlayer() throws Exception {
        type("join Alice");
        type("join Bob");
        update("UPDATE users SET playtime = '2.5'");
        new MYSQLFunctions((PlayTime) server.plugin).ClearUser(new Player("Alice"));
        assertEquals(List.of("Alice|0.0", "Bob|2.5"), rows("SELECT name, playtime FROM users ORDER BY name"));
    }

    @Test
    void syncAddsMissingPlayersOnceForOpsOnly() throws Exception {
        type("join Alice");
        type("join Bob");
        // Both players stay in the server's map of players who have joined; only their rows are
        // gone.
        update("DELETE FROM users");
        assertTrue(type("Bob /sync").contains("Error! Insufficient permissions"));
        assertEquals(List.of(), rows("SELECT * FROM users"));

        type("op Alice");
        type("Alice /sync");
        // Sync is run twice so that the row check below also catches duplicates.
        type("Alice /sync");
        String bob = new Player("Bob").getUniqueId().toString();
        assertEquals(List.of(ALICE + "|Alice|0.0", bob + "|Bob|0.0"), rows("SELECT uuid, name, playtime FROM users ORDER BY name"));
    }

    /** Types a console line; answers what it printed. */
    String type(String line) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stubs print messages with System.out.println, so swapping out stdout captures them;
        // autoflush keeps nothing buffered.
        System.setOut(new PrintStream(printed, true));
        try {
            server.dispatch(line);
        } finally {
            // Restored even if the dispatch throws.
            System.setOut(stdout);
        }
        return printed.toString();
    }

    static Connection connect() throws SQLException {
        // createDatabaseIfNotExist lets the first reset connect before any plugin start has made
        // the database.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/playtime?createDatabaseIfNotExist=true", "root", "");
    }

    static void update(String... statements) throws SQLException {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
    }

    /** Each row's columns, joined by |. */
    static List<String> rows(String query) throws SQLException {
        try (Connection connection = connect(); ResultSet rs = connection.createStatement().executeQuery(query)) {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                StringJoiner row = new StringJoiner("|");
                // JDBC columns are 1-based. A NULL column joins as the text "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row.toString());
            }
            // An empty list means the query matched no rows.
            return rows;
        }
    }
}
