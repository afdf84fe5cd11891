/*
 * Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its cursor type.
 * The served AAR carries no native library for this machine, so the stand-in hands every call on
 * to android.database.sqlite, unencrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
