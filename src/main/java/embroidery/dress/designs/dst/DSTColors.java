package embroidery.dress.designs.dst;

/**
 * One thread colour of a design and the number of stitches sewn with it.
 */
public class DSTColors {

    private int red;
    private int green;
    private int blue;
    private int stitchcount = 0;

    public DSTColors(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getStitchcount() {
        return stitchcount;
    }

    public void setStitchcount(int stitchcount) {
        this.stitchcount = stitchcount;
    }
}
