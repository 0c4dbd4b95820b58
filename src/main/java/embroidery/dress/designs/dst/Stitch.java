/*
 * One decoded record: absolute position xx, yy, a DSTDecoder flag code, and a colour DSTDecoder
 * passes as 0.
 */
package embroidery.dress.designs.dst;

public class Stitch {
    public int flags = 0;
    public int xx = 0;
    public int yy = 0;
    public int color = 0;

    Stitch(int x, int y, int flags, int color) {
        this.xx = x;
        this.yy = y;
        this.flags = flags;
        this.color = color;
    }
}
