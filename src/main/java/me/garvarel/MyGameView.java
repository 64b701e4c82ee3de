/*
 * Shows the game on a SurfaceView. One static render and one static ShitThread are shared by every
 * instance. SetRender replaces both the render and the thread, while setRenderBase only switches
 * the render on the existing thread, so setRenderBase needs SetRender to have run first. Touch
 * input is converted to logical coordinates and queued onto the thread. Surface and lifecycle
 * callbacks are passed on to the thread and the render.
 */
package me.garvarel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tools.Tools;

public class MyGameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The render that currently receives input and lifecycle calls; it is static, so every view
     * and caller shares it.
     */
    public static MyRender render;
    private static ShitThread thread;
    boolean b = true;

    public MyGameView(Context context) {
        super(context);
        Init();
        Tools.music_init(context);
        Tools.sound_init(context);
    }

    public static final void setRenderBase(MyRender renderBase) {
        render = renderBase;
        thread.setRendBase(render);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("gameview", "onDetachedFromWindow");
    }

    /**
     * Unlike the other constructor, this one does not start the music or sound systems.
     */
    public MyGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    private void Init() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Stops and drops any running thread before making a new one for the new render.
     */
    public void SetRender(MyRender render) {
        if (MyGameView.thread != null) {
            MyGameView.thread.onExit();
            MyGameView.thread = null;
            System.gc();
        }
        MyGameView.render = render;
        // Each call ends the old thread and installs a new one bound to this render and this view's holder.
        if (MyGameView.thread == null) {
            MyGameView.thread = new ShitThread(render, getHolder());
            MyGameView.thread.start();
        }
    }

    /**
     * The render gets the key first if it implements MyKeyListener. After that, back is swallowed,
     * even when the render declines it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (MyGameView.render instanceof MyKeyListener) {
            if (((MyKeyListener) MyGameView.render).onKeyDown(keyCode, event))
                return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(final MotionEvent e) {
        // Falls through to the queued handling when the render does not listen for raw events or
        // returns false.
        if (!(MyGameView.render instanceof MyKeyListener) || !((MyKeyListener) MyGameView.render).onTouchEvent(e)) {
            final int type = e.getAction();
            // Converts to logical coordinates; a touch at x = 1708 with scalex 2.0 becomes 854.
            final float x = e.getX() / MyActivity.scalex;
            final float y = e.getY() / MyActivity.scaley;
            final long downtime = e.getDownTime();
            final long eventtime = e.getEventTime();
            // Queued rather than called, so the render handles the touch on the game thread.
            thread.AddRunable(new Runnable() {
                public void run() {
                    MyGameView.render.onTouch(type, x, y, downtime, eventtime);
                }
            });
            // Uses the masked action and the last pointer; with two fingers down, n is 2 and
            // pointer index 1 is read.
            final int otherType = e.getAction() & MotionEvent.ACTION_MASK;
            final int n = e.getPointerCount();
            final float otherx = e.getX(n - 1) / MyActivity.scalex;
            final float othery = e.getY(n - 1) / MyActivity.scaley;
            thread.AddRunable(new Runnable() {
                public void run() {
                    MyGameView.render.onMoreTouch(otherType, otherx, othery);
                }
            });
        }
        return true;
    }

    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Tells the thread the surface is ready; does nothing if no render has been set yet.
     */
    public void surfaceCreated(final SurfaceHolder holder) {
        if (thread != null)
            thread.OnCreated();
    }

    public void surfaceDestroyed(final SurfaceHolder holder) {
        if (thread != null)
            thread.OnDestroyed();
    }

    /**
     * Pauses the thread first, then tells the render.
     */
    public void GamePause() {
        thread.onPause();
        callPause();
    }

    public void GameResume() {
        thread.onResume();
    }

    public void GameExit() {
        thread.onExit();
    }

    public void callPause() {
        render.callPause();
    }

    public void callResume() {
        render.callResume();
    }
}
