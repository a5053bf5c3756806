// Stand-in for CraftBukkit's relocated copy of jline 2: hands on to jline.internal.Log.
package org.bukkit.craftbukkit.libs.jline.internal;

public final class Log {
    public static void info(Object... messages) { jline.internal.Log.info(messages); }
}
