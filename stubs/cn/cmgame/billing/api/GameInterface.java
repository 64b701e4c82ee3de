/* Stand-in for the China Mobile game billing SDK's GameInterface: billing answers cancelled (3)
 * unless a test calls setPaid(true) (then 1); exit shows a plain confirm dialog;
 * exitApp closes the game. */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
    public interface IPayCallback { void onResult(int resultCode, String billingIndex, Object obj); }

    public interface GameExitCallback { void onConfirmExit(); void onCancelExit(); }

    private static boolean paid;
    private static boolean musicEnabled = true;
    private static Activity app;

    /** Test-only: billing answers paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean p) { paid = p; }

    /** Test-only: what isMusicEnabled answers (true by default). */
    public static void setMusicEnabled(boolean on) { musicEnabled = on; }

    public static void initializeApp(Activity activity) { app = activity; }

    public static void doBilling(Context ctx, boolean useSms, boolean repeated, String billingIndex, String cpParam, IPayCallback callback) {
        callback.onResult(paid ? 1 : 3, billingIndex, null);
    }

    public static void exit(Context ctx, final GameExitCallback callback) {
        new AlertDialog.Builder(ctx).setMessage("Exit the game?").setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) { callback.onConfirmExit(); }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) { callback.onCancelExit(); }
                }).show();
    }

    /** The plain exit: closes the game that initializeApp named. */
    public static void exitApp() { if (app != null) app.finish(); }

    public static boolean isMusicEnabled() { return musicEnabled; }
}
