/*
 * Hosts the game in landscape on a logical 854x480 screen and stores the real-to-logical scale
 * factors that touch handling uses. It starts the pay SDK, builds the game view with the first
 * render state and passes lifecycle, focus and key events on to the view. A purchase request moves
 * to the UI thread through updataStatus and GameSMS. The SDK's answer then arrives on appHandler,
 * which completes the item stored in sms_index. The back key opens the SDK's exit prompt instead
 * of closing the activity directly.
 */
package me.garvarel;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.rt.pay.sdk.BasicFeeState;
import com.rt.pay.sdk.ExitGameCallback;
import com.rt.pay.sdk.RtSdkParams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import st.St_Game;
import st.State;

import tools.Tools;

public class MyActivity extends Activity {
    /**
     * Set from the SDK's music setting in onCreate.
     */
    public static boolean isSound = true;

    public static final int st_数据更新 = 1;
    public static final int st_提示信息 = 2;

    /**
     * Static handle to the running activity, set in onCreate; readDataFromXml and the Toast use
     * it.
     */
    public static MyActivity context;

    public static final float ZOOM = 1.0f;
    /**
     * Real pixels per logical pixel; MyGameView divides touch positions by these values.
     */
    public static float scalex;
    public static float scaley;

    private MyGameView gameView;

    /**
     * Screen density in dpi, read by reflection; it keeps its earlier value (0 at first) if that
     * read fails.
     */
    public static float dip;

    public static Vibrator vibrator;

    protected static String viewUri;

    ImageView imageView;

    PowerManager.WakeLock wakeLock;

    /**
     * Item index of the purchase now in progress, read back when the SDK reports success.
     */
    public static int sms_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Log.i("手机分辨率", dm.widthPixels + "/" + dm.heightPixels);
        // All game coordinates use this fixed logical size, whatever the device resolution.
        Tools.setScreen(854, 480);
        System.out.println(Tools.SCREEN_WIDTH);
        System.out.println(Tools.SCREEN_HEIGHT);

