/*
 * Wraps the app's private shared preferences to store and read one integer counter under the key
 * "count".
 */
package com.nk.coin2;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {
    private static final String COUNT = "count";
    SharedPreferences myPrefs;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    SharedPreferences.Editor editor;
    private String token, temp;
    Context context;

    public MyPrefs(Context mContext) {
        this.context = mContext;
        // Uses a preferences file named after the package, opened in private mode.
        this.myPrefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
        this.editor = this.myPrefs.edit();
    }

    /**
     * commit writes synchronously before returning; its success result is ignored.
     */
    public void setCounter(int i) {
        this.editor.putInt(COUNT, i);
        this.editor.commit();
    }

    /**
     * Returns 0 when no counter has been stored yet.
     */
    public int getCounter() {
        return this.myPrefs.getInt(COUNT, 0);
    }


}
