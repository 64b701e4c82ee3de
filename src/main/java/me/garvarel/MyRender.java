/*
 * One game screen that MyGameView drives. It receives pause, resume and repaint calls, plus
 * touches already scaled to logical coordinates.
 */
package me.garvarel;

public interface MyRender {

    public void process();

    public void draw();

    public boolean isPaint();

    public boolean enter();

    public void leave();

    public void repaint();

    public void callPause();

    public void callResume();

    public void onTouch(int type, float x, float y, long downtime, long eventtime);

    public void onMoreTouch(int otherType, float otherx, float othery);

}