        // For example, a 1920x1080 display gives scalex = 1920 / 854 ≈ 2.248 and scaley = 1080 /
        // 480 = 2.25.
        scalex = dm.widthPixels * 1.0f / Tools.SCREEN_WIDTH;
        scaley = dm.heightPixels * 1.0f / Tools.SCREEN_HEIGHT;
        // On API level 3 the densityDpi field does not exist, so the default density is used there
        // instead of the reflective read.
        if (!Build.VERSION.SDK.equals("3")) {
            try {
                Field field = DisplayMetrics.class.getField("densityDpi");
                dip = (Integer) field.get(dm);
                Log.i("手机DPI", "" + dip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            dip = DisplayMetrics.DENSITY_DEFAULT;
        context = this;
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The SDK is set up before its music flag is read on the next line.
        RtSdkParams.getIntence(MyActivity.this).rtSdkInit();
        isSound = RtSdkParams.rtIsMusicEnabled();
        State.isLoading = true;
        // The view starts the music and sound systems, then gets the first state, which has
        // already had enter called on it.
        gameView = new MyGameView(context);
        MyRender renderBase = State.getST(0);
        renderBase.enter();
        gameView.SetRender(renderBase);

    }

    /**
     * Parses an XML asset whose root gives a len attribute and has child elements named things1 to
     * thingsN. It prints each element's attributes and returns an array of len rows.
     */
    public String[][] readDataFromXml(String pathname) {
        InputStream in = null;
        // 2、创建第一个构造器对象
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 3、创建第二个构造器对象
            DocumentBuilder builder = factory.newDocumentBuilder();
            in = context.getResources().getAssets().open(pathname);
            // 4、解析xml得到document对象
            Document doc = builder.parse(in);
            // 5、得到Root节点
            Element root = doc.getDocumentElement();
            // A missing or non-numeric len throws NumberFormatException, which none of the catches
            // below handle, so it reaches the caller.
            int len = Integer.parseInt(root.getAttribute("len"));
            String[][] tempData = new String[len][];
            for (int i = 0; i < len; i++) {
                NodeList n = root.getElementsByTagName("things" + (i + 1));
                for (int j = 0; j < n.getLength(); j++) {
                    Element e = (Element) n.item(j);
                    System.out.println("getAttribute len==" + e.getAttributes().getLength());
                    System.out.println("img ====" + e.getAttribute("img"));
                    System.out.println("imgselect ====" + e.getAttribute("imgselect"));
                    System.out.println("x ====" + e.getAttribute("x"));
                    System.out.println("y ====" + e.getAttribute("y"));
                    System.out.println("w ====" + e.getAttribute("w"));
                    System.out.println("h ====" + e.getAttribute("h"));
                }
            }
            return tempData;

        } catch (IOException e) {
            e.printStackTrace();

        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when reading or parsing failed.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Stops the game thread and tells the render to pause before the wake lock is dropped.
        gameView.GamePause();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        MyGameView.render.repaint();
        // The view is set as content on each resume, not once in onCreate.
        setContentView(gameView);
        gameView.GameResume();
        acquireWakeLock();
        super.onResume();
    }

    private void acquireWakeLock() {
        // Acquired on each resume; onPause releases it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A dim wake lock keeps the screen on, possibly dimmed, while the game is in front.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK,
                    getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        gameView.GameExit();
        super.onDestroy();
        // Ends the whole process, so static state such as the render and the thread does not carry
        // over to the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forces a redraw, then pauses or resumes the render to match the window focus.
        MyGameView.render.repaint();
        if (hasFocus)
            gameView.callResume();
        else
            gameView.callPause();
    }

    /**
     * Entry point for game code to start a purchase. It goes through updataStatus so GameSMS runs
     * on the UI thread.
     */
    public void SMS(int index) {
        updataStatus(st_数据更新, index, null);
    }

    /**
     * Maps game item 1 to 8 to a pay code; any other index leaves the code null. sms_index is
     * stored, once the purchase is accepted, so the handler knows which item completed.
     */
    private void GameSMS(int i) {
        String str = null;
        switch (i) {
            case 1:
                str = "00005";
                break;
            case 2:
                str = "00002";
                break;
            case 3:
                str = "00003";
                break;
            case 4:
                str = "00004";
                break;
            case 5:
                str = "00006";
                break;
            case 6:
                str = "00001";
                break;
            case 7:
                str = "00007";
                break;
            case 8:
                str = "00008";
                break;
            default:
                break;
        }
        // The returned state goes to handlerResultCode, which currently does nothing; completion
        // arrives later through appHandler. Only an accepted purchase sets sms_index.
        int state = RtSdkParams.getIntence(MyActivity.this).rtPay(str, "", MyActivity.this,appHandler);
        if (state == BasicFeeState.PARAMS_IS_OK)
            sms_index = i;
        handlerResultCode(state, i);
    }

    /**
     * Runs on the UI thread whatever thread calls it. Any exception inside is printed instead of
     * being thrown.
     */
    public void updataStatus(final int type, final int Id, final String title) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    switch (type) {
                        case st_数据更新:
                            GameSMS(Id);
                            break;

                        case st_提示信息:
                            break;

                        default:
                            // Unknown types return before the Toast; both known types show it when
                            // a title is given.
                            return;
                    }
                    if (title != null)
                        Toast.makeText(context, title, Toast.LENGTH_LONG)
                                .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handlerResultCode(int resultstate, int message_num) {
        switch (resultstate) {
            default:
                break;
        }
    }
    //应用SDK支付返回
    private final Handler appHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper. Only a send-OK state hands the stored sms_index to
            // St_Game.SMS_end; every other state is ignored.
            Bundle data = msg.getData();
            int msgstate = data.getInt("rongteckmsgstate");
            switch(msgstate){
                case BasicFeeState.STATE_SMS_SEND_RESULT_OK:
                    St_Game.SMS_end(sms_index);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the pay SDK.
        RtSdkParams.getIntence(MyActivity.this).rtSendFeeResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = false;
        // Back is always consumed here and opens the exit prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gameExit();
            state = true;
        } else {
            state = super.onKeyDown(keyCode, event);
        }
        return state;
    }

    /**
     * May be called from any thread (the menu's exit button runs on the game thread); the exit
     * prompt is shown on the UI thread.
     */
    public void gameExit() {
        runOnUiThread(new Runnable() {
            public void run() {
                RtSdkParams.getIntence(MyActivity.this).rtSdkExit(new ExitGameCallback() {
                    @Override
                    public void onConfirmQuit() {
                        MyActivity.this.finish();
                    }

                    @Override
                    public void onCancelQuit() {

                    }
                });
            }
        });
    }

}
