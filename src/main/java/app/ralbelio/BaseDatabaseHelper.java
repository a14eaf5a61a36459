/*
 * Shares the lifetime and query plumbing of the app's SQLite helpers. A subclass keeps its helper
 * in a static field and passes it through current, which keeps it while the application context
 * matches and otherwise closes it and builds a new one. open then reuses the subclass's database
 * handle while that handle is open. runScript splits an asset into statements at lines ending in
 * ';' and runs them one by one. list and first run a raw query, read rows through a Row callback
 * and always close the cursor.
 */
package app.ralbelio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * What the two SQLite helpers share: one helper per application, its open database, the asset
 * scripts and the query-and-read loops.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    /** Reads the cursor's current row. */
    interface Row<T> {
        T read(Cursor cursor);
    }

    /** Makes a helper for a context. */
    interface Factory<T> {
        T create(Context context);
    }

    /**
     * The application context, or the given context when it has none; current compares it by
     * identity to decide whether the held helper still belongs to the caller's application.
     */
    protected final Context context;

    BaseDatabaseHelper(Context context, String name, int version) {
        // The superclass and the field both get the application context, so an activity passed in
        // is not kept by the helper.
        super(applicationOf(context), name, null, version);
        this.context = applicationOf(context);
    }

    private static Context applicationOf(Context context) {
        // Falls back to the context itself when getApplicationContext returns null, so a non-null
        // context never yields null here.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The helper of the context's application: the held one, or (a new application, as in a new
     * process, gets its own) a new one made in its place, the held one closed.
     */
    static <T extends BaseDatabaseHelper> T current(T held, Context context, Factory<T> factory) {
        // Identity comparison: the held helper is reused only when it was built for the very same
        // application object.
        if (held != null && held.context == applicationOf(context)) {
            return held;
        }
        if (held != null) {
            // The old helper's databases are closed before the replacement is built, so a helper
            // from another application context is never handed back.
            held.close();
        }
        return factory.create(context);
    }

    /** The database while it is open, otherwise the helper's writable database. */
    SQLiteDatabase open(SQLiteDatabase database) {
        // A null or closed handle is replaced by getWritableDatabase, which also runs onCreate the
        // first time the database file is made.
        return database != null && database.isOpen() ? database : getWritableDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version step reruns the whole creation script on the existing database, so that
        // script meets the tables and rows already there.
        onCreate(db);
    }

    /** Runs the statements (each ending with ';' at a line end; "--" lines are comments) of an asset script. */
    public static void runScript(Context context, SQLiteDatabase db, String asset) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // Comment lines are dropped before appending, so a "--" line inside a multi-line
                // statement never reaches execSQL.
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A statement is cut only where a trimmed line ends with ';'; a ';' in mid-line
                // does not split, and text after the last such line is never executed.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // An IOException from opening or reading the asset is rethrown unchecked with the
            // asset name, since onCreate cannot declare it.
            throw new IllegalStateException("seed " + asset + " unreadable", e);
        }
    }

    /**
     * Turns bind values into strings for rawQuery; String.valueOf maps null to the text "null", so
     * args(7, null) gives {"7", "null"}.
     */
    static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /** Every row of the query, read by row; the cursor is closed. */
    static <T> ArrayList<T> list(SQLiteDatabase database, String sql, String[] args, Row<T> row) {
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            // moveToNext from the position before the first row visits every row once; an empty
            // result gives an empty list.
            while (cursor.moveToNext()) {
                result.add(row.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The query's first row, read by row, or otherwise when there is none; the cursor is closed. */
    static <T> T first(SQLiteDatabase database, String sql, String[] args, Row<T> row, T otherwise) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            // Only the first row is read and any further rows are ignored; an empty result returns
            // otherwise without calling row.
            return cursor.moveToFirst() ? row.read(cursor) : otherwise;
        } finally {
            cursor.close();
        }
    }
}
