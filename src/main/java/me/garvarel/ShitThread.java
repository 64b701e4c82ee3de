package me.garvarel;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The game thread: about 30 frames a second it runs the queued touches, the state switch and the
 * render, draws the render into st.State.bufferMap and copies that, scaled, to the surface.
 * st.State is named in full because Thread.State would hide an import.
 */
public class ShitThread extends Thread {
    private volatile MyRender render;
    private final SurfaceHolder holder;
    private final ConcurrentLinkedQueue<Runnable> runables = new ConcurrentLinkedQueue<Runnable>();
    private volatile boolean isExit;
    private volatile boolean isPause;
    private volatile boolean hasSurface;

    public ShitThread(MyRender render, SurfaceHolder holder) {
        this.render = render;
        this.holder = holder;
    }

    public void setRendBase(MyRender render) {
        this.render = render;
    }

    /**
     * May be called from any thread; the runnable runs on this thread.
     */
    public void AddRunable(Runnable r) {
        runables.add(r);
    }

    public void OnCreated() {
        hasSurface = true;
    }

    public void OnDestroyed() {
        hasSurface = false;
    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        isPause = false;
    }

    public void onExit() {
        isExit = true;
    }

    @Override
    public void run() {
        while (!isExit) {
            long start = System.currentTimeMillis();
            // While paused, touches stay queued and the render does not advance.
            if (!isPause) {
                Runnable r;
                while ((r = runables.poll()) != null)
                    r.run();
                if (st.State.isLoading)
                    st.State.nextState();
                render.process();
            }
            if (render.isPaint()) {
                render.draw();
                if (hasSurface)
                    post();
            }
            try {
                Thread.sleep(Math.max(1, 33 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void post() {
        Canvas c = holder.lockCanvas();
        if (c == null)
            return;
        try {
            c.scale(MyActivity.scalex, MyActivity.scaley);
            c.drawBitmap(st.State.bufferMap, 0, 0, null);
        } finally {
            holder.unlockCanvasAndPost(c);
        }
    }
}
