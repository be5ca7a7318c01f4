// Stand-in for Anko's AnkoInternals.internalStartActivity: starts an activity with the pairs put into the Intent's extras by type.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public class AnkoInternals {
    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> p : params) {
            String key = p.getFirst();
            Object v = p.getSecond();
            // Short, Byte, Char and arrays fall to the Serializable branch here instead of the
            // typed putExtra calls Anko uses, and Anko throws its AnkoException where this throws
            // IllegalArgumentException.
            if (v == null) intent.putExtra(key, (Serializable) null);
            else if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
            else if (v instanceof Long) intent.putExtra(key, (long) (Long) v);
            else if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
            else if (v instanceof Float) intent.putExtra(key, (float) (Float) v);
            else if (v instanceof Double) intent.putExtra(key, (double) (Double) v);
            else if (v instanceof String) intent.putExtra(key, (String) v);
            else if (v instanceof CharSequence) intent.putExtra(key, (CharSequence) v);
            else if (v instanceof Bundle) intent.putExtra(key, (Bundle) v);
            else if (v instanceof Parcelable) intent.putExtra(key, (Parcelable) v);
            else if (v instanceof Serializable) intent.putExtra(key, (Serializable) v);
            else throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + v.getClass().getName());
        }
        context.startActivity(intent);
    }
}
