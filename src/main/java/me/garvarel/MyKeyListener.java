/*
 * Lets a render take raw key and touch events before MyGameView handles them.
 */
package me.garvarel;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface MyKeyListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent e);
}
