/*
 * Turns a fling into one of four directions and hands it to onSwipe, which a subclass overrides to
 * act on it. getAngle measures the move from the first to the last touch point in degrees
 * counter-clockwise from the right, and Direction.get maps that angle to up, down, left or right.
 */
package embroidery.dress.designs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener{

    public static enum Direction{
        up,
        down,
        left,
        right;

        /**
         * Each direction covers a quarter turn with its lower bound included: [45,135) is up,
         * [0,45) and [315,360) are right, [225,315) is down, and the rest is left, so exactly 45
         * is up and exactly 135 is left.
         */
        public static Direction get(double angle){
            if(inRange(angle, 45f, 135f)){
                return Direction.up;
            }
            else if(inRange(angle, 0f, 45f)||inRange(angle, 315f, 360f)){
                return Direction.right;
            }
            else if(inRange(angle, 225f, 315f)){
                return Direction.down;
            }
            else{
                return Direction.left;
            }

        }

        private static boolean inRange(double angle, float init, float end){
            return (angle>=init) && (angle < end);
        }
    }

    /**
     * By default it does nothing and reports the fling as not handled; its result becomes
     * onFling's return value.
     */
    public boolean onSwipe(Direction direction)
    {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return onSwipe(getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
    }

    public Direction getDirection(float x1, float y1, float x2, float y2)
    {
        double angle = getAngle(x1, y1, x2, y2);
        return Direction.get(angle);
    }

    public double getAngle(float x1, float y1, float x2, float y2)
    {
        // Screen y grows downward, so y1 - y2 makes an upward move positive. Adding π and then
        // 180° cancel out modulo 360, leaving the atan2 angle in [0, 360): a move 100 px up gives
        // 90 (up), and a move 100 px right gives 0 (right).
        double rad = Math.atan2(y1-y2, x2-x1) + Math.PI;
        return (rad*180/Math.PI + 180)%360;
    }
}
