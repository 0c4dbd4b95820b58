package embroidery.dress.designs.apprater;

public class Constant {

    /**
     * Set once the rate dialog has been answered, so the next Back on StartActivity asks to exit.
     */
    public static boolean rater = false;
}
