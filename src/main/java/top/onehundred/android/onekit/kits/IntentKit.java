/*
 * Opens a URL in any app that handles a view intent, using the given context or the application
 * stored by ok.init, and toasts instead of crashing when no app can open it.
 */
package top.onehundred.android.onekit.kits;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import top.onehundred.android.onekit.ok;

public class IntentKit {
    private Context context;

    public IntentKit(Context context) {
        this.context = context != null ? context : ok.app();
    }

    public void showWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可以打开网页的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
